/*
 * Drives the home screen's 发现 tab and the screens it leads to under Robolectric, against the
 * server that TestSupport starts once for the class. Each test builds a screen and waits until
 * server data reaches a list. It then clicks rows and compares the next started intent, described
 * as screen, id and type, with the expected target. A click only records the intent it starts, so
 * a test that needs the next screen builds it from that recorded intent. settle runs after every
 * test.
 */
package com.renranor.houserropertyshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.bean.GoodsItem;
import com.renranor.houserropertyshop.find.EventActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Jobs 12 and 17-20: the 发现 tab, the activity list and the member zones. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @BeforeClass
    public static void startServer() {
        // Started once, before any screen is built, because every screen in the class loads its
        // rows from this server.
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /** The pull-to-refresh list of the 发现 page that shows the given row title. */
    private static PullToRefreshListView findsPage(ViewGroup pager, String title) {
        // Only pages the pager has already created are its children. So null comes back until the
        // wanted page exists and shows the title, and callers wait on this rather than call it
        // once.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PullToRefreshListView list = pager.getChildAt(i).findViewById(R.id.fragment_listview);
            if (list != null && TestSupport.texts(list).contains(title)) {
                return list;
            }
        }
        return null;
    }

    private static Activity home() {
        // setup takes the screen through its lifecycle to resumed, so its views exist and its
        // first requests have been sent when this returns.
        return Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
    }

    @Test
    public void findTabListsGroupBuysAndActivities() {
        Activity home = home();
        // Tag 2 on the indicator selects the 发现 tab.
        home.findViewById(R.id.indicator).findViewWithTag(2).performClick();
        ViewGroup pager = home.findViewById(R.id.viewpager);
        // Both pages are awaited first, because findsPage returns null for a page that isn't built
        // or filled yet.
        TestSupport.waitFor("both pages", () -> findsPage(pager, "逸天峰团购特惠") != null && findsPage(pager, "水岸公园看房节") != null);
        PullToRefreshListView groups = findsPage(pager, "逸天峰团购特惠");
        assertEquals(Arrays.asList("团购", "逸天峰团购特惠", "团购享总价98折", "18000元/㎡"), TestSupport.texts(groups).subList(0, 4));
        ListView groupRows = groups.getRefreshableView();
        // Positions on this pull-to-refresh list run one higher than on the plain event list. Row
        // P6 is position 3 here but position 2 in activityListShowsActivitiesOfAllCategories, and
        // P2 is 1 here but 0 there.
        groupRows.performItemClick(null, 1, 0);
        assertEquals("TuanGouDetailActivity_ P1 null", TestSupport.describeNext(home));
        groupRows.performItemClick(null, 3, 0);
        assertEquals("OtherTuanGouDetailActivity_ P5 2", TestSupport.describeNext(home));
        ListView activityRows = findsPage(pager, "水岸公园看房节").getRefreshableView();
        activityRows.performItemClick(null, 1, 0);
        assertEquals("HuoDongDetailActivity_ P2 null", TestSupport.describeNext(home));
        activityRows.performItemClick(null, 3, 0);
        assertEquals("OtherHuoDongDetailActivity_ P6 2", TestSupport.describeNext(home));
        // The refreshing flag is checked at once; the wait then lets the reload end before the
        // next test.
        TestSupport.pull(groups);
        assertTrue(groups.isRefreshing());
        TestSupport.waitFor("the refresh to finish", () -> !groups.isRefreshing());
    }

    @Test
    public void activityListShowsActivitiesOfAllCategories() {
        Activity home = home();
        home.findViewById(R.id.huodong_layout).performClick();
        // The click only recorded the intent, so the event screen is built from it here.
        Activity events = Robolectric.buildActivity(EventActivity_.class, TestSupport.nextStarted(home)).setup().get();
        ListView list = events.findViewById(R.id.event_listview);
        // Seven rows, activities of every category, once the server reply is in.
        TestSupport.waitFor("the activities", () -> list.getAdapter().getCount() == 7);
        assertEquals("活动", ((TextView) events.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(TestSupport.texts(list).containsAll(Arrays.asList("活动", "水岸公园看房节", "免费参加看房活动，现场抽奖", "8800元/㎡")));
        list.performItemClick(null, 0, 0);
        assertEquals("HuoDongDetailActivity_ P2 null", TestSupport.describeNext(events));
        list.performItemClick(null, 2, 0);
        assertEquals("OtherHuoDongDetailActivity_ P6 2", TestSupport.describeNext(events));
    }

    @Test
    public void memberZonesOpenTheirGoods() {
        Activity home = home();
        home.findViewById(R.id.zhuanqu_layout).performClick();
        Activity zones = Robolectric.buildActivity(PrefectureActivity_.class, TestSupport.nextStarted(home)).setup().get();
        ListView list = zones.findViewById(R.id.listview);
        TestSupport.waitFor("the zones", () -> TestSupport.texts(list).contains("会员尊享"));
        // Each zone shows two texts, its name and then its line, so three zones give six strings
        // in list order.
        assertEquals(Arrays.asList("会员尊享", "会员专享优惠", "新人专区", "新人首单特惠", "精品旅游", "说走就走"), TestSupport.texts(list));
        list.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(zones);
        // The zone's id and name travel as extras; zoneGoodsShowAndOpenTheirDetails builds the
        // goods screen with these same two values.
        assertEquals("Z1", open.getStringExtra("id"));
        assertEquals("会员尊享", open.getStringExtra("pretitle"));
    }

    @Test
    public void zoneGoodsShowAndOpenTheirDetails() {
        // Built straight from its builder with the id and title that the zones screen was shown to
        // send.
        Activity zone = Robolectric.buildActivity(PrefectListActivity_.class,
                PrefectListActivity_.builder(RuntimeEnvironment.getApplication()).setZoneId("Z1").setPreTitle("会员尊享").get()).setup().get();
        ListView list = zone.findViewById(R.id.listview);
        TestSupport.waitFor("the goods", () -> TestSupport.texts(list).contains("逸天峰团购特惠"));
        // Three goods in zone Z1.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("会员尊享", ((TextView) zone.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(TestSupport.texts(list).containsAll(Arrays.asList("逸天峰团购特惠", "V1及以上", "试驾嘉年华", "试驾即送礼品")));
        list.performItemClick(null, 0, 0);
        assertEquals("TuanGouDetailActivity_ P1 null", TestSupport.describeNext(zone));
        list.performItemClick(null, 1, 0);
        // Row 1 opens a different detail screen with type 2, so each row picks its target from its
        // own data.
        assertEquals("OtherHuoDongDetailActivity_ P6 2", TestSupport.describeNext(zone));
    }

    @Test
    public void memberTabsSwitchTheGoods() {
        Activity member = Robolectric.buildActivity(MemberActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberActivity_.class)).setup().get();
        GridView tabs = member.findViewById(R.id.topGridview);
        ListView list = member.findViewById(R.id.listview);
        // The first tab's goods being shown means the tabs have loaded as well.
        TestSupport.waitFor("the tabs", () -> TestSupport.texts(list).contains("逸天峰团购特惠"));
        assertEquals(Arrays.asList("会员尊享", "新人专区", "精品旅游"), TestSupport.texts(tabs));
        // Grid position 1 is the second tab, 新人专区.
        tabs.performItemClick(null, 1, 0);
        // the goods of the chosen tab (the list is read from its adapter: the list's next layout pass may not be run here)
        TestSupport.waitFor("the second tab's goods", () -> "少儿英语团购".equals(((GoodsItem) list.getAdapter().getItem(0)).name));
        list.performItemClick(null, 0, 0);
        assertEquals("OtherTuanGouDetailActivity_ P7 3", TestSupport.describeNext(member));
        list.performItemClick(null, 1, 0);
        assertEquals("HuoDongDetailActivity_ P2 null", TestSupport.describeNext(member));
        // The notice row stays hidden after the tab change.
        assertEquals(View.GONE, member.findViewById(R.id.notice_layout).getVisibility());
    }
}
