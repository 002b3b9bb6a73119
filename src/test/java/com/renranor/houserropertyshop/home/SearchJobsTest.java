/*
 * Exercises the 搜索 tab: a keyword plus ticked labels becomes a results intent, and the results
 * screen lists group buys and goods. Each search is kept in a history list that can run it again,
 * and closing the results makes the tab reload that history. Every test starts from searchTab,
 * which clears the history first so that counts reflect only that test's searches. search()
 * returns the results intent without opening it, and tests that need the results screen build it
 * from that intent. Labels are grid positions sent as ids one higher, so positions 1 and 4 become
 * "2" and "5".
 */
package com.renranor.houserropertyshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.find.EventActivity_;
import com.renranor.houserropertyshop.search.SearchResultsActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 10, 11, 59 and 68: the search tab, its history database, the results and the refresh signal. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /** Opens home, shows the 搜索 tab and clears its history with the tab's own button. */
    private static Activity searchTab() {
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        // Tag 1 on the indicator is the search tab.
        home.findViewById(R.id.indicator).findViewWithTag(1).performClick();
        // History outlives a screen, so it is emptied before the test searches.
        home.findViewById(R.id.delhistory).performClick();
        // The list may empty only after the click returns, hence the wait on its adapter.
        TestSupport.waitFor("an empty history", () -> history(home).getAdapter().getCount() == 0);
        return home;
    }

    private static ListView history(Activity home) {
        return home.findViewById(R.id.hrstory_listview);
    }

    /** Types the keyword, ticks the labels (grid positions) and taps 搜索; returns the results screen's intent. */
    private static Intent search(Activity home, String keyword, int... labels) {
        ((EditText) home.findViewById(R.id.search_edt)).setText(keyword);
        GridView grid = home.findViewById(R.id.gridView);
        for (int label : labels) {
            grid.performItemClick(null, label, 0);
        }
        // sousuo_tv starts the search; under Robolectric the intent is only recorded.
        home.findViewById(R.id.sousuo_tv).performClick();
        Intent results = TestSupport.nextStarted(home);
        assertEquals(SearchResultsActivity_.class.getName(), results.getComponent().getClassName());
        return results;
    }

    @Test
    public void searchTabSendsKeywordAndTickedLabels() {
        Activity home = searchTab();
        // Positions 1 and 4 arrive as ids "2" and "5".
        Intent results = search(home, "团购", 1, 4);
        assertEquals("团购", results.getStringExtra("content"));
        assertEquals(Arrays.asList("2", "5"), ((ListBean) results.getSerializableExtra("bean")).list);
    }

    @Test
    public void searchResultsShowBothSectionsAndOpenDetails() {
        Activity home = searchTab();
        // An empty keyword with labels 0 and 1, sent as ids "1" and "2", which the footer passes
        // on below.
        Activity results = Robolectric.buildActivity(SearchResultsActivity_.class, search(home, "", 0, 1)).setup().get();
        ListView promos = results.findViewById(R.id.tuangou_listview);
        ListView goods = results.findViewById(R.id.shop_listview);
        // The goods section is awaited; both sections are read once it holds the car.
        TestSupport.waitFor("the results", () -> TestSupport.texts(goods).contains("家用SUV"));
        assertTrue(TestSupport.texts(promos).containsAll(Arrays.asList("团购", "逸天峰团购特惠", "活动", "试驾嘉年华")));
        assertTrue(TestSupport.texts(goods).containsAll(Arrays.asList("示例逸天峰", "建筑面积 : 142~240㎡", "18000元/㎡", "房产",
                "家用SUV", "1.5T自动挡，7座", "12万-18万", "汽车", "SUV")));
        goods.performItemClick(null, 0, 0);
        assertEquals("HouseDetailActivity_ B1 null", TestSupport.describeNext(results));
        // Goods row 4 is the car, which opens a goods detail of type 2 rather than a building.
        goods.performItemClick(null, 4, 0);
        assertEquals("OtherGoodsDetailActivity_ G21 2", TestSupport.describeNext(results));
        promos.performItemClick(null, 0, 0);
        assertEquals("TuanGouDetailActivity_ P1 null", TestSupport.describeNext(results));
        promos.performItemClick(null, 5, 0);
        assertEquals("OtherHuoDongDetailActivity_ P6 2", TestSupport.describeNext(results));
        // The footer carries the same label ids and the empty keyword into the events screen.
        results.findViewById(R.id.fotter_tv).performClick();
        Intent events = TestSupport.nextStarted(results);
        assertEquals(EventActivity_.class.getName(), events.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "2"), ((ListBean) events.getSerializableExtra("bean")).list);
        assertEquals("", events.getStringExtra("content"));
    }

    @Test
    public void historyIsKeptAndReRunsItsSearch() {
        Activity home = searchTab();
        search(home, "逸天峰", 0, 2);
        // Leaving for tab 0 and coming back makes the tab reload the history from its store.
        home.findViewById(R.id.indicator).findViewWithTag(0).performClick();
        home.findViewById(R.id.indicator).findViewWithTag(1).performClick();
        // Exactly one row: the keyword, shown once.
        TestSupport.waitFor("the history row", () -> TestSupport.texts(history(home)).equals(Collections.singletonList("逸天峰")));
        history(home).performItemClick(null, 0, 0);
        Intent again = TestSupport.nextStarted(home);
        assertEquals("逸天峰", again.getStringExtra("content"));
        // The row runs the search again with its stored labels: positions 0 and 2, sent as "1" and
        // "3".
        assertEquals(Arrays.asList("1", "3"), ((ListBean) again.getSerializableExtra("bean")).list);
        home.findViewById(R.id.delhistory).performClick();
        // Checked straight after the click, with no wait.
        assertEquals(0, history(home).getAdapter().getCount());
    }

    @Test
    public void closingTheResultsReloadsTheHistory() {
        Activity home = searchTab();
        // No labels are ticked, so only the keyword travels.
        Activity results = Robolectric.buildActivity(SearchResultsActivity_.class, search(home, "讲座")).setup().get();
        // While the results screen is open, the history has not been reloaded.
        assertEquals(0, history(home).getAdapter().getCount());
        // Leaving through the back button is the signal for the tab to reload, after which the
        // keyword appears.
        results.findViewById(R.id.left_btn).performClick();
        TestSupport.waitFor("the history row", () -> TestSupport.texts(history(home)).contains("讲座"));
    }

    @Test
    public void emptyKeywordSearchesAllButKeepsNoHistory() {
        Activity home = searchTab();
        Activity results = Robolectric.buildActivity(SearchResultsActivity_.class, search(home, "")).setup().get();
        ListView goods = results.findViewById(R.id.shop_listview);
        // With no keyword and no labels, all 14 goods come back.
        TestSupport.waitFor("the results", () -> goods.getAdapter().getCount() == 14);
        results.finish();
        // The empty keyword is not stored, so the history stays empty after the results close.
        assertEquals(0, history(home).getAdapter().getCount());
    }
}
