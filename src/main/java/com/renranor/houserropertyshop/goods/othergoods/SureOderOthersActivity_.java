/*
 * Prepares SureOderOthersActivity at creation and runs its join request off the main thread.
 * onCreate swaps in its own view notifier, injects the user info, request sender and loading
 * dialog and reads the extras, runs the parent's onCreate, and then sets the layout. Setting the
 * layout fires onViewChanged, which binds the views, wires the back and submit taps and calls
 * bindViews. joinGroupBuy is moved onto a background task, and the nested builder starts this
 * activity with the item as an extra.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SureOderOthersActivity_ extends SureOderOthersActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during onCreate; each setContentView overload notifies it
     * so the views are bound again.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static SureOderOthersIntentBuilder intentBuilder(Context context) {
        return new SureOderOthersIntentBuilder(context);
    }

    /**
     * Runs before the parent's onCreate, so the helpers and extras are ready when that runs. The
     * registration reaches viewNotifier because onCreate has just made it the current notifier.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        loadExtras();
    }

    /**
     * A field changes only when its key is present; a missing key leaves the earlier value. The
     * keys map as bean to groupBuyItem, type to categoryType, buildid to buildId, tgid to
     * tuangouId, pic to picUrl, oneclass to oneClass and m_name to merchantName.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("bean")) {
                // The extra must be a serialized TuangouDetailListBean, or this cast throws
                // ClassCastException.
                groupBuyItem = ((TuangouDetailListBean) extras_.getSerializable("bean"));
            }
            if (extras_.containsKey("type")) {
                categoryType = extras_.getString("type");
            }
            if (extras_.containsKey("buildid")) {
                buildId = extras_.getString("buildid");
            }
            if (extras_.containsKey("tgid")) {
                tuangouId = extras_.getString("tgid");
            }
            if (extras_.containsKey("pic")) {
                picUrl = extras_.getString("pic");
            }
            if (extras_.containsKey("oneclass")) {
                oneClass = extras_.getString("oneclass");
            }
            if (extras_.containsKey("m_name")) {
                merchantName = extras_.getString("m_name");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view id missing from the layout gives null here; only the back and submit views are
        // null-checked.
        titleView = (TextView) finder.internalFindViewById(R.id.title_tv);
        productTitleView = (TextView) finder.internalFindViewById(R.id.title);
        typeLabel = (TextView) finder.internalFindViewById(R.id.label);
        buildingNumView = (TextView) finder.internalFindViewById(R.id.buildingnum);
        priceView = (TextView) finder.internalFindViewById(R.id.price);
        shopNameView = (TextView) finder.internalFindViewById(R.id.shopname);
        totalPriceView = (TextView) finder.internalFindViewById(R.id.totalprice);
        hintView = (TextView) finder.internalFindViewById(R.id.tv);
        productImageView = (ImageView) finder.internalFindViewById(R.id.image);
        housePicView = (ImageView) finder.internalFindViewById(R.id.housepic);
        infoLayout = (LinearLayout) finder.internalFindViewById(R.id.layout);
        remarkEdit = (EditText) finder.internalFindViewById(R.id.beizhu_edt);
        View view_left_btn = finder.internalFindViewById(R.id.left_btn);
        View view_submitorder_tv = finder.internalFindViewById(R.id.submitorder_tv);

        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            }
            );
        }
        if (view_submitorder_tv!= null) {
            view_submitorder_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitOrder();
                }
            }
            );
        }
        // bindViews reads groupBuyItem and categoryType, which are loaded from the extras before
        // the layout is set.
        bindViews();
    }

    @SuppressWarnings({
        "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so a wrong target type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    void joinGroupBuy() {
        // The request is built and sent on a worker thread under the id "submit", the id the
        // parent's onDestroy cancels. submitOrder returns as soon as the task is queued.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("submit", 0L, "") {
            @Override
            public void execute() {
                try {
                    SureOderOthersActivity_.super.joinGroupBuy();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped before injection so the listener registers on viewNotifier, and
        // restored after the parent's onCreate. setContentView still notifies viewNotifier through
        // the field.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, and so bindViews, with every injected
        // field already set.
        setContentView(R.layout.a_sureorders);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation lets onViewChanged find the new views. The other overloads do
        // the same.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloading keeps the extra-backed fields in step with the new intent.
        loadExtras();
    }

    /**
     * Builds the intent for this activity; withBean returns the builder so calls can be chained.
     */
    public static class SureOderOthersIntentBuilder extends ActivityIntentBuilder<SureOderOthersIntentBuilder> {

        private Fragment appFragment;
        private android.support.v4.app.Fragment supportFragment;

        public SureOderOthersIntentBuilder(Context context) {
            super(context, SureOderOthersActivity_.class);
        }

        public SureOderOthersIntentBuilder withBean(TuangouDetailListBean bean) {
            // Stored under "bean", the key loadExtras casts back into groupBuyItem.
            return super.extra("bean", bean);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then the calling activity.
            // A plain context starts the activity without a result, so requestCode is unused in
            // that branch.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        appFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        appFragment.startActivityForResult(intent, requestCode);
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
