/*
 * Subclass of HuoDongDetailActivity that supplies its dependencies, intent data, views and click
 * handlers, and moves two requests off the calling thread. onCreate makes viewNotifier the current
 * notifier while init_ registers this activity, fetches the user info, service invoker and loading
 * dialog instances, and reads the "id" extra into groupId. It then calls the base onCreate,
 * restores the previous notifier, and sets the layout. Each setContentView overload fires
 * viewNotifier, which runs onViewChanged to bind views, attach listeners and call initViews.
 * IntentBuilder builds launch intents carrying the "id" extra.
 */
package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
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

public final class HuoDongDetailActivity_ extends HuoDongDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_; because onCreate swaps it in first, the static
     * register call adds this activity here.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Has to run while viewNotifier is the current notifier, or this activity would be registered
     * with whatever notifier was active; the bundle argument is ignored.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        serverRequest = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        readIntentExtras();
    }

    public static IntentBuilder intent(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    /**
     * Leaves groupId at its previous value when there are no extras or no "id" key; it is also
     * called from setIntent, so a newer intent's id replaces the old one.
     */
    private void readIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("id"))
                groupId = bundle.getString("id");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Every lookup may give null if the current layout lacks that id, and a view of a
        // different type fails the cast with ClassCastException.
        detailTabText = (TextView)hasViews.internalFindViewById(R.id.title_tv);
        activityTabText = (TextView)hasViews.internalFindViewById(R.id.type_tv);
        emptyHintText = (TextView)hasViews.internalFindViewById(R.id.house_tv2);
        titleText = (TextView)hasViews.internalFindViewById(R.id.title);
        serviceFeeText = (TextView)hasViews.internalFindViewById(R.id.servefee);
        marketPriceText = (TextView)hasViews.internalFindViewById(R.id.price);
        contactAddressText = (TextView)hasViews.internalFindViewById(R.id.busyaddress);
        phoneText = (TextView)hasViews.internalFindViewById(R.id.busytel);
        startTimeText = (TextView)hasViews.internalFindViewById(R.id.stime);
        endTimeText = (TextView)hasViews.internalFindViewById(R.id.etime);
        limitLevelText = (TextView)hasViews.internalFindViewById(R.id.vip_tv);
        coverImage = (ImageView)hasViews.internalFindViewById(R.id.topimg);
        shareIcon = (ImageView)hasViews.internalFindViewById(R.id.right_img);
        shareBar = (RelativeLayout)hasViews.internalFindViewById(R.id.right_btn);
        contentFrame = (FrameLayout)hasViews.internalFindViewById(R.id.framelayout);
        houseListView = (NoScrollListView)hasViews.internalFindViewById(R.id.nolistView);
        activityTimeText = (TextView)hasViews.internalFindViewById(R.id.activity_time_tv);
        detailWebView = (WebView)hasViews.internalFindViewById(R.id.webview);
        noticeWebView = (WebView)hasViews.internalFindViewById(R.id.webview2);
        orderButton = (TextView)hasViews.internalFindViewById(R.id.join_btn);
        labelContainer = (LinearLayout)hasViews.internalFindViewById(R.id.lable_layout);
        rootLayout = (LinearLayout)hasViews.internalFindViewById(R.id.parent);
        // The back button and the phone view are only needed to receive click listeners, so they
        // stay local instead of becoming fields.
        View view = hasViews.internalFindViewById(R.id.left_btn);
        View view1 = hasViews.internalFindViewById(R.id.phone_tv);
        
        // Each null check lets a layout without that view get no handler instead of failing.
        if(shareBar != null)
        {
            shareBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    showShareDialog();
                }
            });
        }
        if (view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    goBack();
                }
            });
        }
        if (orderButton != null)
        {
            orderButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    submitOrder();
                }
            });
        }
        if (view1 != null)
        {
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    dialPhone();
                }
            });
        }
        // Called last, so initViews sees every field bound and every listener attached.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // T is inferred from the caller's assignment, so a wrong type only fails where the result
        // is assigned.
        return (T)findViewById(id);
    }
    
    @Override
    public void onCreate(Bundle bundle)
    {
        // The previous notifier is saved and put back after the base onCreate, so only
        // registrations made during init_ go into viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, but the setContentView override fires viewNotifier
        // directly, so onViewChanged still runs here.
        setContentView(R.layout.activity_tuangoudetail);
    }

    // Runs the base implementation on the background executor
    @Override
    void requestDetail()
    {
        // The task id "HOUSE-GROUPBUYDETAIL" lets BackgroundExecutor.cancelAll target this
        // request, and the 0 delay queues it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HOUSE-GROUPBUYDETAIL", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    HuoDongDetailActivity_.super.requestDetail();
                }
                catch(Throwable e)
                {
                    // Anything thrown by the base request goes to the default uncaught-exception
                    // handler, so it is reported instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every time a layout is set, views are looked up again, listeners are reattached and
        // initViews runs again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        // Only the extras are read again; views are not rebound and no request is made.
        super.setIntent(intent);
        readIntentExtras();
    }

    // Runs the base implementation on the background executor
    @Override
    void requestShareScore()
    {
        // Same pattern as requestDetail, under the task id "share".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("share", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    HuoDongDetailActivity_.super.requestShareScore();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * id(s) stores the "id" extra that readIntentExtras reads back.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<HuoDongDetailActivity_.IntentBuilder>
    {

        private android.app.Fragment fragment;
        /**
         * Set only by the Fragment constructor; startForResult checks it first, so the result is
         * delivered to that fragment.
         */
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder id(String s)
        {
            return super.extra("id", s);
        }

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // The target is chosen in this order: support fragment, then platform fragment, then
            // context; for example, a builder made from an Activity with request code 5 calls
            // ActivityCompat.startActivityForResult(activity, intent, 5, lastOptions).
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent,i);
            else if(fragment != null)
            {
                // Options are passed only from JELLY_BEAN on, where the options overload exists.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    fragment.startActivityForResult(intent,i,lastOptions);
                else
                    fragment.startActivityForResult(intent,i);
            } else
            {
                // A context that is not an Activity cannot receive a result, so it starts the
                // activity without the request code.
                if(context instanceof Activity)
                    android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context,intent,i,lastOptions);
                else
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    context.startActivity(intent,lastOptions);
                else
                    context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Context context) {
			super(context, HuoDongDetailActivity_.class);
		}

		public IntentBuilder(Fragment fragment) {
			// getActivity() is null while the fragment is detached, so the fragment must be
			// attached when the builder is created.
			super(fragment.getActivity(), HuoDongDetailActivity_.class);
			this.supportFragment = fragment;
		}
    }
}
