package com.zhl.library.handler;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Stand-in for com.zhl.library.handler.KeyboardHandler (outside library, no registry serves it):
 * a small replacement written for this repo from the app's calls.
 */
public class KeyboardHandler {

    /** True when v is an EditText and the touch falls outside its on-screen rectangle. */
    public static boolean shouldHideKeyboard(View v, MotionEvent ev) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        float x = ev.getRawX(), y = ev.getRawY();
        return x < loc[0] || x > loc[0] + v.getWidth() || y < loc[1] || y > loc[1] + v.getHeight();
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
