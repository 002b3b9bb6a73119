/*
 * Covers the home tab: the daily sign-in on open, the banner and its notice screen, the two
 * featured lists, the category and agent shortcuts, and the failure paths. Tests build the home
 * screen through home(), which waits for the featured list, then click views and compare the next
 * started intent's description. loggedOut reloads the profile before each test. A test that logs
 * in does so before it builds the screen, because the screen reads the login state when it opens.
 * Server effects such as sign-in points are checked by calling the test server directly with the
 * user's id and session.
 */
package com.renranor.houserropertyshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.find.EventActivity_;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 4-9: home sign-in, banner and notice, featured lists, category and agent shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void loggedOut() {
        // a new process starts logged out: the in-memory profile follows the (reset) preferences
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).loadUserInfo();
    }

    private static Activity home() {
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        ListView list = home.findViewById(R.id.jingxuan_listview);
        // The first featured title arriving shows the home requests have been answered, so callers
        // can read the lists without waiting again.
        TestSupport.waitFor("the home lists", () -> TestSupport.texts(list).contains("示例逸天峰"));
        return home;
    }

    /** "Screen_ id type" (or "Screen_ lunboid") of an intent. */
    /** Shows the banner page and clicks each page the pager holds, returning what each click starts. */
    private static List<String> bannerTaps(Activity home, int page, List<Intent> started) {
        // The banner's ViewPager is the first child of layout_banner.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.layout_banner)).getChildAt(0);
        // The three banners come from the server; until they do, the adapter holds none.
        TestSupport.waitFor("three banners", () -> pager.getAdapter().getCount() == 3);
        // Without smooth scrolling the jump is immediate, so the children read below are already
        // those around page.
        pager.setCurrentItem(page, false);
        List<String> out = new ArrayList<>();
        // A ViewPager keeps only the current page and its neighbours as children, so one call
        // reaches page and the pages beside it, not all three. Page 0 reaches banners 0 and 1;
        // page 2 reaches 1 and 2. Child order need not follow page order, so callers check
        // membership.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // Each click is expected to start one screen; its intent is also added to started so a
            // caller can open it.
            started.add(TestSupport.nextStarted(home));
            out.add(TestSupport.describe(started.get(started.size() - 1)));
        }
        return out;
    }

    @Test
    public void homeSignsInOnOpenWhenLoggedIn() {
        // Logged in before home(), so the screen finds a user when it opens and sends its sign-in.
        TestSupport.login("13800000003", "123456");
        home();
        UserInfoManager user = UserInfoManager.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> q = new HashMap<>();
        q.put("JUDGEMETHOD", "HOUSE-SCORERECORD");
        q.put("m_uid", user.userId);
        q.put("m_session", user.session);
        // The sign-in record is read straight from the server's points list with the user's id and
        // session. It appears once the home screen's request has been handled.
        TestSupport.waitFor("the sign-in points", () -> String.valueOf(TestSupport.server().invokeService(q).get("LIST")).contains("每日签到"));
    }

    @Test
    public void bannerTapsOpenTheirTargets() {
        Activity home = home();
        // Page 0 reaches a building and a notice (an intent carrying lunboid, hence the two-part
        // description); page 2 reaches a group buy of type 2.
        assertTrue(bannerTaps(home, 0, new ArrayList<>()).containsAll(Arrays.asList("HouseDetailActivity_ B1 null", "PublicsActivity_ L2")));
        assertTrue(bannerTaps(home, 2, new ArrayList<>()).contains("OtherTuanGouDetailActivity_ P5 2"));
    }

    @Test
    public void publicNoticeShowsTheNoticeOfItsBanner() {
        List<Intent> started = new ArrayList<>();
        bannerTaps(home(), 0, started);
        // Only the notice banner's intent carries lunboid, so this picks the one to open.
        Intent open = started.stream().filter(i -> i.hasExtra("lunboid")).findFirst().get();
        Activity notice = Robolectric.buildActivity(PublicsActivity_.class, open).setup().get();
        WebView web = notice.findViewById(R.id.webview);
        // The shadow records loadDataWithBaseURL calls; it stays null until the notice text has
        // come back and been loaded.
        TestSupport.waitFor("the notice", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("房产商城会员专区全新上线"));
    }

    @Test
    public void featuredListsShowServerRowsOpenThemAndRefresh() {
        Activity home = home();
        ListView jingxuan = home.findViewById(R.id.jingxuan_listview);
        ListView xinshou = home.findViewById(R.id.xinshou_listview);
        // The jingxuan list mixes a building (name, address) with a group buy (tag, title, line),
        // and each row opens its own detail screen.
        assertEquals(Arrays.asList("示例逸天峰", "盘龙区白塔路88号", "团购", "逸天峰团购特惠", "团购享总价98折"), TestSupport.texts(jingxuan));
        jingxuan.performItemClick(null, 0, 0);
        assertEquals("HouseDetailActivity_ B1 null", TestSupport.describeNext(home));
        jingxuan.performItemClick(null, 1, 0);
        assertEquals("TuanGouDetailActivity_ P1 null", TestSupport.describeNext(home));
        xinshou.performItemClick(null, 0, 0);
        // Row 0 of xinshou opens a goods detail with type 2, not a building.
        assertEquals("OtherGoodsDetailActivity_ G21 2", TestSupport.describeNext(home));
        xinshou.performItemClick(null, 1, 0);
        assertEquals("HuoDongDetailActivity_ P2 null", TestSupport.describeNext(home));
        PullToRefreshScrollView refresh = home.findViewById(R.id.pulltorefreshscrollview);
        TestSupport.pull(refresh);
        // Checked straight after the pull; the wait then lets the reload end before settle runs.
        assertTrue(refresh.isRefreshing());
        TestSupport.waitFor("the refresh to finish", () -> !refresh.isRefreshing());
    }

    @Test
    public void categoryShortcutsOpenTheirLists() {
        Activity home = home();
        home.findViewById(R.id.house_layout).performClick();
        assertEquals("HouseListActivity_ null null", TestSupport.describeNext(home));
        home.findViewById(R.id.car_layout).performClick();
        // The car and insurance shortcuts reach the same list screen and differ only by type, 2
        // and 6.
        assertEquals("OtherGoodsListActivity_ null 2", TestSupport.describeNext(home));
        home.findViewById(R.id.baoxian_layout).performClick();
        assertEquals("OtherGoodsListActivity_ null 6", TestSupport.describeNext(home));
        home.findViewById(R.id.zhuanqu_layout).performClick();
        assertEquals("PrefectureActivity_ null null", TestSupport.describeNext(home));
        home.findViewById(R.id.huodong_layout).performClick();
        Intent event = TestSupport.nextStarted(home);
        assertEquals(EventActivity_.class.getName(), event.getComponent().getClassName());
        // All six category ids and an empty keyword. These are the extras a search sends with
        // every label ticked and no keyword, since grid position p goes out as id p+1.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), ((ListBean) event.getSerializableExtra("bean")).list);
        assertEquals("", event.getStringExtra("content"));
    }

    @Test
    public void agentShortcutsShowOnlyForAgents() {
        // Logged out the agent row is hidden, a member login keeps it hidden, and only the agent
        // account shows it. Each check builds a fresh home, because the row's visibility is read
        // from the login state the screen opens with.
        assertEquals(View.GONE, home().findViewById(R.id.manager_layout).getVisibility());
        TestSupport.login("13800000001", "123456");
        assertEquals(View.GONE, home().findViewById(R.id.manager_layout).getVisibility());
        TestSupport.login("13900000001", "123456");
        Activity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.manager_layout).getVisibility());
        home.findViewById(R.id.baobei_layout).performClick();
        assertEquals("FastReportActivity_ null null", TestSupport.describeNext(home));
        home.findViewById(R.id.manage_layout).performClick();
        assertEquals("ManageActivity_ null null", TestSupport.describeNext(home));
        home.findViewById(R.id.my_layout).performClick();
        assertEquals("MyAchievementActivity_ null null", TestSupport.describeNext(home));
    }

    @Test
    public void failedHomeRequestsClearTheBannerAndShowTheError() {
        // Set before the screen is built, so its requests go to an address where the test expects
        // them to fail.
        System.setProperty("houseshop.server.url", "http://127.0.0.1:9/HouseRropertyShopAppServer/HouseRropertyShopAppServer");
        try {
            // Built directly, because home() would wait for featured rows that never arrive.
            Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
            TextView empty = home.findViewById(R.id.progress_empty);
            TestSupport.waitFor("the error text", () -> empty.isShown());
            assertEquals("网络异常", empty.getText().toString());
            ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.layout_banner)).getChildAt(0);
            // After the failed request the banner holds no pages.
            assertEquals(0, pager.getAdapter().getCount());
        } finally {
            // Called in finally so it runs even when an assertion above fails.
            TestSupport.server();
        }
    }

    @Test
    public void missingNoticeShowsTheServerText() {
        // L1 is not a notice the server has, and the server's reply text is shown in the empty
        // view instead of a page.
        Activity notice = Robolectric.buildActivity(PublicsActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicsActivity_.class).putExtra("lunboid", "L1")).setup().get();
        TextView empty = notice.findViewById(R.id.progress_empty);
        TestSupport.waitFor("the error text", () -> empty.isShown());
        assertEquals("公告不存在", empty.getText().toString());
    }
}
