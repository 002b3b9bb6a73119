/*
 * Concrete HomeFragment that fills in what the base class leaves open: it injects userInfo and
 * requester during onCreate, inflates f_home, binds every view field and click listener once the
 * view exists, and then calls initViews. Both request methods are overridden to run the base
 * request on a tagged BackgroundExecutor task, so network work does not run on the calling thread.
 * The order is onCreate for injection, onCreateView to store rootView, and onViewCreated to
 * trigger onViewChanged. onDestroyView then clears rootView and every bound field.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.mybanner.Banner;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view finder through HasViews, and as the listener that is told when the view is
 * ready.
 */
public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout; internalFindViewById searches only inside it.
     */
    private View rootView;
    /**
     * Holds this fragment as its listener; onViewCreated uses it to call onViewChanged.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for helper only during injection, so
        // registerOnViewChangedListener in initInjections lands on this fragment's helper. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        // Injection runs before super.onCreate, so the fields are set before any base-class
        // creation code runs.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both instances come from getInstance with the host activity; getActivity is non-null
        // here because onCreate runs after the fragment is attached.
        userInfo = UserInfoManager.getInstance(getActivity());
        requester = SingletonServiceInvoker.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class is kept. Only a null result falls back to inflating
        // f_home, without attaching it to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the finder once the view is in place, so
        // lookups search the new rootView.
        helper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field is cast to its expected widget type. An id missing from the layout leaves the
        // field null, and a widget of the wrong type throws ClassCastException.
        rootLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout));
        leftButton = ((RelativeLayout) finder.internalFindViewById(R.id.left_btn));
        titleView = ((TextView) finder.internalFindViewById(R.id.title_tv));
        banner = ((Banner) finder.internalFindViewById(R.id.layout_banner));
        jingxuanListView = ((NoScrollListView) finder.internalFindViewById(R.id.jingxuan_listview));
        xinshouListView = ((NoScrollListView) finder.internalFindViewById(R.id.xinshou_listview));
        pinpaiListView = ((NoScrollListView) finder.internalFindViewById(R.id.pinpai_listview));
        pintuanListView = ((NoScrollListView) finder.internalFindViewById(R.id.pintuan_listview));
        managerLayout = ((LinearLayout) finder.internalFindViewById(R.id.manager_layout));
        refreshScrollView = ((PullToRefreshScrollView) finder.internalFindViewById(R.id.pulltorefreshscrollview));
        {
            // Each clickable cell gets a listener only if the layout contains it. Category cells
            // go to onCategoryClick with the clicked view, whose id selects the screen.
            View view = finder.internalFindViewById(R.id.house_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.car_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.edu_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.jinrong_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.trip_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.baoxian_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.zhuanqu_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.huodong_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onCategoryClick(view);
                    }

                });
            }
        }
        {
            // The three manager-panel cells go to onManageClick instead.
            View view = finder.internalFindViewById(R.id.baobei_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onManageClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.manage_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onManageClick(view);
                    }

                });
            }
        }
        {
            View view = finder.internalFindViewById(R.id.my_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.onManageClick(view);
                    }

                });
            }
        }
        // Each row is fetched through the adapter's getItem and cast to BuildingInfo, so every
        // adapter set on these lists must return BuildingInfo items.
        if (jingxuanListView!= null) {
            jingxuanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    HomeFragment_.this.openGoodsDetail(((BuildingInfo) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        if (xinshouListView!= null) {
            xinshouListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    HomeFragment_.this.openGoodsDetail(((BuildingInfo) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        if (pinpaiListView!= null) {
            pinpaiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    HomeFragment_.this.openGoodsDetail(((BuildingInfo) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        if (pintuanListView!= null) {
            pintuanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    HomeFragment_.this.openGoodsDetail(((BuildingInfo) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        // initViews runs last, after every field and listener above is bound, and it runs again
        // each time a new view is created.
        initViews();
    }

    @Override
    void requestBanners() {
        // The tag "banner" is the one onDestroy() cancels; keep both in step if either changes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("banner", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the base implementation directly; calling the override here would only
                    // schedule another task.
                    HomeFragment_.super.requestBanners();
                } catch (Throwable e) {
                    // Any Throwable, not only Exception, is handed to the thread's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void requestHomeList() {
        // The tag "getinfo" is the one onDestroy() cancels; keep both in step if either changes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Same pattern as requestBanners, applied to the list request.
                    HomeFragment_.super.requestHomeList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before a view is created, or after onDestroyView() clears it, every lookup yields null.
        if (rootView == null) {
            return null;
        }
        // The cast is unchecked: the caller's target type decides T, so a wrong type fails only
        // where the result is assigned.
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // Clearing rootView makes later lookups return null until the next view is created. The
        // bound widget fields are dropped too, so this fragment no longer holds the old view
        // hierarchy.
        super.onDestroyView();
        rootView = null;
        rootLayout = null;
        leftButton = null;
        titleView = null;
        banner = null;
        jingxuanListView = null;
        xinshouListView = null;
        pinpaiListView = null;
        pintuanListView = null;
        managerLayout = null;
        refreshScrollView = null;
    }

}
