/*
 * Adds the lifecycle and view wiring on top of SureOderActivity. onCreate installs this instance's
 * notifier, sets up the user, requester and dialog, and reads the intent extras before
 * super.onCreate runs. It then inflates a_sureorder. Each setContentView variant fires
 * onViewChanged, which finds the views, attaches the back and submit click handlers, and finally
 * calls fillViews, so extras are always read before views are filled. requestJoinGroupBuy is moved
 * onto a background task whose id matches the one cancelled in onDestroy. IntentBuilder starts
 * this activity and puts a bean extra under the key readExtras_ expects.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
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

public final class SureOderActivity_ extends SureOderActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the listener registered inside init_ lands on
        // onViewChangedNotifier_. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, and the resulting view callback fills the
        // views from fields that init_ has already read.
        setContentView(R.layout.a_sureorder);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change rebinds every view field and click listener to the
        // new hierarchy and refills it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras; only fields whose key is present in the new intent
        // change, and the others keep their earlier values.
        readExtras_();
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with whichever notifier is currently installed, which in onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        readExtras_();
    }

    /**
     * Every key is optional. A missing key leaves its field untouched, which is null the first
     * time, and a null bundle changes nothing.
     */
    private void readExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("bean")) {
                this.bean = (TuangouDetailListBean) extras_.getSerializable("bean");
            }
            if (extras_.containsKey("buildid")) {
                this.buildid = extras_.getString("buildid");
            }
            if (extras_.containsKey("tgid")) {
                this.tgid = extras_.getString("tgid");
            }
            if (extras_.containsKey("pic")) {
                this.pic = extras_.getString("pic");
            }
            if (extras_.containsKey("oneclass")) {
                this.oneclass = extras_.getString("oneclass");
            }
            if (extras_.containsKey("m_name")) {
                this.m_name = extras_.getString("m_name");
            }
            if (extras_.containsKey("fwprice")) {
                this.fwprice = extras_.getString("fwprice");
            }
            if (extras_.containsKey("type")) {
                this.type = extras_.getString("type");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title_tv = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        label = (TextView) hasViews.internalFindViewById(R.id.label);
        buildingnum = (TextView) hasViews.internalFindViewById(R.id.buildingnum);
        price = (TextView) hasViews.internalFindViewById(R.id.price);
        shopname = (TextView) hasViews.internalFindViewById(R.id.shopname);
        totalprice = (TextView) hasViews.internalFindViewById(R.id.totalprice);
        tv = (TextView) hasViews.internalFindViewById(R.id.tv);
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        housepic = (ImageView) hasViews.internalFindViewById(R.id.housepic);
        // The back and submit controls are looked up as plain Views, and each listener is attached
        // only if that id exists in the current layout.
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        View view_submitorder_tv = hasViews.internalFindViewById(R.id.submitorder_tv);

        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SureOderActivity_.this.left_btn();
                }
            });
        }

        if (view_submitorder_tv != null) {
            view_submitorder_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SureOderActivity_.this.submitorder_tv();
                }
            });
        }

        // fillViews runs last so that every view field it uses has already been assigned.
        fillViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails where the result is used,
        // not here.
        return (T) findViewById(id);
    }

    @Override
    void requestJoinGroupBuy() {
        // runs the request on a background thread under the method's id
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HOUSE-JOINGROUPBUY", 0L, "") {
            @Override
            public void execute() {
                try {
                    SureOderActivity_.super.requestJoinGroupBuy();
                } catch (Throwable e) {
                    // Any failure is passed to the default uncaught-exception handler so it is not
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Callers chain extras onto the returned builder and then start the activity.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SureOderActivity_.class);
        }

        /**
         * The bean is stored under "bean", the key readExtras_ reads. The other fields need their
         * own extras under their field names.
         */
        public IntentBuilder setBean(TuangouDetailListBean bean) {
            return super.extra("bean", bean);
        }

        /**
         * Precedence is support fragment, then platform fragment, then an Activity context. Any
         * other context gets a plain startActivity, where no result can come back. The options
         * bundle is passed only on API 16 and above, where those overloads exist.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                // ActivityCompat takes the options bundle on every API level.
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter lets the caller apply a transition after the launch.
            return new PostActivityStarter(context);
        }

    }

}
