/*
 * Tests the building screens: the house list with its keyword and popup filters, the building and
 * house type details, and booking a viewing. It also covers sharing, the enlarged picture pager,
 * dialling, and the error and role paths. Every screen a test builds goes through open(), which
 * records its controller so closeScreens can tear each one down afterwards. Filters are driven
 * through the latest popup window, reached from the application shadow. Detail screens are awaited
 * until their title views hold text. Results are checked by text on screen, by the next started
 * intent, by the latest toast or, for points, by querying the test server directly.
 */
package com.renranor.houserropertyshop.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.enlargepicture.ImagePagerActivity_;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.goods.house.HouseDetailActivity_;
import com.renranor.houserropertyshop.goods.house.HouseListActivity_;
import com.renranor.houserropertyshop.goods.house.HouseTypeDetailActivity_;
import com.renranor.houserropertyshop.goods.house.ShowHouseActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.home.HomeFragmentActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 13-16, 60, 62, 64: buildings, house types, viewings, sharing, the enlarged picture and dialling. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /** Screens opened by a test; destroyed after it, so that none stays registered on EventBus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // settle runs before the screens are torn down. Each screen is then paused, stopped and
        // destroyed in lifecycle order.
        TestSupport.settle();
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // The list is static, so it is emptied here; otherwise the next test would tear these
        // screens down again.
        opened.clear();
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        // setup runs the screen up to resumed; the controller is kept so the screen can be
        // destroyed later.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private static List<String> shown(Activity activity) {
        // Texts are read from the whole window, so titles, buttons and list rows are all included.
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    /** The house list as the home's 房产 shortcut opens it, after its first (unfiltered) load. */
    private static Activity houseList() {
        // Home goes through open() as well, so it is destroyed after the test too.
        Activity home = open(HomeFragmentActivity_.class, new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity_.class));
        home.findViewById(R.id.house_layout).performClick();
        Intent intent = TestSupport.nextStarted(home);
        // The shortcut's target is checked before the list is built from that intent.
        assertEquals(HouseListActivity_.class.getName(), intent.getComponent().getClassName());
        Activity list = open(HouseListActivity_.class, intent);
        // 示例大观花园 is one of the rows of the first load, so its presence means the list is filled.
        TestSupport.waitFor("the building list", () -> shown(list).contains("示例大观花园"));
        return list;
    }

    private static int rows(Activity activity, int list) {
        // This is the adapter's count, not the child views, so rows not yet laid out still count.
        return ((AdapterView<?>) activity.findViewById(list)).getAdapter().getCount();
    }

    private static PopupWindow popup() {
        // The newest popup shown anywhere in the app; null before any has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a row of the latest popup's list (the parent list, or the area popup's child list). */
    private static void pick(int list, int position) {
        // The list is looked up in the current popup each time, so pick must follow the click that
        // opened that popup.
        AdapterView<?> view = popup().getContentView().findViewById(list);
        // Pending main-thread work runs first, so the popup's list is filled before a row is built
        // from it.
        shadowOf(Looper.getMainLooper()).idle();
        // A real row view from the adapter is passed as the clicked view, with the position also
        // used as the id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // The looper is idled again, so work posted by the click has run when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity detail(String id) {
        Activity detail = open(HouseDetailActivity_.class,
                HouseDetailActivity_.intent(RuntimeEnvironment.getApplication()).withId(id).get());
        // The title holds text only after the detail reply has been bound.
        TestSupport.waitFor("the building detail", () -> ((TextView) detail.findViewById(R.id.title)).length() > 0);
        return detail;
    }

    private static Activity houseType(Intent intent) {
        Activity type = open(HouseTypeDetailActivity_.class, intent);
        TestSupport.waitFor("the house type", () -> ((TextView) type.findViewById(R.id.type_tv)).length() > 0);
        return type;
    }

    @Test
    public void browseSearchAndFilterBuildings() {
        Activity list = houseList();
        // Four buildings before any filter.
        assertEquals(4, rows(list, R.id.house_listview));
        assertTrue(shown(list).containsAll(Arrays.asList("房产", "示例逸天峰", "盘龙区白塔路", "18000元/㎡", "建筑面积：142~240㎡", "学校")));

        ((EditText) list.findViewById(R.id.search_edt)).setText("水岸");
        list.findViewById(R.id.sousuo_tv).performClick();
        // The keyword 水岸 narrows the list to one building, shown with its activity.
        TestSupport.waitFor("the keyword search", () -> rows(list, R.id.house_listview) == 1);
        assertTrue(shown(list).containsAll(Arrays.asList("示例水岸公园", "水岸公园看房节", "活动")));

        list.findViewById(R.id.area_tv).performClick();
        // The area popup is ready once its child list exists, since a child row is picked next.
        TestSupport.waitFor("the area popup", () -> popup() != null && popup().getContentView().findViewById(R.id.child_listview) != null);
        // Parent row 1 and then child row 0 choose 盘龙区, which leaves two buildings.
        pick(R.id.parent_listview, 1);
        pick(R.id.child_listview, 0);
        TestSupport.waitFor("the 盘龙区 filter", () -> rows(list, R.id.house_listview) == 2);
        list.findViewById(R.id.type_tv).performClick();
        // The type popup is picked from its parent list only; row 2 is 公寓, which leaves one
        // building.
        pick(R.id.parent_listview, 2);
        TestSupport.waitFor("the 公寓 filter", () -> rows(list, R.id.house_listview) == 1);
        list.findViewById(R.id.price_tv).performClick();
        // Price row 4 is 奢华之选(25000以上); the filter bar then shows all three choices together.
        pick(R.id.parent_listview, 4);
        // The price reply lists what the 公寓 one did: wait for its loading to end, or it may land after later replies.
        TestSupport.waitFor("the price filter", () -> !shown(list).contains("加载中...") && shown(list).containsAll(Arrays.asList(
                "盘龙区-全部", "公寓", "奢华之选(25000以上)", "示例北京路中心", "北京路中心公寓团")));
        list.findViewById(R.id.more_tv).performClick();
        pick(R.id.parent_listview, 1);
        // The more choice leaves no building, so goods_layout is hidden instead of showing an
        // empty list.
        TestSupport.waitFor("nothing left", () -> list.findViewById(R.id.goods_layout).getVisibility() == View.GONE);

        list.findViewById(R.id.area_tv).performClick();
        // Area row 0, 全部, brings back all four buildings, the count from before any filter, and
        // resets the area label.
        pick(R.id.parent_listview, 0);
        TestSupport.waitFor("all buildings again", () -> rows(list, R.id.house_listview) == 4);
        assertEquals("全部", ((TextView) list.findViewById(R.id.area_tv)).getText().toString());

        ((AdapterView<?>) list.findViewById(R.id.house_listview)).performItemClick(null, 0, 0);
        Intent next = TestSupport.nextStarted(list);
        assertEquals(HouseDetailActivity_.class.getName(), next.getComponent().getClassName());
        // Row 0 opens B1's detail, with its id in the id extra.
        assertEquals("B1", next.getStringExtra("id"));
    }

    @Test
    public void buildingDetailShowsTheBuildingAndOpensAHouseType() {
        Activity detail = detail("B1");
        // The message argument prints every shown text when an entry is missing.
        assertTrue(shown(detail).toString(), shown(detail).containsAll(Arrays.asList("楼盘信息详情", "示例逸天峰", "均价：", "18000元/㎡",
                "盘龙区白塔路88号", "昆房预许字(2024)第001号", "A户型", "3室2厅", "预约看房")));
        // The project page reaches its web view as page text, "%" of the widened picture included.
        String page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("逸天峰位于白塔路核心地段") && page.contains("b1p.jpg\" width=\"100%\""));
        // Logged out, the report button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.baobei_btn).getVisibility());
        // Three house types for B1; grid position 1 opens H2.
        assertEquals(3, rows(detail, R.id.gridview));
        ((AdapterView<?>) detail.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        Intent next = TestSupport.nextStarted(detail);
        assertEquals(HouseTypeDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("H2", next.getStringExtra("id"));
    }

    @Test
    public void houseTypeDetailShowsTheTypeAndItsSiblings() {
        // Logged in as a member, so the booking button opens the booking screen instead of login.
        TestSupport.login("13800000002", "123456");
        Activity type = houseType(HouseTypeDetailActivity_.intentFrom(RuntimeEnvironment.getApplication()).extra("id", "H1").get());
        assertTrue(shown(type).toString(), shown(type).containsAll(Arrays.asList("户型信息详情", "A户型  3室2厅2卫", "142平方米",
                "示例逸天峰", "B户型", "C户型", "预约看房")));
        // Two entries, B户型 and C户型, the building's types other than H1; grid position 1 opens H3.
        assertEquals(2, rows(type, R.id.gridview));
        ((AdapterView<?>) type.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        Intent next = TestSupport.nextStarted(type);
        assertEquals(HouseTypeDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("H3", next.getStringExtra("id"));
        // Booking from a house type passes the building's id, name and address, not the type's.
        type.findViewById(R.id.look_btn).performClick();
        Intent book = TestSupport.nextStarted(type);
        assertEquals(ShowHouseActivity_.class.getName(), book.getComponent().getClassName());
        assertEquals(Arrays.asList("B1", "示例逸天峰", "盘龙区白塔路88号"),
                Arrays.asList(book.getStringExtra("id"), book.getStringExtra("name"), book.getStringExtra("address")));
    }

    @Test
    public void bookingAViewingGoesThroughLoginWhenLoggedOut() {
        Activity detail = detail("B2");
        detail.findViewById(R.id.look_btn).performClick();
        // Logged out, the booking button opens login with flag 1 instead of booking.
        Intent login = TestSupport.nextStarted(detail);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("flag", -1));

        // The same detail screen is clicked again without being rebuilt, so the login check
        // happens at click time.
        TestSupport.login("13800000001", "123456");
        detail.findViewById(R.id.look_btn).performClick();
        Intent book = TestSupport.nextStarted(detail);
        assertEquals(ShowHouseActivity_.class.getName(), book.getComponent().getClassName());
        Activity show = open(ShowHouseActivity_.class, book);
        // The booking screen fills in the building and the logged-in user's number and name.
        assertTrue(shown(show).toString(), shown(show).containsAll(Arrays.asList("我要看房", "示例水岸公园", "五华区翠湖南路6号",
                "13800000001", "张伟", "您正在预约【示例水岸公园】看房，稍后会有客服与您联系。")));
        show.findViewById(R.id.ok_btn).performClick();
        // A successful booking finishes the screen and toasts.
        TestSupport.waitFor("the booking to close", show::isFinishing);
        assertEquals("预约成功，置业顾问将尽快与您联系", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingABuildingToastsAndEarnsSharePoints() {
        TestSupport.login("13800000002", "123456");
        Activity detail = detail("B3");
        // right_btn opens the share popup, and its wechat item starts the share.
        detail.findViewById(R.id.right_btn).performClick();
        popup().getContentView().findViewById(R.id.wechat).performClick();
        Intent sheet = TestSupport.nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is three lines: a title, the building's name, then a link carrying the
        // building id B3.
        assertEquals("示例房产\n示例北京路中心\nhttp://share.example/web/checkgooddel.html?bid=B3", send.getStringExtra(Intent.EXTRA_TEXT));
        // The success toast is already shown when the chooser intent is read.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        UserInfoManager user = UserInfoManager.getInstance(detail);
        Map<String, Object> q = new HashMap<>();
        q.put("JUDGEMETHOD", "HOUSE-SCORERECORD");
        q.put("m_uid", user.userId);
        q.put("m_session", user.session);
        // A share reward record appears in the user's points once the claim has reached the
        // server.
        TestSupport.waitFor("the share points", () -> TestSupport.server().invokeService(q).toString().contains("分享奖励"));
    }

    @Test
    public void houseTypePictureEnlargesAndCloses() {
        Activity type = houseType(HouseTypeDetailActivity_.intentFrom(RuntimeEnvironment.getApplication()).extra("id", "H4").get());
        View picture = type.findViewById(R.id.topimg);
        picture.performClick();
        picture.performClick();
        Intent intent = TestSupport.nextStarted(type);
        assertEquals(ImagePagerActivity_.class.getName(), intent.getComponent().getClassName());
        // Picture paths are full URLs ending in the server's static h4.jpg.
        assertTrue(intent.getStringArrayListExtra("resIds").get(0).endsWith("/static/h4.jpg"));
        Activity pager = open(ImagePagerActivity_.class, intent);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        // One picture, so the pager has one page and the indicator reads 1/1.
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        ImageView photo = (ImageView) pager.findViewById(R.id.image);
        // The tap is sent only after the picture has loaded.
        TestSupport.waitFor("the enlarged picture", () -> photo.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on the image.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Half a second of main-looper time lets delayed tap handling run before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void enlargedPicturesKeepTheirPageWhenTheScreenIsRecreated() {
        // The last path segment of the server URL is replaced with static/, so a URL ending in /x
        // becomes one ending in /static/.
        String pics = TestSupport.server().url().replaceFirst("[^/]+$", "static/");
        ActivityController<ImagePagerActivity_> screen = Robolectric.buildActivity(ImagePagerActivity_.class,
                ImagePagerActivity_.intentBuilder(RuntimeEnvironment.getApplication()).withPagerPosition(0).withImageType(100)
                        .withResIds(new ArrayList<>(Arrays.asList(pics + "h1.jpg", pics + "h2.jpg", pics + "h3.jpg"))).get()).setup();
        opened.add(screen);
        ((ViewPager) screen.get().findViewById(R.id.pager)).setCurrentItem(2);
        // recreate destroys and rebuilds the screen. Page 2 and the indicator text 3/3 must
        // therefore come back from saved state.
        screen.recreate();
        assertEquals(2, ((ViewPager) screen.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("3/3", ((TextView) screen.get().findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void dialsTheShownNumberAndNothingWhenEmpty() {
        Activity list = houseList();
        ((AdapterView<?>) list.findViewById(R.id.tuangou_listview)).performItemClick(null, 0, 0);
        Intent intent = TestSupport.nextStarted(list);
        assertEquals("P1", intent.getStringExtra("id"));
        Activity groupBuy = open(TuanGouDetailActivity_.class, intent);
        TestSupport.waitFor("the merchant's number", () -> shown(groupBuy).contains("0871-66000001"));
        // The shown number is the one used: a dial intent with a tel: URI, not a direct call.
        groupBuy.findViewById(R.id.phone_tv).performClick();
        Intent dial = TestSupport.nextStarted(groupBuy);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0871-66000001", dial.getDataString());

        Activity missing = open(TuanGouDetailActivity_.class, TuanGouDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .extra("id", "P99").get());
        // P99 is unknown, so the error text shows and no number is loaded.
        TestSupport.waitFor("the failed load", () -> shown(missing).contains("团购/活动不存在"));
        missing.findViewById(R.id.phone_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling no screen has started, so dialling with no number does nothing.
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void failedDetailShowsTheErrorAndAFailedAreaListAToast() {
        Activity detail = open(HouseDetailActivity_.class, HouseDetailActivity_.intent(RuntimeEnvironment.getApplication()).withId("B99").get());
        // Unknown ids show the server's error text on the screen.
        TestSupport.waitFor("the error view", () -> shown(detail).contains("楼盘不存在"));
        Activity type = open(HouseTypeDetailActivity_.class, HouseTypeDetailActivity_.intentFrom(RuntimeEnvironment.getApplication()).extra("id", "H99").get());
        TestSupport.waitFor("the error view", () -> shown(type).contains("户型不存在"));

        Activity list = houseList();
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the area popup's request fails before it reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.findViewById(R.id.area_tv).performClick();
        // The toast gives the method, HOUSE-AREALIST, and then the reason.
        TestSupport.waitFor("the area list's error", () -> "HOUSE-AREALIST:网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        // The failed area request leaves the buildings already loaded in place.
        assertEquals(4, rows(list, R.id.house_listview));
    }

    @Test
    public void aStaleSessionWhenClaimingSharePointsLeadsToLogin() {
        TestSupport.login("13800000002", "123456");
        Activity detail = detail("B1");
        Map<String, Object> q = new HashMap<>();
        q.put("JUDGEMETHOD", "HOUSE-LOGIN");
        q.put("m_userid", "13800000002");
        q.put("m_password", "123456");
        // A second login made straight to the server replaces the session, so the one the app
        // holds is stale.
        TestSupport.server().invokeService(q);
        detail.findViewById(R.id.right_btn).performClick();
        // Sharing to pengyouquan claims share points with that stale session.
        popup().getContentView().findViewById(R.id.pengyouquan).performClick();
        TestSupport.waitFor("the timeout", () -> "登录超时，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = TestSupport.nextStarted(detail);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // Login is opened with exactly FLAG_ACTIVITY_CLEAR_TOP and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
    }

    @Test
    public void aMemberMayNotReportAndAnAgentMayNotBook() {
        TestSupport.login("13800000001", "123456");
        Activity member = detail("B1");
        assertEquals(View.VISIBLE, member.findViewById(R.id.look_btn).getVisibility());
        // A member sees booking but not reporting.
        assertEquals(View.GONE, member.findViewById(R.id.baobei_btn).getVisibility());

        TestSupport.login("13900000001", "123456");
        Activity agent = detail("B4");
        // An agent sees the reverse.
        assertEquals(View.GONE, agent.findViewById(R.id.look_btn).getVisibility());
        assertEquals(View.VISIBLE, agent.findViewById(R.id.baobei_btn).getVisibility());
        agent.findViewById(R.id.baobei_btn).performClick();
        // The server refuses the agent's report of B4, shown as a failure toast.
        TestSupport.waitFor("the refused report", () -> "报备提交失败".equals(ShadowToast.getTextOfLatestToast()));

        // Opened directly, because the agent has no booking button; the server still refuses the
        // booking.
        Activity show = open(ShowHouseActivity_.class, ShowHouseActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("name", "示例逸天峰").extra("address", "盘龙区白塔路88号").extra("id", "B1").get());
        show.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor("the refused booking", () -> "该功能仅对会员开放".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike a successful booking, a refused one leaves the screen open.
        assertFalse(show.isFinishing());
    }
}
