package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.find.EventActivity_;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
    @Test
    public void debug() throws Exception {
        TestSupport.server();
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        home.findViewById(R.id.indicator).findViewWithTag(2).performClick();
        ViewGroup pager = home.findViewById(R.id.viewpager);
        try { TestSupport.waitFor("x", () -> false); } catch (AssertionError e) { }
        for (int i = 0; i < pager.getChildCount(); i++) System.out.println("DBG page " + i + " " + pager.getChildAt(i) + " " + TestSupport.texts(pager.getChildAt(i)));
        home.findViewById(R.id.huodong_layout).performClick();
        Activity events = Robolectric.buildActivity(EventActivity_.class, TestSupport.nextStarted(home)).setup().get();
        ListView list = events.findViewById(R.id.event_listview);
        TestSupport.waitFor("the activities", () -> list.getAdapter().getCount() == 7);
        try { TestSupport.waitFor("x", () -> false); } catch (AssertionError e) { }
        System.out.println("DBG events " + list.getHeight() + " " + TestSupport.texts(list));
        Activity member = Robolectric.buildActivity(MemberActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberActivity_.class)).setup().get();
        GridView tabs = member.findViewById(R.id.topGridview);
        ListView ml = member.findViewById(R.id.listview);
        TestSupport.waitFor("the tabs", () -> TestSupport.texts(ml).contains("逸天峰团购特惠"));
        tabs.performItemClick(null, 1, 0);
        try { TestSupport.waitFor("x", () -> false); } catch (AssertionError e) { }
        System.out.println("DBG member " + TestSupport.texts(tabs) + TestSupport.texts(ml));
    }
}
