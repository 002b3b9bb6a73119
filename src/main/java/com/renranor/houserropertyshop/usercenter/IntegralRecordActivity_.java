/*
 * Binds IntegralRecordActivity to its layout and services and moves the score request onto a
 * background task. onCreate injects the user session, service invoker and loading dialog before
 * super.onCreate. Then setContentView fires the notifier, so onViewChanged looks up the views,
 * wires the back button and runs initViews. The request task's id matches the one the parent
 * cancels in onDestroy. The nested IntentBuilder starts the screen from a support Fragment, and a
 * launch started for a result reports back to that fragment.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

public final class IntegralRecordActivity_ extends IntegralRecordActivity implements HasViews, OnViewChangedListener {
    /**
     * This activity's own notifier; every setContentView overload fires it, so the views are bound
     * again after any content change.
     */
    private final OnViewChangedNotifier contentViewNotifier = new OnViewChangedNotifier();

    public static IntegralRecordActivity_.IntentBuilder createIntentBuilder(Fragment fragment) {
        return new IntegralRecordActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this one around super.onCreate, so the listener
        // registered in injectFields attaches here; the previous one is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.contentViewNotifier);
        this.injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which ends in initViews and the score
        // request.
        this.setContentView(R.layout.a_integralrecord);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing on each content change also reruns initViews, which resets the adapter and sends
        // the request again.
        this.contentViewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.contentViewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.contentViewNotifier.notifyViewChanged(this);
    }

    private void injectFields(Bundle instanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.userSession = UserInfoManager.getInstance(this);
        this.requester = SingletonServiceInvoker.getInstance(this);
        // The loading dialog is injected here because the Handler dismisses it on every reply.
        this.loadingHelper = LoadingDialogFactory.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleTv = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        // The total text view uses the jifen_tv id in a_integralrecord.
        this.totalScoreTv = (TextView) hasViews.internalFindViewById(R.id.jifen_tv);
        this.listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        View view = hasViews.internalFindViewById(R.id.left_btn);
        // Null-checked, so a missing back button leaves the rest of the binding intact.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntegralRecordActivity_.this.closeActivity();
                }
            });
        }
        this.initViews();
    }

    @Override
    void loadScoreRecords() {
        // Task id HOUSE-SCORERECORD, no delay, empty serial; a throwable from the request goes to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HOUSE-SCORERECORD", 0, "") {
            @Override
            public void execute() {
                try {
                    IntegralRecordActivity_.super.loadScoreRecords();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntegralRecordActivity_.IntentBuilder> {
        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public IntentBuilder(Fragment fragment) {
            // Needs an attached fragment, since its host activity becomes the builder's context.
            super(fragment.getActivity(), IntegralRecordActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // This constructor sets the support fragment, so this first branch is the one taken;
            // the other branches cover a native fragment or a bare context.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (nativeFragment != null) {
                // Options are passed only from Jelly Bean on, where these overloads exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    nativeFragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
