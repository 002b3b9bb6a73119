package com.zhl.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zhl.library.core.LibraryManager;

import java.util.regex.Pattern;

/**
 * Stand-in for com.zhl.library.util.ToastUtil (outside library, no registry serves it): a small
 * replacement written for this repo from the app's calls. Toasts, string and phone checks, and
 * the network check.
 */
public class ToastUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** null or "" only; no trimming, and "null" is not empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A short toast with the application context, shown on the main looper. */
    public static void showToast(final String msg) {
        final Context context = LibraryManager.getInstance().getContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** A mainland-China mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
