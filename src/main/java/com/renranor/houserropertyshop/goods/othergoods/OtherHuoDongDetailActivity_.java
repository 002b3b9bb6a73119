/*
 * Sets up an activity subclass: it fills its dependencies and intent extras, binds views and click
 * handlers, and runs two request methods on background threads. In onCreate, this class's own
 * notifier is swapped in first, so that initFromBundle registers this activity on it. After
 * super.onCreate, the old notifier is restored. Then setContentView fires the notifier, which
 * makes onViewChanged look up every view, attach listeners and finally call initViews. loadDetail
 * and requestSharePoints run the superclass bodies as BackgroundExecutor tasks tagged "detail" and
 * "share". IntentBuilder builds the launching intent with the "id" and "type" extras.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherHuoDongDetailActivity_ extends OtherHuoDongDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in initFromBundle. Each setContentView overload fires it, so
     * views are looked up again whenever the content changes.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static IntentBuilder builder(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Must run while viewNotifier is the current notifier, because registerOnViewChangedListener
     * adds this activity to whichever notifier is current at that moment.
     */
    private void initFromBundle(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        user = UserInfoManager.getInstance(this);
        server = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        // Extras are read before super.onCreate runs, so id and type are already set for any
        // superclass code that runs during creation.
        loadIntentExtras();
    }

    public static IntentBuilder builder(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    /**
     * Only keys present in the extras overwrite a field. With null extras, or an intent carrying
     * only "id", type keeps whatever value it had before.
     */
    private void loadIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("id"))
                id = bundle.getString("id");
            if(bundle.containsKey("type"))
                type = bundle.getString("type");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A lookup returns null when the current layout has no view with that id. Every listener
        // below is therefore attached only after a null check.
        detailTab = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.title_tv);
        activityTab = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.type_tv);
        sideTab = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.house_tv2);
        nameText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.title);
        feeText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.servefee);
        marketPriceText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.price);
        contactText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.busyaddress);
        phoneText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.busytel);
        startTimeText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.stime);
        endTimeText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.etime);
        levelText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.vip_tv);
        picImage = (ImageView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.topimg);
        shareImage = (ImageView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.right_img);
        headerLayout = (RelativeLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.right_btn);
        bottomLayout = (LinearLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.parent);
        activityTimeText = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.activity_time_tv);
        contentLayout = (FrameLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.framelayout);
        relatedList = (NoScrollListView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.nolistView);
        detailWebView = (WebView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.webview);
        noticeWebView = (WebView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.webview2);
        buyButton = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.join_btn);
        labelLayout = (LinearLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.lable_layout);
        // These two views are only needed to attach click listeners, so they stay local and are
        // not kept in fields.
        View view = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.left_btn);
        View view1 = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.phone_tv);
        if(headerLayout != null)
            headerLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    showShareDialog();
                }

            });
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    goBack();
                }

            });
        if(buyButton != null)
            buyButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    onBuyClicked();
                }

            });
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    onCallClicked();
                }

            });
        // Called last, so initViews sees every field bound above. It runs even if some lookups
        // returned null.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Unchecked cast: if the found view is not of the caller's expected type, a
        // ClassCastException is thrown at the assignment in onViewChanged.
        return (T) findViewById(i);
    }

    @Override
    void loadDetail()
    {
        // Tag "detail", zero delay and serial "" queue the superclass request off the main thread.
        // The tag lets BackgroundExecutor.cancelAll("detail", ...) stop it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("detail", 0L, "") {

            @Override
            public void execute()
            {
                try{
                OtherHuoDongDetailActivity_.super.loadDetail();
                } catch (Throwable e){
                    // Any throwable from the request goes to the default uncaught exception
                    // handler and is not dropped silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the notifier it replaces. That value is kept so it can be put
        // back once initialization is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(bundle);
        super.onCreate(bundle);
        // Restoring before setContentView means objects created later do not register on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires viewNotifier and so starts onViewChanged.
        setContentView(com.renranor.houserropertyshop.R.layout.activity_tuangoudetail);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // The notifier fires only after super.setContentView, so the views already exist when
        // onViewChanged looks them up.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads extras so a replacement intent updates id and type. Keys absent from the
        // new intent keep their old values.
        loadIntentExtras();
    }

    @Override
    void requestSharePoints()
    {
        // Same pattern as loadDetail, but with tag "share", so share-points requests can be
        // cancelled apart from detail loads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("share", 0L, "") {

            @Override
            public void execute()
            {
                try{
                OtherHuoDongDetailActivity_.super.requestSharePoints();
                } catch (Throwable e){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an intent aimed at this activity, started from a context or from a support fragment.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<OtherHuoDongDetailActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.app.Fragment nativeFragment;

        /**
         * Chooses the launcher in this order: support fragment, then framework fragment, then an
         * Activity context through ActivityCompat, and otherwise a plain startActivity.
         */
        @Override
        public PostActivityStarter startForResult(int i)
        {
            if(fragment != null)
                fragment.startActivityForResult(intent, i);
            else
            if(nativeFragment != null)
            {
                // The options bundle is passed only from Jelly Bean on. Older framework fragments
                // have no overload that takes options.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    nativeFragment.startActivityForResult(intent, i, lastOptions);
                else
                    nativeFragment.startActivityForResult(intent, i);
            } else
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                // A non-Activity context cannot receive results, so the request code i is dropped
                // here.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    context.startActivity(intent, lastOptions);
                else
                    context.startActivity(intent);
                return new PostActivityStarter(context);
            }
            return new PostActivityStarter(context);
        }

        public OtherHuoDongDetailActivity_.IntentBuilder setId(String id)
        {
            // Stored under "id", the key that loadIntentExtras reads back.
            return super.extra("id", id);
        }

        public OtherHuoDongDetailActivity_.IntentBuilder setType(String type)
        {
            // Stored under "type", the key that loadIntentExtras reads back.
            return super.extra("type", type);
        }

        public IntentBuilder(Context context)
        {
            super(context, com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment1)
        {
            // The context comes from fragment1.getActivity(), so the fragment must be attached
            // when the builder is created.
            super(fragment1.getActivity(), com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_.class);
            fragment = fragment1;
        }
    }

}
