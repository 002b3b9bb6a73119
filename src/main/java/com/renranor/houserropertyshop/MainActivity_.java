/*
 * Subclass of MainActivity that runs initialize once a content view is set and delays both
 * home-opening methods. onCreate installs its own view-change notifier, registers this activity as
 * its listener and then restores the previous notifier. It then sets the layout. Every
 * setContentView overload fires the notifier, which calls onViewChanged and so initialize.
 */
package com.renranor.houserropertyshop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // The static register call attaches to whichever notifier is current, which is why
        // onCreate swaps its own in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is: swap in, register in init_, run the superclass onCreate, then restore.
        // This puts the listener on this instance's notifier and leaves the outer notifier as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so initialize runs here, after super.onCreate.
        setContentView(R.layout.activity_main);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView call runs initialize again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns. A wrong type fails with
        // ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    @Override
    void openHome() {
        // Runs the parent's openHome on the background executor after a 2000 ms delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.openHome();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught-exception handler instead of
                    // ending silently inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void openHomeWhenInstalled() {
        // The same 2000 ms delayed background call as openHome, for the installed branch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.openHomeWhenInstalled();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
