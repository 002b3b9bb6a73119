/*
 * Subclass of OtherGoodsListActivity that supplies its dependencies, binds its views and runs its
 * searches off the main thread. onCreate installs viewNotifier and runs init to fetch the service
 * invoker, the user info and the type extra. It then calls the parent onCreate and setContentView.
 * Each setContentView override notifies viewNotifier, which calls onViewChanged to find the views,
 * attach click listeners and call initViews. search is overridden to queue the parent's request on
 * BackgroundExecutor under the id "getinfo". IntentBuilder starts this screen from a support
 * fragment.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherGoodsListActivity_ extends OtherGoodsListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Runs before the parent onCreate, so server, userInfo and type are set before any view code
     * needs them.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        server = SingletonServiceInvoker.getInstance(OtherGoodsListActivity_.this);
        userInfo = UserInfoManager.getInstance(OtherGoodsListActivity_.this);
        injectExtras();
    }

    /**
     * Looks up each view by id. Listener setup is skipped for any view the layout lacks. initViews
     * is called last, after every field is bound and every listener attached.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = hasViews.internalFindViewById(R.id.title_tv);
        goodsListView = hasViews.internalFindViewById(R.id.goods_listview);
        groupBuyListView = hasViews.internalFindViewById(R.id.tuangou_listview);
        searchEdit = hasViews.internalFindViewById(R.id.search_edt);
        scrollView = hasViews.internalFindViewById(R.id.layout);
        groupBuyLayout = hasViews.internalFindViewById(R.id.tuangou_layout);
        goodsLayout = hasViews.internalFindViewById(R.id.goods_layout);
        View view_sousuo_tv = hasViews.internalFindViewById(R.id.sousuo_tv);
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        if (view_sousuo_tv!= null) {
            view_sousuo_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OtherGoodsListActivity_.this.onSearch();
                }

            }
            );
        }
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OtherGoodsListActivity_.this.goBack();
                }

            }
            );
        }
        if (groupBuyListView!= null) {
            groupBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast assumes the adapter's items are BuildingInfo objects, which is what
                    // PromoListAdapter is given in initViews.
                    OtherGoodsListActivity_.this.openDetail(((BuildingInfo) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        if (goodsListView!= null) {
            goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OtherGoodsListActivity_.this.openGoodsDetail(position);
                }

            }
            );
        }
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The notifier swap makes registerOnViewChangedListener in init register into this activity's
     * viewNotifier. The previous notifier is restored before setContentView, which then fires
     * onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.a_housegoods_list);
    }

    /**
     * Re-reads the extras whenever a new intent is set. type changes only if the new extras
     * contain the key.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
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
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * A missing bundle or a missing "type" key leaves type unchanged, which is null on first
     * creation.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey("type")) {
            this.type = extras_.getString("type");
        }
    }

    /**
     * Queues the parent request with id "getinfo", no delay and serial "". That id is what the
     * parent's onDestroy cancels. Any Throwable is passed to the default uncaught-exception
     * handler instead of being lost inside the task.
     */
    @Override
    void search(final List<String> type, final String keyword) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {

            @Override
            public void execute() {
                try {
                    OtherGoodsListActivity_.super.search(type, keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Entry point when launching from a support Fragment. The fragment's activity becomes the
     * context, and the fragment is kept for startForResult.
     */
    public static OtherGoodsListActivity_.IntentBuilder builderFor(Fragment fragment) {
        return new OtherGoodsListActivity_.IntentBuilder(fragment);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<OtherGoodsListActivity_.IntentBuilder>
    {

        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), OtherGoodsListActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Prefers the support fragment so the result returns to it. Otherwise it uses the native
         * fragment, then an Activity context through ActivityCompat. A non-Activity context can
         * only start the screen plainly, so requestCode is not used there. lastOptions is passed
         * only where the API level allows it.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        nativeFragment.startActivityForResult(intent, requestCode);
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
