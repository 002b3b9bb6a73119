/*
 * Subclass of UserAgreementActivity that supplies serverRequest, inflates a_sueragreement, binds
 * the title and web view, and wires the back button. Its requestContract override moves the
 * parent's server call onto a background task with id "getinfo", which the parent cancels in
 * onDestroy. onCreate assigns services while this notifier is current, runs the parent's onCreate
 * and restores the notifier. It then calls setContentView, which fires onViewChanged and then
 * setupViews.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.zhl.library.widget.AdvancedWebView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserAgreementActivity_
        extends UserAgreementActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload, with this activity as its registered listener.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Unlike the other screens, this one starts from any Context rather than a Fragment.
     */
    public static UserAgreementActivity_.IntentBuilder getIntentBuilder(Context context) {
        return new UserAgreementActivity_.IntentBuilder(context);
    }

    /**
     * serverRequest must be set before setupViews calls requestContract.
     */
    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        serverRequest = SingletonServiceInvoker.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        // webView is used by initProgress and by the parent's handler; a null here fails once
        // setupViews runs.
        webView = ((AdvancedWebView) hasViews.internalFindViewById(R.id.webview));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
        }
        // setupViews calls requestContract, which dispatches to the background override below.
        setupViews();
    }

    @Override
    public <T extends View>T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    @Override
    void requestContract() {
        // The "getinfo" id ties this task to the cancelAll in the parent's onDestroy; with a delay
        // of 0 it is submitted at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calling through super reaches the parent's body; a plain call would loop
                    // back into this override.
                    UserAgreementActivity_.super.requestContract();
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
        // This notifier is current only while initServices and the parent's onCreate run, then the
        // previous one returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the views and starts the
        // request.
        setContentView(R.layout.a_sueragreement);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content re-runs binding and sends another
        // request.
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
            extends ActivityIntentBuilder<UserAgreementActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment appFragment;

        public IntentBuilder(Context context) {
            // Only the context is set, so startForResult always skips both fragment branches.
            super(context, UserAgreementActivity_.class);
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
                    // With an Activity context the request code is honoured; any other context
                    // starts the screen without a result.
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
