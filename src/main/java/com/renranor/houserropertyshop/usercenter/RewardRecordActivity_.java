/*
 * Subclass of RewardRecordActivity that supplies its services, binds views and click handlers from
 * the a_rewardrecord layout, and moves the record request onto a background thread. onCreate fills
 * the service fields first. Its setContentView then fires the view notifier, which calls
 * onViewChanged to look up views, attach listeners and finally call initViews. The nested
 * IntentBuilder starts the screen from a support Fragment. Views exist only after setContentView,
 * so they are still null while the parent's onCreate runs.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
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

public final class RewardRecordActivity_
        extends RewardRecordActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; initServices registers this activity as its listener, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Entry point for callers inside a support Fragment; the fragment's host activity becomes the
     * intent's context.
     */
    public static RewardRecordActivity_.IntentBuilder getIntentBuilder(Fragment fragment) {
        return new RewardRecordActivity_.IntentBuilder(fragment);
    }

    /**
     * Runs before super.onCreate, so the parent already sees userInfo, requester and loadingDialog
     * set. The registration goes to whichever notifier is current, and onCreate has just made that
     * this instance's own.
     */
    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when its id is missing from the layout; an id that names a view of
        // another type fails here with ClassCastException.
        title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        amount_tv = ((TextView) hasViews.internalFindViewById(R.id.reward_tv));
        notice_btn = ((TextView) hasViews.internalFindViewById(R.id.notice_btn));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        // Listeners are attached only to views that exist, so a layout without these ids still
        // loads.
        if (notice_btn!= null) {
            notice_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openChangeUserInfo();
                }
            });
        }
        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        // Called last so initViews can rely on every view field above being assigned.
        initViews();
    }

    @Override
    public <T extends View>T internalFindViewById(int viewId) {
        // Unchecked cast; the caller's explicit cast in onViewChanged fixes the type.
        return ((T) findViewById(viewId));
    }

    @Override
    void requestRewardRecords() {
        // The parent's request runs on a BackgroundExecutor task with id "HOUSE-MYREWARD" and no
        // delay, so the calling thread returns at once. The parent's body therefore runs off the
        // UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HOUSE-MYREWARD", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calling through super reaches the parent's body; calling the method plainly
                    // would re-enter this override and queue the task again.
                    RewardRecordActivity_.super.requestRewardRecords();
                } catch (Throwable e) {
                    // Any failure goes to the default uncaught handler, as it would on an ordinary
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current for initServices and the parent's onCreate,
        // then the previous one is restored so other screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, and the override below turns this call into
        // onViewChanged.
        setContentView(R.layout.a_rewardrecord);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a later setContentView call re-runs onViewChanged and
        // rebinds the views and listeners.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<RewardRecordActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment appFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), RewardRecordActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        appFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        appFragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
