/*
 * Logs in, opens the order list from the mine screen and checks its rows, the order detail, the
 * goods link and the refund flow. Helpers find an order in the list's adapter by number or name,
 * bind its row through the adapter's getView, and tap it with performItemClick so the list's own
 * listener starts the detail. Detail, refund and check screens are chained by starting each intent
 * the previous screen launched. The refund test changes an order's state on the shared server, and
 * its own second look at the list expects to see that change.
 */
package com.renranor.houserropertyshop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.goods.othergoods.OtherGoodsDetailActivity_;
import com.renranor.houserropertyshop.usercenter.order.CheckActivity_;
import com.renranor.houserropertyshop.usercenter.order.OrderDetailActivity;
import com.renranor.houserropertyshop.usercenter.order.OrderListActivity_;
import com.renranor.houserropertyshop.usercenter.order.RefundActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 55-57: a member's order list, order detail and refund, reached from 我的 → 订单. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /** Logs in and opens 我的 → 订单, waiting until the server's list has replaced the sample rows. */
    private static Activity orderList(String phone) {
        // openMine logs in with that phone and returns the home screen; the orders entry on it
        // starts OrderListActivity_.
        Activity home = TestSupport.openMine(phone);
        home.findViewById(R.id.order_layout).performClick();
        Intent intent = TestSupport.nextStarted(home);
        assertEquals(OrderListActivity_.class.getName(), intent.getComponent().getClassName());
        Activity list = TestSupport.start(intent);
        ListView listView = list.findViewById(R.id.listview);
        // The list first shows rows whose order numbers start with "BH", which the Javadoc calls
        // sample rows. Waiting until the first row has a different number means the server's list
        // has been bound.
        TestSupport.waitFor("the order list", () -> listView.getCount() > 0
                && !((OrderBean) listView.getItemAtPosition(0)).orderno.startsWith("BH"));
        return list;
    }

    /** The position of the order with that number (or the newest with that name). */
    private static int position(Activity list, String key) {
        // A linear scan in which the first match wins, whether on number or on name. A missing key
        // throws an AssertionError carrying the key, which fails the test.
        ListView listView = list.findViewById(R.id.listview);
        for (int i = 0; i < listView.getCount(); i++) {
            OrderBean order = (OrderBean) listView.getItemAtPosition(i);
            if (key.equals(order.orderno) || key.equals(order.name)) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    /** The row of that order, bound as the adapter binds it. */
    private static View row(Activity list, String key) {
        ListView listView = list.findViewById(R.id.listview);
        // getView with no view to reuse builds a fresh row from the adapter, so rows not laid out
        // on screen can be checked too.
        return listView.getAdapter().getView(position(list, key), null, listView);
    }

    /** Taps the order's row and waits for the detail's reply. */
    private static Activity openRow(Activity list, String key) {
        // The row, its position and an id equal to the position are passed to performItemClick, as
        // the list's click listener expects.
        int position = position(list, key);
        ((ListView) list.findViewById(R.id.listview)).performItemClick(row(list, key), position, position);
        Activity detail = TestSupport.start(TestSupport.nextStarted(list));
        // The state text stays empty until the detail's server reply is bound, so a non-empty text
        // means the detail has loaded.
        TestSupport.waitFor("the order detail", () -> text(detail.findViewById(R.id.state_tv)).length() > 0);
        return detail;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int color(int id) {
        // Resolves the colour resource to its value so it can be compared with
        // getCurrentTextColor.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void orderListShowsCategoryPriceAndColouredState() {
        Activity list = orderList("13800000001");
        assertEquals("订单消费记录", text(list.findViewById(R.id.title_tv)));
        View car = row(list, "2025030215000002");
        assertEquals("汽车", text(car.findViewById(R.id.type_tv)));
        assertEquals("500.00", text(car.findViewById(R.id.price_tv)));
        assertEquals("2025-03-02 15:00", text(car.findViewById(R.id.time_tv)));
        // The state text joins two parts with no separator; a finished order's state is green and
        // a refunded one's is red.
        assertEquals("交易完成已完成", text(car.findViewById(R.id.state_tv)));
        assertEquals(color(R.color.green), ((TextView) car.findViewById(R.id.state_tv)).getCurrentTextColor());
        View refunded = row(list, "2025030511000004");
        assertEquals("教育", text(refunded.findViewById(R.id.type_tv)));
        assertEquals("已退款", text(refunded.findViewById(R.id.state_tv)));
        assertEquals(color(R.color.red), ((TextView) refunded.findViewById(R.id.state_tv)).getCurrentTextColor());
        // A group-buy order's name is the group-buy name followed by a space and more text.
        assertTrue(text(row(list, "2025030110300001").findViewById(R.id.name_tv)).startsWith("逸天峰团购特惠 "));
        assertEquals("房产", text(row(list, "2025030110300001").findViewById(R.id.type_tv)));
    }

    @Test
    public void orderDetailShowsTheOrderAndReopensTheGoods() {
        Activity detail = openRow(orderList("13800000001"), "2025030215000002");
        assertEquals("交易完成已完成", text(detail.findViewById(R.id.state_tv)));
        assertEquals("汽车", text(detail.findViewById(R.id.type_tv)));
        assertEquals("2025030215000002", text(detail.findViewById(R.id.orderno_tv)));
        assertEquals("周末看车", text(detail.findViewById(R.id.remark_tv)));
        // A finished order offers no refund, and its goods button reopens the goods detail with
        // the id and type extras.
        assertEquals(View.GONE, detail.findViewById(R.id.refund_btn).getVisibility());
        detail.findViewById(R.id.goods_btn).performClick();
        Intent goods = TestSupport.nextStarted(detail);
        assertEquals(OtherGoodsDetailActivity_.class.getName(), goods.getComponent().getClassName());
        assertEquals("G21", goods.getStringExtra("id"));
        assertEquals("2", goods.getStringExtra("type"));
    }

    @Test
    public void refundIsSubmittedAndTheCheckScreenClosesTheDetail() {
        Activity detail = openRow(orderList("13800000001"), "2025030614000005");
        // A cancelled order still shows the refund button.
        assertEquals("交易结束已取消", text(detail.findViewById(R.id.state_tv)));
        detail.findViewById(R.id.refund_btn).performClick();
        Activity refund = TestSupport.start(TestSupport.nextStarted(detail));
        assertEquals(RefundActivity_.class, refund.getClass());
        List<String> texts = TestSupport.texts(refund.getWindow().getDecorView());
        // The list of texts is the assertion message, so a failure shows what the screen did hold.
        assertTrue(texts.toString(), texts.containsAll(List.of("小学数学辅导", "教育", "2025030614000005", "300.00")));
        ((EditText) refund.findViewById(R.id.reason_edt)).setText("孩子时间不够");
        refund.findViewById(R.id.ok_btn).performClick();
        // Submitting a reason starts CheckActivity_ and finishes the refund screen.
        Activity check = TestSupport.start(TestSupport.nextStarted(refund));
        assertEquals(CheckActivity_.class, check.getClass());
        assertTrue(refund.isFinishing());
        assertEquals("申请提交", text(check.findViewById(R.id.title_tv)));
        // Back on the check screen closes it and also the order detail opened before the refund.
        check.findViewById(R.id.back_btn).performClick();
        assertTrue(check.isFinishing());
        assertTrue(detail.isFinishing());
        // A freshly opened list and detail show the refund as under review, with the reason that
        // was submitted.
        Activity again = openRow(orderList("13800000001"), "2025030614000005");
        assertEquals("退款处理中退款审核中", text(again.findViewById(R.id.state_tv)));
        assertEquals("孩子时间不够", text(again.findViewById(R.id.rebund_reason_tv)));
    }

    @Test
    public void checkScreenRestoredAloneClosesOnBack() {
        // the system killed the process and restores only this screen: no order detail was opened in the new one
        OrderDetailActivity.currentActivity = null;
        // Clearing OrderDetailActivity.currentActivity first means the check screen has no detail
        // to close; back must still finish it without failing.
        Activity check = Robolectric.buildActivity(CheckActivity_.class,
                CheckActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get()).setup().get();
        check.findViewById(R.id.back_btn).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void refundButtonSkipsFreeAndHouseGoodsOrdersAndNeedsAReason() {
        TestSupport.login("13800000001", "123456");
        UserInfoManager user = UserInfoManager.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> joinFree = new HashMap<>();
        joinFree.put("JUDGEMETHOD", "HOUSE-JOINGROUPBUYGOODS");
        joinFree.put("m_uid", user.userId);
        joinFree.put("m_session", user.session);
        joinFree.put("m_tuid", "P14");
        // Joins the free activity straight through the server so the account has an order for it;
        // the test goes on only if ERRORCODE is "0000".
        assertEquals("0000", TestSupport.server().invokeService(joinFree).get("ERRORCODE"));
        Activity list = orderList("13800000001");
        // That order is found by name, and like other free orders it shows no refund button.
        assertEquals(View.GONE, openRow(list, "保险知识讲座").findViewById(R.id.refund_btn).getVisibility());
        Activity groupBuy = openRow(list, "2025030110300001");
        groupBuy.findViewById(R.id.refund_btn).performClick();
        Activity refund = TestSupport.start(TestSupport.nextStarted(groupBuy));
        ((EditText) refund.findViewById(R.id.reason_edt)).setText("   ");
        // A reason of only spaces counts as empty: the toast asks for a reason and the screen
        // stays open.
        refund.findViewById(R.id.ok_btn).performClick();
        assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());
        // A house order of the second account is labelled 房产 and has no refund button either.
        Activity house = openRow(orderList("13800000002"), "2025030809000007");
        assertEquals("房产", text(house.findViewById(R.id.type_tv)));
        assertEquals(View.GONE, house.findViewById(R.id.refund_btn).getVisibility());
    }
}
