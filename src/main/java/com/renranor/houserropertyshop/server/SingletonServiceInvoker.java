/*
 * Holds one process-wide ServiceInvoker built on the application context, so the shared instance
 * never keeps an activity reference.
 */
package com.renranor.houserropertyshop.server;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonServiceInvoker extends ServiceInvoker{
    private Context context;
    private static SingletonServiceInvoker instance;
    private  SingletonServiceInvoker(Context ctx) {
        super(ctx);
        context=ctx;
    }

    public static SingletonServiceInvoker getInstance(Context ctx) {
        if (instance == null) {
            // The current view notifier is cleared during construction, so construction runs with
            // no notifier in effect; the caller's notifier is then put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SingletonServiceInvoker(ctx.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
