/*
 * Runs the whole cold start once and prints what the first real screen shows. It ensures a server
 * replacement runs and starts the manifest's launcher activity. It then waits for the splash to
 * ask for the next screen, starts that screen, and gives it two seconds of looper time before
 * printing its class and visible texts.
 */
package com.renranor.houserropertyshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric: the server replacement, the launcher activity the manifest declares
 * (the application App_ is created first), the splash's two seconds, then prints what the screen it lands on shows.
 * Run with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Calls server, not startServer, so a replacement that is already running is reused and
        // the address property is set again.
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = TestSupport.start(launch);
        Activity screen = TestSupport.start(TestSupport.nextStarted(splash));
        // waitFor idles the main looper on each pass, so the screen's posted work runs during
        // these two seconds, well inside waitFor's ten-second limit.
        long settled = System.currentTimeMillis() + 2000;
        TestSupport.waitFor("the screen's first requests", () -> System.currentTimeMillis() > settled);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : TestSupport.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
