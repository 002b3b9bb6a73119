/*
 * Goes from the home screen's category tiles to the category lists and their goods, group-buy and
 * activity details, orders a goods item and joins a free activity, and checks the logged-out and
 * server-refused paths. tapRow waits until a list shows a text, then taps the laid-out child that
 * holds it. waitText polls the whole window until a text appears, since every screen fills itself
 * from the server after setup. Tests that order log in first, because a logged-out buy button
 * opens the login screen instead.
 */
package com.renranor.houserropertyshop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.goods.house.ChoosePaytypeActivity_;
import com.renranor.houserropertyshop.goods.othergoods.GoodsOderOtherActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherGoodsDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherGoodsListActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.SureOderOthersActivity_;
import com.renranor.houserropertyshop.home.HomeFragmentActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 26-31: goods, group-buys and activities of the other categories. */
@RunWith(RobolectricTestRunner.class)
public class OtherGoodsJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /** The home screen's category tile opens that category's list. */
    private static Activity categoryList(int tile) {
        // A fresh home screen each time; the tile's click starts the category list, which is then
        // built from that intent.
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        home.findViewById(tile).performClick();
        return TestSupport.start(TestSupport.nextStarted(home));
    }

    /** Taps the row of the list that shows the text, and returns the screen it opens. */
    private static Activity tapRow(Activity screen, int list, String text) {
        // Waits for the text first because the rows come from the server after the list screen is
        // set up.
        ListView listView = screen.findViewById(list);
        TestSupport.waitFor(text + " in the list", () -> TestSupport.texts(listView).contains(text));
        // Only the laid-out children are scanned, and child index i is passed as the position.
        // This is right only while the list is unscrolled with its first row at the top.
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (TestSupport.texts(listView.getChildAt(i)).contains(text)) {
                listView.performItemClick(listView.getChildAt(i), i, i);
                return TestSupport.start(TestSupport.nextStarted(screen));
            }
        }
        throw new AssertionError(text);
    }

    private static void waitText(Activity screen, String text) {
        TestSupport.waitFor(text + " on " + screen.getClass().getSimpleName(),
                () -> TestSupport.texts(screen.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void categoryListShowsItsGoodsAndSearches() {
        Activity list = categoryList(R.id.car_layout);
        // The car tile passes type "2"; the list's goods rows include price, range and tag texts,
        // and none from the education category.
        assertEquals("2", list.getIntent().getStringExtra("type"));
        waitText(list, "汽车");
        waitText(list, "新能源汽车团购");
        waitText(list, "家用SUV");
        List<String> goods = TestSupport.texts(list.findViewById(R.id.goods_listview));
        assertTrue(goods.toString(), goods.containsAll(List.of("纯电轿车", "15万-20万", "续航600公里", "纯电")));
        assertFalse(goods.contains("小学数学辅导"));
        ((EditText) list.findViewById(R.id.search_edt)).setText("纯电");
        // The test waits for the SUV row to vanish rather than for the match to appear, because
        // the matching row was already shown before the search.
        list.findViewById(R.id.sousuo_tv).performClick();
        TestSupport.waitFor("the search result", () -> !TestSupport.texts(list.findViewById(R.id.goods_listview)).contains("家用SUV"));
        assertTrue(TestSupport.texts(list.findViewById(R.id.goods_listview)).contains("纯电轿车"));
    }

    @Test
    public void goodsDetailShowsTheTappedGoods() {
        Activity detail = tapRow(categoryList(R.id.edu_layout), R.id.goods_listview, "钢琴培训");
        // The tapped row passes the goods id and the category's type to the detail.
        assertEquals("G32", detail.getIntent().getStringExtra("id"));
        assertEquals("3", detail.getIntent().getStringExtra("type"));
        waitText(detail, "钢琴培训");
        List<String> texts = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("4000-6000", "市场价:6500", "周老师 五华区教育大厦3楼", "0871-66200001")));
    }

    @Test
    public void orderingGoodsWithARemarkOpensPayment() {
        // Logging in first makes the join button open the order screen rather than login.
        TestSupport.login("13800000001", "123456");
        Activity detail = tapRow(categoryList(R.id.car_layout), R.id.goods_listview, "家用SUV");
        waitText(detail, "家用SUV");
        detail.findViewById(R.id.join_btn).performClick();
        Activity order = TestSupport.start(TestSupport.nextStarted(detail));
        assertEquals(GoodsOderOtherActivity_.class, order.getClass());
        List<String> texts = TestSupport.texts(order.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("确认订单", "家用SUV", "汽车", "500")));
        ((EditText) order.findViewById(R.id.beizhu_edt)).setText("周末看车");
        order.findViewById(R.id.submitorder_tv).performClick();
        Intent pay = TestSupport.nextStarted(order);
        assertEquals(ChoosePaytypeActivity_.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the price with two decimals, while the order screen shows "500".
        // The order number comes from the server, so only its length is checked.
        assertEquals("500.00", pay.getStringExtra("price"));
        assertTrue(pay.getStringExtra("orderno").length() > 10);
    }

    @Test
    public void groupBuyDetailShowsTheTappedGroupBuy() {
        Activity detail = tapRow(categoryList(R.id.trip_layout), R.id.tuangou_listview, "大理三日游团购");
        // Rows of the group-buy list open OtherTuanGouDetailActivity_ with the group-buy's id and
        // the category type.
        assertEquals(OtherTuanGouDetailActivity_.class, detail.getClass());
        assertEquals("P11", detail.getIntent().getStringExtra("id"));
        assertEquals("5", detail.getIntent().getStringExtra("type"));
        waitText(detail, "大理三日游团购");
        List<String> texts = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("团购", "200", "市场价:1699元", "郑导 五华区旅游集散中心", "每周发团")));
    }

    @Test
    public void activityDetailShowsTheTappedActivity() {
        Activity detail = tapRow(categoryList(R.id.baoxian_layout), R.id.tuangou_listview, "保险知识讲座");
        // In the insurance category the same list holds activities, and their rows open
        // OtherHuoDongDetailActivity_.
        assertEquals(OtherHuoDongDetailActivity_.class, detail.getClass());
        assertEquals("6", detail.getIntent().getStringExtra("type"));
        waitText(detail, "保险知识讲座");
        List<String> texts = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("活动", "冯顾问 盘龙区保险大厦", "每月最后一个周五")));
    }

    @Test
    public void joiningAFreeActivityEndsWithSuccess() {
        TestSupport.login("13800000001", "123456");
        Activity detail = tapRow(categoryList(R.id.edu_layout), R.id.tuangou_listview, "名师公开课");
        waitText(detail, "名师公开课");
        detail.findViewById(R.id.join_btn).performClick();
        Activity order = TestSupport.start(TestSupport.nextStarted(detail));
        assertEquals(SureOderOthersActivity_.class, order.getClass());
        assertTrue(TestSupport.texts(order.getWindow().getDecorView()).containsAll(List.of("名师公开课", "教育")));
        ((EditText) order.findViewById(R.id.beizhu_edt)).setText("带孩子来");
        // A free activity needs no payment: submitting finishes the order screen with the 参与成功
        // toast.
        order.findViewById(R.id.submitorder_tv).performClick();
        TestSupport.waitFor("the order to close", order::isFinishing);
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutBuyButtonsOpenLoginThatReturns() {
        // The three details are built through three generated intent builders, each with its own
        // method names. No one is logged in, so every join button must start LoginActivity_ with
        // flag 1.
        Activity goods = TestSupport.start(OtherGoodsDetailActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).goodsId("G51").goodsType("5").get());
        Activity group = TestSupport.start(OtherTuanGouDetailActivity_.intentBuilder(goods).withId("P13").withType("6").get());
        Activity event = TestSupport.start(OtherHuoDongDetailActivity_.builder(goods).setId("P12").setType("5").get());
        for (Activity detail : List.of(goods, group, event)) {
            detail.findViewById(R.id.join_btn).performClick();
            Intent login = TestSupport.nextStarted(detail);
            assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
            assertEquals(1, login.getIntExtra("flag", 0));
        }
    }

    @Test
    public void anOrderRefusedByTheServerShowsItsText() {
        TestSupport.login("13800000001", "123456");
        Activity detail = TestSupport.start(OtherTuanGouDetailActivity_.intentBuilder(org.robolectric.RuntimeEnvironment.getApplication())
                .withId("P7").withType("3").get());
        waitText(detail, "少儿英语团购");
        detail.findViewById(R.id.join_btn).performClick();
        Activity order = TestSupport.start(TestSupport.nextStarted(detail));
        Map<String, Object> elsewhere = new HashMap<>();
        elsewhere.put("JUDGEMETHOD", "HOUSE-LOGIN");
        elsewhere.put("m_userid", "13800000001");
        elsewhere.put("m_password", "123456");
        // Logging in the same account again straight through the server before submitting makes
        // the server refuse the order. Its text is shown as a toast and the order screen stays
        // open.
        TestSupport.server().invokeService(elsewhere);
        order.findViewById(R.id.submitorder_tv).performClick();
        TestSupport.waitFor("the server's text", () -> "登录超时，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
    }
}
