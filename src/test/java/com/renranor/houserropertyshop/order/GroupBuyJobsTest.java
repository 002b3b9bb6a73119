/*
 * Robolectric tests for the member's side of house group-buys and activities, run against the
 * server TestSupport starts once for the class. Each test builds a detail screen from its
 * generated intent builder and waits for the async load. It then clicks join and checks the Intent
 * handed to the order confirmation screen. That screen, built by confirm from the Intent, either
 * opens payment or closes after a free order. Session handling is tested by logging the same
 * account in again directly on the server, which ends the app's session.
 */
package com.renranor.houserropertyshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.goods.house.ChoosePaytypeActivity_;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.SureOderActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 21-23: house group-buy and activity details, and the confirmed order. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once, so all tests share one server and whatever state earlier tests leave there.
        TestSupport.startServer();
    }

    @After
    public void settle() {
        // Runs after every test, failed ones included.
        TestSupport.settle();
    }

    private static Activity confirm(Intent intent) {
        // The confirmation screen reads everything it needs from the Intent's extras and its bean.
        return Robolectric.buildActivity(SureOderActivity_.class, intent).setup().get();
    }

    private static Activity groupBuy(String id) {
        Activity detail = Robolectric.buildActivity(TuanGouDetailActivity_.class,
                TuanGouDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication()).setId(id).get()).setup().get();
        TextView name = detail.findViewById(R.id.title);
        // An empty title means the detail has not loaded yet; any text marks it as filled.
        TestSupport.waitFor("the group-buy detail", () -> name.length() > 0);
        return detail;
    }

    @Test
    public void groupBuyDetailShowsHousesAndOrdersTheChosenOne() {
        TestSupport.login("13800000001", "123456");
        Activity detail = groupBuy("P1");
        List<String> shown = TestSupport.texts(detail.getWindow().getDecorView());
        // Passing the shown texts as the message prints them all when an expected text is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("团购", "逸天峰团购特惠", "2000", "市场价:18000元/㎡",
                "王经理 盘龙区白塔路88号售楼部", "0871-66000001", "每周六 10:00-17:00", "V1及以上", "98折", "可选房源")));
        ListView houses = detail.findViewById(R.id.nolistView);
        // Two houses are needed to check that choosing a second one releases the first.
        assertTrue(houses.getAdapter().getCount() >= 2);
        // The click passes a null view, so the list's item listener is exercised without a row
        // view.
        houses.performItemClick(null, 0, 0);
        houses.performItemClick(null, 1, 0);
        // After the second click the first house is no longer checked, so only one house is chosen
        // at a time.
        assertFalse(((TuangouDetailListBean) houses.getAdapter().getItem(0)).isCheck);
        detail.findViewById(R.id.join_btn).performClick();
        Intent order = TestSupport.nextStarted(detail);
        assertEquals(SureOderActivity_.class.getName(), order.getComponent().getClassName());
        // Group-buy orders carry type 2, while the activity order below carries 1.
        assertEquals("2", order.getStringExtra("type"));
        assertEquals(((TuangouDetailListBean) houses.getAdapter().getItem(1)).title,
                ((TuangouDetailListBean) order.getSerializableExtra("bean")).title);
        assertEquals("P1", order.getStringExtra("tgid"));
        assertEquals("B1", order.getStringExtra("buildid"));
        assertEquals("2000", order.getStringExtra("fwprice"));
        assertEquals("房产", order.getStringExtra("oneclass"));
    }

    @Test
    public void activityDetailShowsTheActivityAndOrdersWithoutHouse() {
        TestSupport.login("13800000001", "123456");
        Activity detail = Robolectric.buildActivity(HuoDongDetailActivity_.class,
                HuoDongDetailActivity_.intent(RuntimeEnvironment.getApplication()).id("P2").get()).setup().get();
        TestSupport.waitFor("the activity detail", () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("水岸公园看房节"));
        List<String> shown = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("活动", "0", "赵经理 五华区翠湖南路6号", "免费")));
        detail.findViewById(R.id.join_btn).performClick();
        Intent order = TestSupport.nextStarted(detail);
        assertEquals(SureOderActivity_.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("type"));
        assertEquals("P2", order.getStringExtra("tgid"));
        assertEquals("水岸公园看房节", order.getStringExtra("m_name"));
    }

    @Test
    public void activityOrderIsOnlyForTheLevelsOfItsLimit() {
        TestSupport.login("13800000002", "123456");
        // This member is refused because their level is below the V2 limit the activity shows.
        Activity detail = Robolectric.buildActivity(HuoDongDetailActivity_.class,
                HuoDongDetailActivity_.intent(RuntimeEnvironment.getApplication()).id("P4").get()).setup().get();
        TestSupport.waitFor("the activity detail", () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("V2及以上"));
        detail.findViewById(R.id.join_btn).performClick();
        // A refused join opens no screen at all, only a toast.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("您的会员等级不满足本活动的参与条件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedOrderForAChosenHouseOpensPayment() {
        TestSupport.login("13800000001", "123456");
        Activity detail = Robolectric.buildActivity(HuoDongDetailActivity_.class,
                HuoDongDetailActivity_.intent(RuntimeEnvironment.getApplication()).id("P4").get()).setup().get();
        ListView houses = detail.findViewById(R.id.nolistView);
        // The houses arrive with the detail's load, so the list is polled until it is filled.
        TestSupport.waitFor("the houses of the activity", () -> houses.getAdapter().getCount() > 0);
        houses.performItemClick(null, 0, 0);
        TuangouDetailListBean house = (TuangouDetailListBean) houses.getAdapter().getItem(0);
        detail.findViewById(R.id.join_btn).performClick();
        Activity sure = confirm(TestSupport.nextStarted(detail));
        List<String> shown = TestSupport.texts(sure.getWindow().getDecorView());
        // The order title joins the activity's name, a space and the chosen house's title.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("确认订单", "逸天峰业主开放日 " + house.title, "房产",
                house.content, "200", "房源信息")));
        sure.findViewById(R.id.submitorder_tv).performClick();
        Intent pay = TestSupport.nextStarted(sure);
        assertEquals(ChoosePaytypeActivity_.class.getName(), pay.getComponent().getClassName());
        // The price appears as 200 on the screen but reaches payment formatted with two decimals.
        assertEquals("200.00", pay.getStringExtra("price"));
        // The order number the server returns must be exactly sixteen digits.
        assertTrue(pay.getStringExtra("orderno").matches("\\d{16}"));
        // The confirmation stays open behind payment.
        assertFalse(sure.isFinishing());
    }

    @Test
    public void freeOrderEndsWithJoinedAndASessionEndedElsewhereShowsItsError() {
        TestSupport.login("13800000001", "123456");
        // The Intent is built by hand with an empty bean, price 0 and type 1, as a free activity
        // order with no house.
        Intent intent = SureOderActivity_.builder(RuntimeEnvironment.getApplication()).setBean(new TuangouDetailListBean())
                .extra("tgid", "P2").extra("buildid", "B2").extra("m_name", "水岸公园看房节").extra("fwprice", "0").extra("type", "1").get();
        Activity free = confirm(intent);
        free.findViewById(R.id.submitorder_tv).performClick();
        // A free order needs no payment, so the screen closes itself after submitting.
        TestSupport.waitFor("the free order to close", free::isFinishing);
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());

        // The same Intent builds a second confirmation while the session is still valid.
        Activity stale = confirm(intent);
        // the same member logs in on another device, which ends this session
        Map<String, Object> elsewhere = new HashMap<>();
        elsewhere.put("JUDGEMETHOD", "HOUSE-LOGIN");
        elsewhere.put("m_userid", "13800000001");
        elsewhere.put("m_password", "123456");
        // The reply is not checked here; the test relies only on this login ending the app's
        // session.
        TestSupport.server().invokeService(elsewhere);
        stale.findViewById(R.id.submitorder_tv).performClick();
        TestSupport.waitFor("the error toast", () -> "登录超时，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        // The error keeps the confirmation open.
        assertFalse(stale.isFinishing());
    }

    @Test
    public void joinButtonSendsLoggedOutUsersToLoginAndIsHiddenFromAgents() {
        // No login is done before this point in the test.
        Activity detail = groupBuy("P1");
        detail.findViewById(R.id.join_btn).performClick();
        Intent login = TestSupport.nextStarted(detail);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // flag 1 tells login it was opened from a join, unlike the session-timeout login in
        // ManagerJobsTest.
        assertEquals(1, login.getIntExtra("flag", -1));

        TestSupport.login("13900000001", "123456");
        // For an agent account the join button is GONE, taking no space in the layout.
        assertEquals(View.GONE, groupBuy("P1").findViewById(R.id.join_btn).getVisibility());
    }
}
