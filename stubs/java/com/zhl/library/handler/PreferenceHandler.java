package com.zhl.library.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhl.library.core.LibraryManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.zhl.library.handler.PreferenceHandler (outside library, no registry serves
 * it): a small replacement written for this repo from the app's calls. One private
 * SharedPreferences file per file name.
 */
public class PreferenceHandler {

    /**
     * Reads a value by type code: 0 String (default null), 1 Integer (default 0),
     * 2 Boolean (default false, never null).
     */
    public static Object get(String file, String key, int type) {
        SharedPreferences sp = prefs(file);
        switch (type) {
            case 1:
                return sp.getInt(key, 0);
            case 2:
                return sp.getBoolean(key, false);
            default:
                return sp.getString(key, null);
        }
    }

    /** Stores by the value's runtime type; null removes the key. */
    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void clear(String file) {
        prefs(file).edit().clear().apply();
    }

    public static Map<String, Object> getAll(String file) {
        return new HashMap<String, Object>(prefs(file).getAll());
    }

    private static SharedPreferences prefs(String file) {
        return LibraryManager.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
