/*
 * Supplies the views, dependencies and intent data that ChoosePaytypeActivity uses, plus the
 * builder that starts it. onCreate injects the user info, loading dialog and service invoker,
 * reads the orderno and price extras, and then sets the layout. Every setContentView overload
 * notifies onViewChanged, which finds the widgets, attaches the click listeners and finally calls
 * initUi. requestAlipaySign is overridden to run the parent's request on a background task tagged
 * "privateKey", the tag the parent's onDestroy cancels. ChoosePaytypeBuilder writes extras under
 * the same keys readIntentExtras reads.
 */
package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import android.support.v4.app.ActivityCompat;

public final class ChoosePaytypeActivity_
    extends ChoosePaytypeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public static ChoosePaytypeBuilder builder(Context context) {
        return new ChoosePaytypeBuilder(context);
    }

    private void initInjection(Bundle bundle) {
        // Registers this activity with whichever notifier is current, which onCreate has just set
        // to injectionHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
        // Extras are read before the layout is set, so price is ready when initUi copies it into
        // priceView.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras or keys leave the fields unchanged, so price and orderNo stay null on a
        // first start without them.
        if (extras_!= null) {
            if (extras_.containsKey("orderno")) {
                orderNo = extras_.getString("orderno");
            }
            if (extras_.containsKey("price")) {
                price = extras_.getString("price");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.price_tv));
        alipayCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.alipay_checkbox));
        wechatCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.wechat_checkbox));
        // These four views are only needed to attach listeners, so they stay local rather than
        // becoming fields.
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        View view_alipay_layout = hasViews.internalFindViewById(R.id.alipay_layout);
        View view_wechatpay_layout = hasViews.internalFindViewById(R.id.wechatpay_layout);
        View view_paynow_tv = hasViews.internalFindViewById(R.id.paynow_tv);
        // Each listener is attached only if its view exists in the layout; a missing id just
        // leaves that action unwired.
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        if (view_alipay_layout!= null) {
            view_alipay_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectAlipay();
                }
            });
        }
        if (view_wechatpay_layout!= null) {
            view_wechatpay_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectWechat();
                }
            });
        }
        if (view_paynow_tv!= null) {
            view_paynow_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    submitPayment();
                }
            });
        }
        // initUi runs last, after every field it uses has been bound.
        initUi();
    }

    @Override
    void requestAlipaySign(String content) {
        // Runs with delay 0 and an empty serial, so the sign request is sent off the calling
        // thread. The anonymous task captures content, so the parameter must stay effectively
        // final.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("privateKey", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChoosePaytypeActivity_.super.requestAlipaySign(content);
                } catch (Throwable localThrowable) {
                    // Any failure is handed to the default uncaught exception handler instead of
                    // vanishing on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in injectionHelper around initInjection makes the registration inside it land
        // on this activity's own notifier. The previous notifier is restored before the view is
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what triggers onViewChanged, through the override below.
        setContentView(R.layout.a_choosepaytype);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so the lookups in onViewChanged see the
        // new view hierarchy.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is re-read at once, so orderNo and price follow the latest intent.
        // A price already shown in priceView is not updated here.
        readIntentExtras();
    }

    public static class ChoosePaytypeBuilder
        extends ActivityIntentBuilder<ChoosePaytypeBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ChoosePaytypeBuilder(Context context) {
            super(context, ChoosePaytypeActivity_.class);
        }

        /**
         * Stored under "orderno", the key readIntentExtras reads.
         */
        public ChoosePaytypeBuilder orderNo(String orderNo) {
            return super.extra("orderno", orderNo);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launch source in this order: support fragment, framework fragment, an
            // Activity context through ActivityCompat, and otherwise a plain startActivity that
            // drops the request code and so delivers no result. Options reach the framework
            // fragment and the plain context calls only on Jelly Bean and later.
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

        /**
         * Stored as a string under "price". initUi shows it in priceView, and submitPayment parses
         * it back from that view.
         */
        public ChoosePaytypeBuilder price(String price) {
            return super.extra("price", price);
        }

    }

}
