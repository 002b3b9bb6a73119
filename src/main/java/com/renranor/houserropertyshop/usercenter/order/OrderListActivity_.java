/*
 * Adds startup wiring to the order list. init fills userSession and requestSender before the base
 * onCreate runs. setContentView then fires onViewChanged, which finds the list and title views,
 * hooks up the back button and row clicks, and calls initViews. loadOrders is moved onto a
 * background task with id orderlist, the same id the base onDestroy cancels. The nested builder
 * starts this screen from a support fragment.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListActivity_ extends OrderListActivity implements HasViews, OnViewChangedListener {


    /**
     * Instance notifier made current during onCreate; each setContentView overload calls
     * notifyViewChanged on it.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has just made current, which is viewBinder.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userSession = UserInfoManager.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
    }

    /**
     * The only entry point takes a support Fragment. The fragment must be attached, because its
     * activity becomes the builder's context.
     */
    public static OrderListActivity_.OrderListIntentBuilder intentBuilder(Fragment fragment) {
        return new OrderListActivity_.OrderListIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderListActivity_.this.goBack();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's adapter item is cast to OrderBean and handed to openDetail.
                    // Positions follow the adapter, so sample rows can also be opened until real
                    // data arrives.
                    OrderListActivity_.this.openDetail(((OrderBean) parent.getAdapter().getItem(position)));
                }
            });
        }
        // initViews runs after both view fields are set, because it writes titleView and attaches
        // the adapter to listView.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    @Override
    void loadOrders() {
        // The request runs on a worker thread; its reply reaches the UI only through onResult and
        // the base handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("orderlist", 0L, "") {
            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.loadOrders();
                } catch (Throwable e_) {
                    // Failures go to the default uncaught handler instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewBinder is current only while init and the base onCreate run; the previous notifier
        // is restored before setContentView.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // This call reaches onViewChanged, which ends in initViews and the first loadOrders.
        setContentView(R.layout.a_orderlist);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling any setContentView overload again rebinds the views and reruns initViews,
        // including another fetch.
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

    public static class OrderListIntentBuilder extends ActivityIntentBuilder<OrderListActivity_.OrderListIntentBuilder> {

        /**
         * Set by the constructor, so startForResult takes the support-fragment branch and the
         * result comes back to that fragment's onActivityResult; lastOptions is not used on that
         * path.
         */
        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public OrderListIntentBuilder(Fragment fragment) {
            // fragment.getActivity() becomes the context, and a null fragment throws
            // NullPointerException here.
            super(fragment.getActivity(), OrderListActivity_.class);
            supportFragment = fragment;
        }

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
