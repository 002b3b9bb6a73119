/*
 * Subclasses FastReportActivity to provide its service fields, view fields, click handlers and
 * background execution of its network calls. onCreate installs this class's own notifier, injects
 * the services and then calls the parent onCreate. It then restores the previous notifier and sets
 * the a_fastreport layout. That setContentView call fires onViewChanged, which binds the views,
 * wires the clicks and ends in initViews, so initViews runs only once every field is set. The
 * nested builder starts this activity from a support Fragment and falls back to the builder's
 * context when no fragment is held.
 */
package com.renranor.houserropertyshop.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity subclass that injects services, binds views and runs loadBuildings and sendReport on background
 * tasks for FastReportActivity. The layout a_fastreport is set at the end of onCreate.
 */
public final class FastReportActivity_ extends FastReportActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier. Each setContentView overload fires it so view binding happens again
     * whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Builds an intent for this subclass from a support Fragment, so the fragment receives any
     * result.
     */
    public static FastReportActivityBuilder createBuilder(Fragment fragment) {
        return new FastReportActivityBuilder(fragment);
    }

    /**
     * Runs before super.onCreate, so the parent can use these services during its own onCreate.
     * The listener registration lands on whichever notifier is installed at that moment, which
     * onCreate has just set to onViewChangedNotifier_.
     */
    private void injectServices(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        serverRequest = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout lacks that id. The click wiring below is
        // therefore guarded, while the typed fields are simply left null.
        titleTv = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        buildingTv = (TextView) hasViews.internalFindViewById(R.id.house_tv);
        contentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout2);
        phone1Edt = (EditText) hasViews.internalFindViewById(R.id.i_phone_edt);
        nameEdt = (EditText) hasViews.internalFindViewById(R.id.name_edt);
        phone2Edt = (EditText) hasViews.internalFindViewById(R.id.i_phone_edt2);
        View houseLayout = hasViews.internalFindViewById(R.id.house_layout);
        View okButton = hasViews.internalFindViewById(R.id.ok_btn);
        View plusButton = hasViews.internalFindViewById(R.id.i_plus);
        View leftButton = hasViews.internalFindViewById(R.id.left_btn);
        if (houseLayout != null) {
            houseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastReportActivity_.this.chooseBuilding();
                }
            });
        }
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastReportActivity_.this.submitReport();
                }
            });
        }
        if (plusButton != null) {
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastReportActivity_.this.showContentLayout();
                }
            });
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastReportActivity_.this.goBack();
                }
            });
        }
        // Called last so the parent's setup sees every view field and every click listener already
        // in place.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller's variable expects; a mismatch surfaces as a
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    @Override
    void loadBuildings() {
        // Runs the parent's loadBuildings off the main thread under task id "getinfo", so that
        // body must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {
            @Override
            public void execute() {
                try {
                    FastReportActivity_.super.loadBuildings();
                } catch (Throwable e) {
                    // Throwables are handed to the default uncaught-exception handler rather than
                    // being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The swap makes the registration inside injectServices attach this activity to
        // onViewChangedNotifier_ and not to a notifier belonging to another component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(bundle);
        super.onCreate(bundle);
        // Restores the earlier notifier before setContentView, so later registrations elsewhere
        // are not captured by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.a_fastreport);
    }

    @Override
    void sendReport() {
        // Same pattern as loadBuildings, but with task id "report".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("report", 0L, "") {
            @Override
            public void execute() {
                try {
                    FastReportActivity_.super.sendReport();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Re-binds fields and listeners after the content view changes; the next two overloads do
        // the same.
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

    public static class FastReportActivityBuilder extends ActivityIntentBuilder<FastReportActivityBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment activityFragment;

        public FastReportActivityBuilder(Fragment fragment) {
            // The fragment's host activity becomes the context the intent is built against.
            super(fragment.getActivity(), FastReportActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then a platform fragment, then the context as
            // an Activity. When the context is not an Activity, it starts without any result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (activityFragment != null) {
                // The launch options bundle is passed only on API 16 (JELLY_BEAN) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    activityFragment.startActivityForResult(intent, requestCode, lastOptions);
                else
                    activityFragment.startActivityForResult(intent, requestCode);
            } else if ((context instanceof Activity))
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
            // Wraps the context so callers can chain post-launch steps.
            return new PostActivityStarter(context);
        }
    }

}
