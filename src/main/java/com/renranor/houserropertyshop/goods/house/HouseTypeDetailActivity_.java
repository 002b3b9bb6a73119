/*
 * Extends the house type detail screen so that its fields, listeners and background calls are
 * wired up at runtime. onCreate makes this activity's notifier current while init_ registers the
 * listener, injects the user info, the request sender and the loading dialog, and reads the "id"
 * extra; it then restores the previous notifier and sets the layout. setContentView fires
 * onViewChanged, which binds the views, attaches the click handlers and calls initViews, so the
 * detail request starts with the id already read. Both requests run as tagged background tasks,
 * and a nested builder starts the screen from a context.
 */
package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.AdvancedWebView;
import com.zhl.library.widget.NoScrollGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HouseTypeDetailActivity_ extends HouseTypeDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HouseTypeDetailActivity_() {
    }

    /**
     * Entry point that openTypeDetail uses to open the detail of another house type.
     */
    public static HouseTypeDetailActivity_.HouseTypeDetailIntentBuilder_ intentFrom(Context context) {
        return new HouseTypeDetailActivity_.HouseTypeDetailIntentBuilder_(context);
    }

    // Registers this activity for view binding, injects its beans and reads the extras.
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans and extras are set before super.onCreate, so initViews can read the user role and
        // requestDetail can send houseTypeId.
        userInfo = UserInfoManager.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        readIntentExtras();
    }

    /**
     * houseTypeId changes only when the "id" key is present. With no extras or no key it keeps its
     * previous value, which is null on first start.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("id")) {
                houseTypeId = extras.getString("id");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The container is kept as a plain View and is passed to initProgress.
        mainContainer = finder.internalFindViewById(R.id.maincontain);
        gridView = ((NoScrollGridView) finder.internalFindViewById(R.id.gridview));
        webView = ((AdvancedWebView) finder.internalFindViewById(R.id.webview));
        topImage = ((ImageView) finder.internalFindViewById(R.id.topimg));
        titleView = ((TextView) finder.internalFindViewById(R.id.title_tv));
        reportButton = ((Button) finder.internalFindViewById(R.id.baobei_btn));
        lookButton = ((Button) finder.internalFindViewById(R.id.look_btn));
        typeView = ((TextView) finder.internalFindViewById(R.id.type_tv));
        areaView = ((TextView) finder.internalFindViewById(R.id.area_tv));
        buildingView = ((TextView) finder.internalFindViewById(R.id.house_belong_tv));
        View view_left_btn = finder.internalFindViewById(R.id.left_btn);
        // Each listener is attached only when its view exists in the layout.
        if (reportButton!= null) {
            reportButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitReport();
                }

            });
        }
        if (topImage!= null) {
            // Opening the large image is left to showBigImage, which swaps this listener for one
            // that launches the pager.
            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBigImage();
                }
            });
        }
        if (lookButton!= null) {
            lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShowHouse();
                }
            });
        }
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }

        if (gridView!= null) {
            // Only the position is passed on; it is resolved against the type adapter's data.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openTypeDetail(i);
                }
            });
        }
        // initViews needs every field bound above, so it runs last.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    @Override
    void requestDetail() {
        // Tagged "detail", so that onDestroy's cancelAll for that id stops a pending or running
        // request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("detail", 0, "") {
            @Override
            public void execute() {
                try {
                    HouseTypeDetailActivity_.super.requestDetail();
                } catch (Throwable e) {
                    // Forwards any Throwable to the default handler so that a failed request is
                    // reported instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestReport() {
        // Tagged "getstate", the other id that onDestroy cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getstate", 0, "") {


            @Override
            public void execute() {
                try {
                    HouseTypeDetailActivity_.super.requestReport();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. init_ registers with whichever notifier is current, so this
        // activity's notifier is made current first and the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and runs initViews.
        setContentView(R.layout.a_housetypedetail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the new layout is attached, so the lookups find its
        // views.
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
        // A replaced intent refreshes houseTypeId, but this method sends no new detail request.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Builder returned by intentFrom; it inherits the intent, the context and the launch options
     * from ActivityIntentBuilder.
     */
    public static class HouseTypeDetailIntentBuilder_
        extends ActivityIntentBuilder<HouseTypeDetailActivity_.HouseTypeDetailIntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public HouseTypeDetailIntentBuilder_(Context context) {
            super(context, HouseTypeDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, platform fragment, activity,
            // and last a bare context, which starts the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
