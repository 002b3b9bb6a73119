/*
 * Binds CommonHelpActivity to its layout and services and moves its help request off the main
 * thread. onCreate injects the service invoker and user session; then setContentView fires the
 * notifier, which calls onViewChanged. onViewChanged looks up the views, wires the back, notice
 * and row clicks, and finally runs initViews. The overridden loadHelpList wraps the parent's
 * request in a BackgroundExecutor task whose id, getinfo, is the one the parent cancels in
 * onDestroy. The nested IntentBuilder starts the screen from a support Fragment.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonHelpActivity_ extends CommonHelpActivity implements HasViews, OnViewChangedListener {
    /**
     * This activity's own notifier collects it as a listener and is fired on every setContentView
     * call.
     */
    private final OnViewChangedNotifier contentViewNotifier = new OnViewChangedNotifier();

    public static CommonHelpActivity_.IntentBuilder createIntentBuilder(Fragment fragment) {
        return new CommonHelpActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this activity's notifier in as the current one so that the registration in
        // injectFields lands on it; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.contentViewNotifier);
        this.injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so views are bound and initViews runs only
        // after the injected fields are in place.
        this.setContentView(R.layout.a_user_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change binds the views again and runs initViews again, which also repeats
        // the help request.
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
        // Injected before super.onCreate, so requester and userSession are ready when initViews
        // and onResume use them.
        this.requester = SingletonServiceInvoker.getInstance(this);
        this.userSession = UserInfoManager.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleTv = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        this.noticeBtn = (TextView) hasViews.internalFindViewById(R.id.notice_btn);
        this.listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        View view = hasViews.internalFindViewById(R.id.left_btn);
        // Each lookup is null-checked, so a layout missing one of these ids just gets no listener;
        // initViews itself still uses titleTv, listView and noticeBtn directly.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonHelpActivity_.this.closeActivity();
                }
            });
        }
        if (this.noticeBtn != null) {
            this.noticeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonHelpActivity_.this.openChangeUserInfo();
                }
            });
        }
        if (this.listView != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item at the tapped position is cast to UserListBean, which
                    // matches the items the parent puts into the adapter.
                    CommonHelpActivity_.this.openDetail((UserListBean) parent.getAdapter().getItem(position));
                }
            });
        }
        this.initViews();
    }

    @Override
    void loadHelpList() {
        // Task id getinfo, no delay, empty serial; the parent's onDestroy cancels tasks by this
        // id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0, "") {
            @Override
            public void execute() {
                try {
                    CommonHelpActivity_.super.loadHelpList();
                } catch (Throwable e) {
                    // Any throwable from the request goes to the default uncaught-exception
                    // handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<CommonHelpActivity_.IntentBuilder> {
        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        /**
         * The fragment's host activity becomes the builder's context, so the fragment must already
         * be attached when the builder is created.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CommonHelpActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The branch order decides who receives the result: the support fragment set by the
            // constructor comes first, and the context branches are reached only when no fragment
            // is held.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (nativeFragment != null) {
                // The overloads that take an options bundle exist only from Jelly Bean on, so
                // older devices start without lastOptions.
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
