package com.zhl.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for com.zhl.library.util.DateUtil (outside library, no registry serves it): a small
 * replacement written for this repo from the app's calls.
 */
public class DateUtil {

    /** Now, formatted with the given SimpleDateFormat pattern (ASCII digits: Locale.US). */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
