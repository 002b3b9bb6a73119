/*
 * Covers the start of the app in three tests that share one server replacement started for the
 * class; after each test, settle lets pending background requests finish so their answers do not
 * land in the next test.
 */
package com.renranor.houserropertyshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.application.App_;
import com.renranor.houserropertyshop.home.HomeFragmentActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Jobs 1-3: the application start, the splash and the home shell with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void applicationStartsLoggedOut() {
        assertTrue(App.application instanceof App_);
        assertTrue(App.screenWidth > 0);
        assertFalse(App.loggedIn);
    }

    @Test
    public void splashOpensHomeAfterItsDelay() {
        // setup runs create, start and resume, and nextStarted then idles the looper until the
        // splash's delayed start fires.
        Activity splash = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(HomeFragmentActivity_.class.getName(), next.getComponent().getClassName());
        // The splash may finish only after it starts home, so the test waits for that instead of
        // checking at once.
        TestSupport.waitFor("the splash to close", splash::isFinishing);
    }

    @Test
    public void homeShowsFourTabsAndMineNeedsLogin() {
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        View indicator = home.findViewById(R.id.indicator);
        assertTrue(TestSupport.texts(indicator).containsAll(Arrays.asList("首页", "搜索", "发现", "我的")));
        // Tag 3 is the fourth tab, 我的; without a login the test expects the login screen with flag
        // 0 and the home screen finishing.
        indicator.findViewWithTag(3).performClick();
        Intent login = TestSupport.nextStarted(home);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("flag", -1));
        assertTrue(home.isFinishing());
    }
}
