/*
 * Gives the Robolectric tests shared helpers around one static server replacement and the main
 * looper. Most helpers rest on waitFor, which idles the looper so that posted work and answers
 * from background requests run on the test thread; nextStarted, login and settle are built on it.
 * The screen helpers drive the home shell, the 我的 tab and the login screen through real clicks,
 * and texts reads a screen back as strings. startServer belongs in each class's set-up, and settle
 * belongs after each test.
 */
package com.renranor.houserropertyshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.home.HomeFragmentActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.mainfragment.MineFragment;
import com.renranor.houserropertyshop.stubserver.ShopServer;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The tests' one helper: the shared server replacement, waiting on the main looper, and reading a screen. */
public final class TestSupport {
    /**
     * One instance per test run, shared by every test class; the synchronized server and
     * startServer are the only methods that set it.
     */
    private static ShopServer server;

    private TestSupport() {
    }

    /**
     * Starts a fresh server replacement for a test class, stopping the previous class's, and points the app at it.
     * Screens that earlier classes left open stay subscribed to the static EventBus, so a fresh bus is made too.
     */
    public static synchronized ShopServer startServer() {
        try {
            // Clearing EventBus's private static default makes the next getDefault() create a new
            // bus, so subscribers left over from earlier classes no longer receive events.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        return server();
    }

    /** The running server replacement (started if none is), with the app's address setting pointed at it. */
    public static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start();
        }
        // Set on every call, not only at start, so a property cleared or changed elsewhere is put
        // back.
        System.setProperty("houseshop.server.url", server.url());
        return server;
    }

    /** Idles the main looper in a short sleep loop until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the login screen (opened with flag 1, so it only closes) and waits until it closes. */
    public static void login(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity_.class,
                LoginActivity_.intentBuilder(org.robolectric.RuntimeEnvironment.getApplication()).extra("flag", 1).get())
                .setup().get();
        ((EditText) login.findViewById(R.id.phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Waits on isFinishing, not on the server's answer, so a failed login shows up as a
        // ten-second timeout.
        waitFor("the login to close", login::isFinishing);
    }

    /**
     * Lets the background requests a test started answer while its screens still stand: an answer handled after
     * the test, during the next one's set-up, would lay out a screen of the finished test.
     */
    public static void settle() {
        // The cast expects the default executor to be a ThreadPoolExecutor; if it is not, this
        // throws ClassCastException.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // Done when every submitted task has completed; each pass idles the looper, so tasks
        // waiting on main-thread work can finish.
        waitFor("the background requests", () -> requests.getCompletedTaskCount() == requests.getTaskCount());
        // A last idle runs the results that the final tasks posted back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What an intent starts: "Screen id type", or "Screen lunboid" for a public notice. */
    public static String describe(Intent next) {
        // getShortClassName can be ".home.LoginActivity_", and the greedy regex drops everything
        // through the last dot, so extras id "12" and type "1" give "LoginActivity_ 12 1"; a
        // missing extra prints as null.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + (next.hasExtra("lunboid") ? next.getStringExtra("lunboid") : next.getStringExtra("id") + " " + next.getStringExtra("type"));
    }

    /** Waits until the activity starts another one and describes it. */
    public static String describeNext(Activity from) {
        return describe(nextStarted(from));
    }

    /** Starts the screen the intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            // setup drives create, start and resume, and the intent is passed along so the screen
            // reads its extras.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in, opens the home screen and taps the 我的 tab. */
    public static FragmentActivity openMine(String phone) {
        // Logs in with the fixed password 123456, so the server replacement must accept it for the
        // phone given.
        login(phone, "123456");
        FragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        home.findViewById(R.id.indicator).findViewWithTag(3).performClick();
        return home;
    }

    /** The view of the home screen's 我的 tab. */
    public static View mineTab(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Clicks a shown entry of the 我的 tab and starts the screen it asks for. */
    public static Activity openFromMine(FragmentActivity home, int entry) {
        View view = mineTab(home).findViewById(entry);
        // Fails before clicking if the entry is hidden, since performClick would still fire the
        // listener of a hidden view.
        assertTrue(view.isShown());
        view.performClick();
        // The started screen is built here, because Robolectric only records the intent.
        return start(nextStarted(home));
    }

    /** Drags down from the top of the view by touch, as the user pulls for a refresh. */
    public static void pull(View view) {
        // y runs 10, 30, …, 250, giving a DOWN at 10, eleven MOVEs from 30 to 230 and an UP at
        // 250, 240 pixels down at x 50; each event's time equals its y in milliseconds after a
        // down time of 0.
        for (int y = 10; y <= 250; y += 20) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 250 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 50, y, 0));
        }
    }

    /** Waits until the activity starts another one and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final; getNextStartedActivity takes the intent off its queue, so each call
        // sees the next one.
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the visible TextViews (buttons and edit boxes included) under the view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view ends the walk for its whole subtree, and isShown is also false when any
        // ancestor is hidden.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so an empty edit box adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
