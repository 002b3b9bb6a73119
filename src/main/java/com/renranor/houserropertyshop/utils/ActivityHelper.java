package com.renranor.houserropertyshop.utils;

import android.app.Activity;

/**
 * Stand-in: the splash screen calls init(this, 100), and nothing in the app shows what the helper
 * did with the activity or the number, so it does nothing.
 */
public class ActivityHelper {

    public static void init(Activity activity, int value) {
    }
}
