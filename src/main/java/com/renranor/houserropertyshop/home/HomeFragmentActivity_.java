/*
 * Wires HomeFragmentActivity at runtime. onCreate injects userInfo and requester, and
 * setContentView then inflates the home layout and triggers onViewChanged. onViewChanged binds the
 * indicator and pager and calls initView. signIn is overridden to run on a background task tagged
 * "sign", the id the parent's onDestroy cancels. Other screens start this activity through
 * intentBuilder.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.widget.FragmentIndicator;
import com.zhl.library.widget.CustomViewPager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragmentActivity_
    extends HomeFragmentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; setContentView calls its notifyViewChanged, which runs
     * onViewChanged.
     */
    private final OnViewChangedNotifier lifecycleHelper = (new OnViewChangedNotifier());

    public static HomeFragmentIntentBuilder intentBuilder(Context context) {
        return new HomeFragmentIntentBuilder(context);
    }

    /**
     * initView's role check reads userInfo, so it is set here, before the layout is inflated.
     */
    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be bound before initView, which gives the pager its adapter and the
        // indicator its listener.
        indicator = ((FragmentIndicator) hasViews.internalFindViewById(R.id.indicator));
        viewPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.customviewpager));
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration during injectServices and super.onCreate goes to lifecycleHelper; the
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating last means the injected fields already exist when onViewChanged and initView
        // run.
        setContentView(R.layout.a_home);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the content is set, so the lookups in onViewChanged find the new
        // views.
        super.setContentView(layoutResID);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type fails with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    @Override
    void signIn() {
        // Returns at once; the parent's signIn, including its network request, runs on a
        // background thread with no delay. Any throwable goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign", 0, "") {

            @Override
            public void execute() {
                try {
                    HomeFragmentActivity_.super.signIn();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    public static class HomeFragmentIntentBuilder
        extends ActivityIntentBuilder<HomeFragmentIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public HomeFragmentIntentBuilder(Context context) {
            super(context, HomeFragmentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same order as the other builder: support fragment, then platform fragment (with
            // options from Jelly Bean on), then an Activity context. A non-Activity context gets a
            // plain start without a request code.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
