/*
 * Binds CommonHelpDetailActivity to its layout, reads the chosen question from the launching
 * intent, and runs the detail request in the background. onCreate injects the service invoker and
 * the bean extra before super.onCreate. Then setContentView fires onViewChanged, which looks up
 * the views, wires the back button and calls initViews. setIntent reloads the extra so helpItem
 * follows a replaced intent. The nested IntentBuilder, created from a Context, carries the bean
 * under the key bean.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.zhl.library.widget.AdvancedWebView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonHelpDetailActivity_ extends CommonHelpDetailActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier contentViewNotifier = new OnViewChangedNotifier();

    public static CommonHelpDetailActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new CommonHelpDetailActivity_.IntentBuilder(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.loadExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.contentViewNotifier);
        // Extras are read here, before super.onCreate, so helpItem is set by the time
        // setContentView leads to initViews.
        this.injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the notifier, which ends in initViews and the detail
        // request.
        this.setContentView(R.layout.a_commonhelp_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        this.requester = SingletonServiceInvoker.getInstance(this);
        this.loadExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleTv = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        this.nameTv = (TextView) hasViews.internalFindViewById(R.id.name_tv);
        // Cast to AdvancedWebView, so the webview id in a_commonhelp_detail must be that widget
        // type.
        this.webView = (AdvancedWebView) hasViews.internalFindViewById(R.id.webview);
        View view = hasViews.internalFindViewById(R.id.left_btn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonHelpDetailActivity_.this.closeActivity();
                }
            });
        }
        this.initViews();
    }

    /**
     * With no extras, or no bean key, helpItem keeps its previous value, which is null on a first
     * launch.
     */
    private void loadExtras() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("bean")) {
                // Read as a Serializable to match how setBean stores it.
                this.helpItem = (UserListBean) extras.getSerializable("bean");
            }
        }
    }

    @Override
    void loadDetail() {
        // Uses the same getinfo id as the list screen's task; a failure in the request goes to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0, "") {
            @Override
            public void execute() {
                try {
                    CommonHelpDetailActivity_.super.loadDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<CommonHelpDetailActivity_.IntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment nativeFragment;

        /**
         * Only the Context constructor exists, so neither fragment field is filled and starts go
         * through the context branches below.
         */
        public IntentBuilder(Context context) {
            super(context, CommonHelpDetailActivity_.class);
        }

        public CommonHelpDetailActivity_.IntentBuilder setBean(UserListBean bean) {
            // Stored under the key bean, which is the key loadExtras looks up.
            return super.extra("bean", bean);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (nativeFragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    nativeFragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                // With an Activity context, the request code comes back to that activity; with any
                // other context the screen is started plainly and the request code is dropped.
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
