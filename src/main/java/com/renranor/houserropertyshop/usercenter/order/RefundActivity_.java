/*
 * Extends RefundActivity with the wiring it needs at runtime. onCreate fills the user, service and
 * loading-dialog fields and reads the OrderBean extra. setContentView with R.layout.a_refund then
 * triggers onViewChanged, which binds the views, hooks the back and OK buttons to close and
 * submitRefund, and calls initViews. sendRefundRequest is moved onto a background thread.
 * IntentBuilder carries the order under the same "orderBean" key that loadExtras reads.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RefundActivity_
    extends RefundActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Every setContentView overload fires this notifier, so the view fields are rebound after each
     * content change.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so the helper fields and order are already set when
     * RefundActivity's own onCreate runs. Registering adds this activity to whichever notifier is
     * current, which onCreate has just made viewNotifier.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userSession = UserInfoManager.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        loadExtras();
    }

    /**
     * Leaves order unchanged when the intent has no extras or no "orderBean" key, so it can stay
     * null.
     */
    private void loadExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderBean")) {
                order = ((OrderBean) extras_.getSerializable("orderBean"));
            }
        }
    }

    /**
     * Called through viewNotifier after each setContentView. A view missing from the layout leaves
     * its field null, and a missing button just gets no listener. initViews runs last, so it sees
     * every bound field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.name_tv));
        typeView = ((TextView) hasViews.internalFindViewById(R.id.type_tv));
        orderNoView = ((TextView) hasViews.internalFindViewById(R.id.orderno_tv));
        orderTimeView = ((TextView) hasViews.internalFindViewById(R.id.order_time_tv));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.price_tv));
        reasonEdit = ((EditText) hasViews.internalFindViewById(R.id.reason_edt));
        productImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        View view_ok_btn = hasViews.internalFindViewById(R.id.ok_btn);
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    close();
                }

            });
        }
        if (view_ok_btn!= null) {
            view_ok_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitRefund();
                }

            });
        }
        initViews();
    }

    /**
     * Unchecked cast: the type the caller expects must match the real view class, or a
     * ClassCastException appears where the result is used.
     */
    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    /**
     * Runs the parent's request off the main thread under the task id "refund" with no delay, and
     * the caller returns at once. Any throwable is handed to the default uncaught-exception
     * handler instead of staying inside the executor.
     */
    @Override
    void sendRefundRequest() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("refund", 0L, "") {


            @Override
            public void execute() {
                try {
                    RefundActivity_.super.sendRefundRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The previous notifier is restored before setContentView, yet binding still happens because
     * setContentView calls viewNotifier directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.a_refund);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Keeps order in step with a replacement intent; the already-bound views are not refreshed
     * here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, RefundActivity_.class);
        }

        /**
         * Stores the order as a Serializable extra under the key loadExtras reads.
         */
        public IntentBuilder setBean(OrderBean bean) {
            return super.extra("orderBean", bean);
        }

        /**
         * Starts from the first available host: support fragment, then platform fragment, then an
         * Activity context. A plain Context cannot receive results, so it falls back to
         * startActivity and requestCode is ignored. Before Jelly Bean, the platform-fragment and
         * plain-context calls drop lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
