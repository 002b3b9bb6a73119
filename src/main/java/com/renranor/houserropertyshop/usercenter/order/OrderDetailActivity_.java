/*
 * Extends the order-detail screen with its startup wiring: it fills the colour, session, service
 * and order fields and reads the order from the launching intent, then binds views and click
 * handlers once the layout is set. onCreate makes this instance's notifier current around the base
 * onCreate, so the listener registered in init belongs to it. setContentView then fires
 * onViewChanged, which ends by calling initPage. requestOrderDetail is moved onto a background
 * executor, and a nested builder creates the launch intent that carries the order.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_ extends OrderDetailActivity implements HasViews, OnViewChangedListener {


    /**
     * Per-instance notifier; each setContentView overload calls notifyViewChanged on it, and that
     * is the only path to onViewChanged on this activity.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Entry point used by OrderListActivity.openDetail; the builder targets this subclass, so the
     * started screen gets the injection done in init.
     */
    public static OrderDetailActivity_.OrderDetailIntentBuilder intentBuilder(Context context) {
        return new OrderDetailActivity_.OrderDetailIntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so the colour fields, userInfo, requestSender and order
     * are already set when the base onCreate runs.
     */
    private void init(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; onCreate has just made viewBinder current,
        // so this listener is attached to viewBinder.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inProgressColor = ContextCompat.getColor(this, com.renranor.houserropertyshop.R.color.orange);
        refundColor = ContextCompat.getColor(this, com.renranor.houserropertyshop.R.color.red);
        finishColor = ContextCompat.getColor(this, com.renranor.houserropertyshop.R.color.green);
        userInfo = UserInfoManager.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
        loadExtras();
    }

    /**
     * Copies the order passed under the key orderBean. With no extras, or without that key, order
     * keeps its previous value. The key must match the one used by setOrderBean in the builder
     * below.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("orderBean")) {
                // getSerializable returns Object; the cast throws ClassCastException if the extra
                // under this key is not an OrderBean.
                order = ((OrderBean) extras_.getSerializable("orderBean"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the current layout, and the cast throws
        // ClassCastException if the view with that id has another type.
        titleText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.title_tv));
        statusText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.state_tv));
        productNameText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.name_tv));
        typeText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.type_tv));
        areaText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.area_tv));
        priceText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.price_tv));
        nameText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.housename_tv));
        orderNoText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.orderno_tv));
        timeText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.order_time_tv));
        refundTimeText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.refund_time_tv));
        remarkText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.remark_tv));
        refundInfoLayout = ((LinearLayout) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.refund_layout));
        refundProgressLayout = ((LinearLayout) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.progerss_layout));
        priceLayout = ((LinearLayout) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.price_layout));
        iconView = ((ImageView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.drawable_img));
        thumbnailView = ((ImageView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.imageview));
        housePicView = ((ImageView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.house_img));
        actionButton = ((Button) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.refund_btn));
        headerLayout = ((LinearLayout) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.maincontain));
        housePicLayout = ((LinearLayout) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.house_layout));
        houseLayout = ((LinearLayout) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.house_layout2));
        refundReasonText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.rebund_reason_tv));
        markText = ((TextView) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.check_reason_tv));
        remarkLayout = ((LinearLayout) hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.remark_layout));
        // These two buttons are needed only for their click handlers, so they stay locals rather
        // than fields.
        View view_goods_btn = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.goods_btn);
        View view_left_btn = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.left_btn);
        // The null checks let the binding run against a layout that lacks one of the buttons; only
        // that button's listener is skipped.
        if (view_goods_btn != null) {
            view_goods_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.openProductDetail();
                }
            });
        }
        // actionButton is both a field and a click target, and its clicks go to openRefund.
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.openRefund();
                }
            });
        }
        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.exitPage();
                }
            });
        }
        // initPage runs last, after every view field above is assigned and every listener is set,
        // so it can read the views and the fields filled in init.
        initPage();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // The cast is unchecked, so a wrong type only surfaces as ClassCastException at the
        // caller's cast, as in onViewChanged.
        return ((T) findViewById(viewId));
    }

    @Override
    void requestOrderDetail() {
        // Runs the base request on a worker thread as task id detail, with no delay and an empty
        // serial. The base method therefore runs off the main thread, where Android does not allow
        // views to be touched directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("detail", 0L, "") {
            @Override
            public void execute() {
                try {
                    OrderDetailActivity_.super.requestOrderDetail();
                } catch (Throwable e_) {
                    // Throwables are handed to the default uncaught handler, so a failure reaches
                    // the process-wide handler instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewBinder is current only while init and the base onCreate run, so registrations made
        // in that window go to this instance; the previous notifier is restored right after.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // setContentView comes after the restore and triggers onViewChanged through viewBinder, so
        // views are bound only after init has filled the fields.
        setContentView(com.renranor.houserropertyshop.R.layout.a_orderdetail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is attached, which is why onViewChanged can find
        // the views. Calling any overload again rebinds every view and reruns initPage.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloading the extras keeps order in step with a replacement intent; the views are not
        // rebound here.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class OrderDetailIntentBuilder extends ActivityIntentBuilder<OrderDetailActivity_.OrderDetailIntentBuilder> {

        /**
         * Neither fragment field is assigned anywhere in this builder, so startForResult always
         * falls through to the context branch.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OrderDetailIntentBuilder(Context context) {
            super(context, OrderDetailActivity_.class);
        }

        public OrderDetailActivity_.OrderDetailIntentBuilder setOrderBean(OrderBean orderBean) {
            // Stores the order under orderBean, the same key that loadExtras reads back.
            return super.extra("orderBean", orderBean);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence is support fragment, then platform fragment, then an Activity
            // context, then any other context. The fragment branches route the result to that
            // fragment.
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
                    // With an Activity context, the result comes back to that activity's
                    // onActivityResult with requestCode.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive a result, so requestCode is dropped and
                        // the intent is only started. lastOptions is passed only on API 16 and up,
                        // where that overload exists.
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
