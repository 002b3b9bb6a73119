package com.zhl.library.handler;

import android.util.Log;

/**
 * Stand-in for com.zhl.library.handler.LogHandler (outside library, no registry serves it): a
 * small replacement written for this repo from the app's calls. A tagged logcat logger.
 */
public class LogHandler {

    private final String tag;

    private LogHandler(String tag) {
        this.tag = tag;
    }

    public static LogHandler tag(String tag) {
        return new LogHandler(tag);
    }

    public void debug(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
