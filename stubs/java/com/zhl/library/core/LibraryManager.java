package com.zhl.library.core;

import android.content.Context;

/**
 * Stand-in for the outside library com.zhl.library (no registry serves it): a small replacement
 * written for this repo from the app's calls. Holds the application context for the other
 * com.zhl.library helpers.
 */
public class LibraryManager {

    private static final LibraryManager INSTANCE = new LibraryManager();

    private Context context;

    public static LibraryManager getInstance() {
        return INSTANCE;
    }

    /** Stores the application (context); the second argument is unused. */
    public void init(Context app, String s) {
        context = app;
    }

    public Context getContext() {
        return context;
    }
}
