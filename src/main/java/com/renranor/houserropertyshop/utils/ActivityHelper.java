/*
 * Offers a static init hook whose empty body leaves the app unchanged.
 */
package com.renranor.houserropertyshop.utils;

import android.app.Activity;

/**
 * The splash screen calls init(this, 100); the activity and the number are not used.
 */
public class ActivityHelper {

    public static void init(Activity activity, int value) {
    }
}
