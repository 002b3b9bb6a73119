/*
 * Subclasses ManageActivity to fill in its colours, services and view fields, wire its four click
 * handlers and move its two network calls onto background tasks. onCreate swaps in this class's
 * notifier, injects the fields, calls the parent onCreate and restores the old notifier. It then
 * sets the a_manage layout, and that setContentView fires onViewChanged, which binds the views and
 * finally calls initViews. The tasks use the ids "getinfo" and "house", the same ids
 * ManageActivity's onDestroy cancels. The nested builder launches the activity from a support
 * Fragment or from the builder's context.
 */
package com.renranor.houserropertyshop.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public final class ManageActivity_ extends ManageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Every setContentView overload fires it so the views are
     * rebound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ManageActivityBuilder createBuilder(Fragment fragment) {
        return new ManageActivityBuilder(fragment);
    }

    /**
     * Runs before super.onCreate, so colours and services are set before any parent code runs. The
     * registration joins the notifier installed by onCreate.
     */
    private void injectServices(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The tab colours used by updateTabHighlight: light gray for the highlighted tab, white
        // for the others.
        selectedColor = ContextCompat.getColor(this, R.color.lightgray);
        normalColor = ContextCompat.getColor(this, R.color.white);
        httpClient = SingletonServiceInvoker.getInstance(this);
        userInfo = UserInfoManager.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks the id. Listener wiring is skipped for those
        // views, while the typed fields simply stay null.
        titleView = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        projectView = (TextView) hasViews.internalFindViewById(R.id.project_tv);
        stateView = (TextView) hasViews.internalFindViewById(R.id.state_tv);
        timeView = (TextView) hasViews.internalFindViewById(R.id.time_tv);
        listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listview);
        View leftButton = hasViews.internalFindViewById(R.id.left_btn);
        if (projectView != null) {
            projectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ManageActivity_.this.onProjectFilterClick();
                }
            });
        }
        if (stateView != null) {
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ManageActivity_.this.onStateFilterClick();
                }
            });
        }
        if (timeView != null) {
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ManageActivity_.this.onTimeFilterClick();
                }
            });
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ManageActivity_.this.onBackClick();
                }
            });
        }
        // Runs after all fields and listeners are set, since initViews builds tabViews from these
        // views and loads data.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast resolved at the caller; a wrong target type throws ClassCastException
        // there.
        return (T) findViewById(id);
    }

    @Override
    void loadCustomers() {
        // The parent's request code runs on a worker thread under id "getinfo", so replies reach
        // views only through responseHandler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {
            @Override
            public void execute() {
                try {
                    ManageActivity_.super.loadCustomers();
                } catch (Throwable e) {
                    // Anything thrown is passed to the default uncaught-exception handler instead
                    // of being dropped on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadAlreadyReported() {
        // Uses id "house", matching the id cancelled in onDestroy.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("house", 0L, "") {
            @Override
            public void execute() {
                try {
                    ManageActivity_.super.loadAlreadyReported();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        // With this notifier installed, the listener registration inside injectServices attaches
        // to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged and then initViews, after the parent
        // onCreate has finished.
        setContentView(R.layout.a_manage);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds views and listeners after the content changes; the other two overloads behave
        // the same way.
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

    public static class ManageActivityBuilder extends ActivityIntentBuilder<ManageActivityBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment activityFragment;

        public ManageActivityBuilder(Fragment fragment) {
            // The intent is built against the fragment's host activity.
            super(fragment.getActivity(), ManageActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then a platform fragment, then the context as an
            // Activity. Otherwise it starts with no result. The options bundle is used only on API
            // 16 and above.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (activityFragment != null) {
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
            // Returns a starter bound to the same context for any follow-up after launch.
            return new PostActivityStarter(context);
        }
    }

}
