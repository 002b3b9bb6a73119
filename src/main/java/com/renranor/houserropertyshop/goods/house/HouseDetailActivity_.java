/*
 * Concrete subclass of HouseDetailActivity that fills in what the parent expects: user info,
 * service invoker, loading dialog, house id, bound views and click listeners. It also runs the
 * three network requests on background tasks. The startup order matters: init_ runs before
 * super.onCreate. The setContentView call then makes onViewChanged assign every view field and
 * only afterwards call initView, which starts the detail load. The task ids "detail", "getstate"
 * and "share" are the ones the parent cancels in onDestroy. Static intent builders create launch
 * Intents and carry the "id" extra.
 */
package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.AdvancedWebView;
import com.zhl.library.widget.NoScrollGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HouseDetailActivity_ extends HouseDetailActivity
    implements HasViews, OnViewChangedListener
{
    
    /**
     * Holds the listeners registered during init_ and notifies them once a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // While this notifier is installed, the static registration in init_ attaches this
        // activity to it. The previous notifier is restored right after, so later registrations
        // elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
            .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate. The overridden setContentView then fires onViewChanged, which
        // binds the views and starts the detail load.
        setContentView(R.layout.a_housedetail);
    }
    
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate and before any view binding, so initView and the request
        // methods can use info, requester and dialog.
        info = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
        dialog = LoadingDialogFactory.getInstance(this);
        loadIntentExtras();
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        // Every setContentView overload notifies, so views get bound however the content is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    
    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // Re-reads the "id" extra from the new intent but does not start a new detail load.
        loadIntentExtras();
    }
    
    private void loadIntentExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, houseId stays null. If the key is absent, the earlier value is kept.
        if (extras_ != null) {
            if (extras_.containsKey("id")) {
                houseId = extras_.getString("id");
            }
        }
    }
    
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        mainContainer = hasViews.internalFindViewById(R.id.maincontain);
        houseTypeGrid = ((NoScrollGridView) hasViews.internalFindViewById(R.id.gridview));
        scrollView = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.horizontalscrollview));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.price));
        addressView = ((TextView) hasViews.internalFindViewById(R.id.address));
        permissionView = ((TextView) hasViews.internalFindViewById(R.id.permission_tv));
        webView = ((AdvancedWebView) hasViews.internalFindViewById(R.id.webview));
        topImage = ((ImageView) hasViews.internalFindViewById(R.id.topimg));
        reportButton = ((Button) hasViews.internalFindViewById(R.id.baobei_btn));
        lookButton = ((Button) hasViews.internalFindViewById(R.id.look_btn));
        permissionLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.permission_layout));
        rightImage = ((ImageView) hasViews.internalFindViewById(R.id.right_img));
        rightButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.right_btn));
        parentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.parent));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        // Each listener is attached only if its view exists in the layout, so a layout without one
        // of these ids skips it instead of failing.
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view)
                {
                    HouseDetailActivity_.this.showSharePopup();
                }
            });
        }
        if (reportButton != null) {
            reportButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view)
                {
                    HouseDetailActivity_.this.submitReport();
                }
            });
        }
        if (lookButton != null) {
            lookButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view)
                {
                    HouseDetailActivity_.this.openShowHouse();
                }
            });
        }
        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view)
                {
                    HouseDetailActivity_.this.goBack();
                }
            });
        }
        if (houseTypeGrid != null) {
            houseTypeGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(
                        AdapterView<?> parent, View view,
                        int position, long id)
                    {
                        HouseDetailActivity_.this.openHouseType(position);
                    }
                });
        }
        // Called last because initView uses rightButton, rightImage, the two buttons, titleText,
        // topImage and mainContainer, all assigned above.
        initView();
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // The cast is unchecked. A view of the wrong type only fails with a ClassCastException
        // where the result is assigned.
        return ((T) findViewById(id));
    }
    
    @Override
    void loadDetail()
    {
        // Moves the detail request off the calling thread with no delay. The id "detail" lets
        // onDestroy cancel it.
        BackgroundExecutor
            .execute(new BackgroundExecutor.Task(
                "detail", 0L, "") {
                    
                    @Override
                    public void execute()
                    {
                        try {
                            HouseDetailActivity_.super
                                .loadDetail();
                        } catch (Throwable e) {
                            // Failures go to the default uncaught-exception handler rather than
                            // being swallowed inside the task; on Android that handler normally
                            // ends the app.
                            Thread.getDefaultUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }
    
    @Override
    void requestReport()
    {
        // submitReport has already shown the dialog on the calling thread before this task is
        // queued under "getstate".
        BackgroundExecutor
            .execute(new BackgroundExecutor.Task(
                "getstate", 0L, "") {
                    
                    @Override
                    public void execute()
                    {
                        try {
                            HouseDetailActivity_.super
                                .requestReport();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }
    
    @Override
    void addShareScore()
    {
        // Queued under "share" after a successful share event, so onDestroy can cancel it.
        BackgroundExecutor
            .execute(new BackgroundExecutor.Task(
                "share", 0L, "") {
                    
                    @Override
                    public void execute()
                    {
                        try {
                            HouseDetailActivity_.super
                                .addShareScore();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }
    
    /**
     * Builds a launch Intent for this subclass. Add the house id with withId before starting.
     */
    public static HouseDetailActivity_.IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }
    
    public static HouseDetailActivity_.IntentBuilder intent(
        Fragment supportFragment)
    {
        return new IntentBuilder(supportFragment);
    }
    
    @SuppressWarnings("WeakerAccess")
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {
        
        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;
        
        public IntentBuilder(Context context)
        {
            super(context, HouseDetailActivity_.class);
        }
        
        public IntentBuilder(Fragment fragment)
        {
            // The fragment's activity becomes the context, and the fragment is kept so
            // startForResult can return the result to the fragment.
            super(fragment.getActivity(), HouseDetailActivity_.class);
            supportFragment = fragment;
        }
        
        public HouseDetailActivity_.IntentBuilder withId(String id)
        {
            // Uses the same "id" key that loadIntentExtras reads into houseId.
            return super.extra("id", id);
        }
        
        @Override
        public PostActivityStarter startForResult(
            int requestCode)
        {
            // A support fragment wins first, then a native fragment, then the context itself, so
            // the result goes to whichever caller built the intent.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment != null) {
                    // Launch options are passed only on API 16 and up; older versions start
                    // without them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nativeFragment.startActivityForResult(intent,
                            requestCode, lastOptions);
                    } else {
                        nativeFragment.startActivityForResult(intent,
                            requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot receive a result, so the activity
                    // is started plainly and the request code is dropped.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent,
                            requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned whichever way the activity was launched, with the same context.
            return new PostActivityStarter(context);
        }
    }
}
