/*
 * Connects PublicsActivity to the a_publics layout. onCreate reads the lunboid extra and fills
 * requester and loadingDialog before the parent onCreate, then sets the layout. The layout change
 * binds webView, titleView and the back button, then calls initViews, which starts the detail
 * load. loadDetail runs on a background thread under id HouseFirstpagepicdetail, the id that
 * PublicsActivity.onDestroy cancels. PublicsIntentBuilder starts the screen from a support
 * Fragment.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.AdvancedWebView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicsActivity_ extends PublicsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier is the static current one only during field injection and the parent onCreate,
     * so the registration in initFields ties this activity to its own notifier.
     */
    private final OnViewChangedNotifier viewHooks = new OnViewChangedNotifier();

    private void initFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        // Read here so lunboId is set before initViews triggers loadDetail.
        readIntentExtras();
    }

    public static PublicsIntentBuilder intentFor(Fragment fragment) {
        return new PublicsIntentBuilder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the current notifier so it can be restored after the parent onCreate.
        OnViewChangedNotifier previousViewHooks = OnViewChangedNotifier.replaceNotifier(viewHooks);
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHooks);
        // Set after the notifier is restored. The override notifies viewHooks, which runs
        // onViewChanged and then initViews.
        setContentView(R.layout.a_publics);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a new layout binds the views again and reruns initViews,
        // which sends another detail request.
        viewHooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHooks.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only lunboId is refreshed. No new request is made until loadDetail runs again.
        readIntentExtras();
    }

    private void readIntentExtras() {
        // With no extras or no lunboid key, lunboId keeps its current value, which is null on the
        // first read.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("lunboid")) {
                lunboId = extras_.getString("lunboid");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((AdvancedWebView) hasViews.internalFindViewById(R.id.webview));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goBack();
                }

            });
        }
        // Called last, so initViews sees webView and titleView already bound.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int resId) {
        // T is erased, so a wrong view type fails only at the caller's cast, with
        // ClassCastException.
        return ((T) findViewById(resId));
    }

    @Override
    void loadDetail() {
        // Returns at once. The parent's parameter building and requester.request run on a pool
        // thread, and the reply reaches onResult, which hands it to the main-thread handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HouseFirstpagepicdetail", 0, "") {


            @Override
            public void execute() {
                try {
                    PublicsActivity_.super.loadDetail();
                } catch (final Throwable e) {
                    // Failures go to the process's default uncaught-exception handler rather than
                    // ending unseen with the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class PublicsIntentBuilder
        extends ActivityIntentBuilder<PublicsIntentBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PublicsIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PublicsActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult((intent), requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult((intent), requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult((intent), requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context),(intent), requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity((intent), lastOptions);
                        } else {
                            context.startActivity((intent));
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
