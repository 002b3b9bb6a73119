package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.widget.EditText;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.database.MessageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
    @Test
    public void debug() throws Exception {
        TestSupport.server();
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        MessageManager m = MessageManager.getInstance(home);
        home.findViewById(R.id.indicator).findViewWithTag(1).performClick();
        System.out.println("DBG start " + m.getAllMessages());
        ((EditText) home.findViewById(R.id.search_edt)).setText("abc");
        home.findViewById(R.id.sousuo_tv).performClick();
        System.out.println("DBG saved " + m.getAllMessages());
        home.findViewById(R.id.indicator).findViewWithTag(0).performClick();
        home.findViewById(R.id.indicator).findViewWithTag(1).performClick();
        System.out.println("DBG count " + ((android.widget.ListView) home.findViewById(R.id.hrstory_listview)).getAdapter().getCount());
        home.findViewById(R.id.delhistory).performClick();
        System.out.println("DBG cleared " + m.getAllMessages());
        System.gc();
        Thread.sleep(500);
        System.out.println("DBG after gc " + m.getAllMessages());
    }
}
