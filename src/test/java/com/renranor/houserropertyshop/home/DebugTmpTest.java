package com.renranor.houserropertyshop.home;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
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
        Activity member = Robolectric.buildActivity(MemberActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberActivity_.class)).setup().get();
        GridView tabs = member.findViewById(R.id.topGridview);
        ListView ml = member.findViewById(R.id.listview);
        TestSupport.waitFor("the tabs", () -> TestSupport.texts(ml).contains("逸天峰团购特惠"));
        tabs.performItemClick(null, 1, 0);
        for (int i = 0; i < 8; i++) {
            System.out.println("DBG " + i + " gridReq=" + tabs.isLayoutRequested() + " listReq=" + ml.isLayoutRequested() + " rootReq=" + member.getWindow().getDecorView().isLayoutRequested() + " clock=" + android.os.SystemClock.uptimeMillis() + " " + TestSupport.texts(ml));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("DBG after idleFor " + TestSupport.texts(ml));
    }
}
