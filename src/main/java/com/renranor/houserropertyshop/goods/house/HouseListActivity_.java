/*
 * Extends the house list screen so that its views, click handlers and slow calls are wired up at
 * runtime. onCreate makes this activity's own view-change notifier current while init_ registers
 * the listener and injects the request invoker and the loading dialog; it then restores the
 * previous notifier and sets the layout. Each setContentView call fires the notifier, which runs
 * onViewChanged to bind the views, attach the handlers and call initViews. The filter search,
 * keyword search and area list requests run as background tasks, and a nested builder launches the
 * screen from a support fragment.
 */
package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.ClearEditText;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HouseListActivity_ extends HouseListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that receives the registration made in init_ and is fired from each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HouseListActivity_() {
    }

    // Registers this activity for view binding and injects its beans.
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both beans are assigned before super.onCreate runs, so they are ready before the layout
        // is set and before initViews starts sending requests.
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    /**
     * Builds the intent with the fragment's activity as its context and keeps the fragment itself,
     * so that startForResult can route the result back to that fragment.
     */
    public static HouseListActivity_.HouseListIntentBuilder_ intentFrom(Fragment fragment) {
        return new HouseListActivity_.HouseListIntentBuilder_(fragment);
    }

    @Override
    void searchByFilter(final String area, final String content, final String wuye, final String price, final String moreword) {
        // Runs the superclass filter search on a BackgroundExecutor task tagged "select" with no
        // delay, so the caller returns at once; the tag lets BackgroundExecutor.cancelAll target
        // this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("select", 0, "") {


            @Override
            public void execute() {
                try {
                    HouseListActivity_.super.searchByFilter(area, content, wuye, price, moreword);
                } catch (Throwable e) {
                    // A Throwable from the task would otherwise end inside the executor; handing
                    // it to the default handler reports it the same way as an uncaught crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TextView) finder.internalFindViewById(R.id.title_tv));
        areaTab = ((TextView) finder.internalFindViewById(R.id.area_tv));
        typeTab = ((TextView) finder.internalFindViewById(R.id.type_tv));
        priceTab = ((TextView) finder.internalFindViewById(R.id.price_tv));
        moreTab = ((TextView) finder.internalFindViewById(R.id.more_tv));
        houseListView = ((NoScrollListView) finder.internalFindViewById(R.id.house_listview));
        homeListView = ((NoScrollListView) finder.internalFindViewById(R.id.tuangou_listview));
        searchEdit = ((ClearEditText) finder.internalFindViewById(R.id.search_edt));
        scrollView = ((ScrollView) finder.internalFindViewById(R.id.scrollView));
        tuanGouLayout = ((LinearLayout) finder.internalFindViewById(R.id.tuangou_layout));
        buildingLayout = ((LinearLayout) finder.internalFindViewById(R.id.goods_layout));
        // These two views are needed only for their click handlers, so they are not kept in
        // fields.
        View view_sousuo_tv = finder.internalFindViewById(R.id.sousuo_tv);
        View view_left_btn = finder.internalFindViewById(R.id.left_btn);
        if (view_sousuo_tv!= null) {
            view_sousuo_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    searchFromInput();
                }

            });
        }
        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if (areaTab != null) {
            areaTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    toggleAreaDropdown();
                }
            });
        }
        if (typeTab != null) {
            typeTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleTypeDropdown();
                }
            });
        }
        if (priceTab != null) {
            priceTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    togglePriceDropdown();
                }
            });
        }
        if (moreTab != null) {
            moreTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleNearbyDropdown();
                }
            });
        }
        if (homeListView != null) {
            homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter item at the tapped position is cast to BuildingInfo, so this
                    // list's adapter must hold BuildingInfo items.
                    openItemDetail(((BuildingInfo) adapterView.getAdapter().getItem(i)));
                }
            });
        }
        if (houseListView != null) {
            houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Unlike the other list, this one passes on only the tapped position.
                    openHouseDetail(i);
                }
            });
        }
        // initViews runs last, after every field and listener above is in place.
        initViews();
    }

    @Override
    void searchByKeyword(final String keyword) {
        // Same pattern as searchByFilter, but under the tag "search".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("search", 0, "") {


            @Override
            public void execute() {
                try {
                    HouseListActivity_.super.searchByKeyword(keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and takes whatever type the caller assigns, so a wrong view type
        // fails with ClassCastException at the call site rather than here.
        return ((T) findViewById(id));
    }

    @Override
    void requestAreaList() {
        // Loads the area list off the main thread under the tag "area".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("area", 0, "") {
            @Override
            public void execute() {
                try {
                    HouseListActivity_.super.requestAreaList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The static registration in init_ goes to whichever notifier is
        // current, so this activity's notifier is made current first and the previous one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which binds the views and runs initViews.
        setContentView(R.layout.a_house_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the layout is in place, so findViewById can find the
        // new views.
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

    /**
     * Builder returned by intentFrom; it inherits the intent, the context and the launch options
     * from ActivityIntentBuilder.
     */
    public static class HouseListIntentBuilder_
        extends ActivityIntentBuilder<HouseListActivity_.HouseListIntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public HouseListIntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HouseListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, platform fragment, activity,
            // and last a bare context, which can only start the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The overloads that take an options bundle exist from API 16 (Jelly Bean), so
                    // older devices start the screen without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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
            // Returned so the caller can chain post-launch calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
