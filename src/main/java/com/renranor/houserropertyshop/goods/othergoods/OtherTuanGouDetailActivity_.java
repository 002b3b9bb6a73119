/*
 * Runs the group-buy detail screen's setup and threading around OtherTuanGouDetailActivity.
 * onCreate swaps in its own view notifier, injects the user, server and loading-dialog helpers and
 * reads the id and type extras, runs the parent's onCreate, and then sets the layout. Setting the
 * layout fires onViewChanged, which binds every view field, attaches the click handlers and calls
 * initViews. loadDetail and requestSharePoints are moved onto background tasks. The nested builder
 * puts id and type into an intent and starts this activity from a context or a support fragment.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherTuanGouDetailActivity_ extends OtherTuanGouDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate; every setContentView overload notifies it,
     * so the view fields are looked up again on each content change.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * The builder targets this subclass, so the injection and view binding below run when the
     * screen opens.
     */
    public static OtherTuanGouDetailIntentBuilder intentBuilder(Context context) {
        return new OtherTuanGouDetailIntentBuilder(context);
    }

    /**
     * This runs before super.onCreate, so user, server, loadingDialog, id and type are
     * already set when the parent's onCreate runs. Registration attaches this listener to the
     * current notifier, which onCreate has just swapped to viewNotifier.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        user = UserInfoManager.getInstance(this);
        server = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        loadExtras();
    }

    /**
     * The fragment's activity becomes the context, and the fragment is kept so startForResult
     * sends the result back to that fragment.
     */
    public static OtherTuanGouDetailIntentBuilder fragmentBuilder(android.support.v4.app.Fragment fragment) {
        return new OtherTuanGouDetailIntentBuilder(fragment);
    }

    /**
     * A field is overwritten only when its key is present. With no extras, or with a key missing,
     * the field keeps its earlier value. setIntent calls this again, so a new intent refreshes
     * id and type.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                id = extras_.getString("id");
            }
            if (extras_.containsKey("type")) {
                type = extras_.getString("type");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup gives null when the id is not in the current layout; only the four clickable
        // views below are null-checked before use.
        title_tv = (TextView) finder.internalFindViewById(R.id.title_tv);
        type_tv = (TextView) finder.internalFindViewById(R.id.type_tv);
        house_tv = (TextView) finder.internalFindViewById(R.id.house_tv2);
        title = (TextView) finder.internalFindViewById(R.id.title);
        servefee = (TextView) finder.internalFindViewById(R.id.servefee);
        price = (TextView) finder.internalFindViewById(R.id.price);
        busyaddress = (TextView) finder.internalFindViewById(R.id.busyaddress);
        busytel = (TextView) finder.internalFindViewById(R.id.busytel);
        stime = (TextView) finder.internalFindViewById(R.id.stime);
        etime = (TextView) finder.internalFindViewById(R.id.etime);
        vip_tv = (TextView) finder.internalFindViewById(R.id.vip_tv);
        topimg = (ImageView) finder.internalFindViewById(R.id.topimg);
        right_img = (ImageView) finder.internalFindViewById(R.id.right_img);
        right_btn = (RelativeLayout) finder.internalFindViewById(R.id.right_btn);
        activity_time_tv = (TextView) finder.internalFindViewById(R.id.activity_time_tv);
        framelayout = (FrameLayout) finder.internalFindViewById(R.id.framelayout);
        lv = (NoScrollListView) finder.internalFindViewById(R.id.nolistView);
        parent = (LinearLayout) finder.internalFindViewById(R.id.parent);
        webview = (WebView) finder.internalFindViewById(R.id.webview);
        webview2 = (WebView) finder.internalFindViewById(R.id.webview2);
        join_btn = (TextView) finder.internalFindViewById(R.id.join_btn);
        lable_layout = (LinearLayout) finder.internalFindViewById(R.id.lable_layout);
        // These two views only need listeners, so they stay local instead of becoming fields.
        View view_left_btn = finder.internalFindViewById(R.id.left_btn);
        View view_phone_tv = finder.internalFindViewById(R.id.phone_tv);

        if (right_btn!= null) {
            right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShareDialog();
                }
            }
            );
        }
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            }
            );
        }
        if (join_btn!= null) {
            join_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onJoinClick();
                }
            }
            );
        }
        if (view_phone_tv!= null) {
            view_phone_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBusy();
                }
            }
            );
        }
        // Runs last, after every field is assigned and every listener attached, so initViews can
        // rely on all of them.
        initViews();
    }

    @SuppressWarnings({
        "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    void loadDetail() {
        // The parent's loadDetail runs on a worker thread under the task id "detail", with no
        // delay and an empty serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("detail", 0L, "") {
            @Override
            public void execute() {
                try {
                    OtherTuanGouDetailActivity_.super.loadDetail();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught-exception handler, so a failure
                    // in the task is reported as it would be on this thread instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The notifier is swapped first so that the registration in
        // initInjections attaches to viewNotifier. The previous notifier is restored after the
        // parent's onCreate so later registrations go back to it. setContentView still reaches
        // viewNotifier because it uses the field directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after injection and the parent's onCreate. This call triggers
        // onViewChanged through the override below, so initViews sees id, type and the helpers
        // already in place.
        setContentView(R.layout.activity_tuangoudetail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent inflates means onViewChanged finds the new views. The same
        // holds for the other two overloads.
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
     * This keeps id and type in step with the intent that getIntent now returns.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void requestSharePoints() {
        // Same pattern as loadDetail, with the task id "share".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("share", 0L, "") {
            @Override
            public void execute() {
                try {
                    OtherTuanGouDetailActivity_.super.requestSharePoints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the intent for this activity. Each with-method returns the builder so calls can be
     * chained before start or startForResult.
     */
    public static class OtherTuanGouDetailIntentBuilder extends ActivityIntentBuilder<OtherTuanGouDetailIntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment appFragment;

        public OtherTuanGouDetailIntentBuilder(Context context) {
            super(context, OtherTuanGouDetailActivity_.class);
        }

        public OtherTuanGouDetailIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OtherTuanGouDetailActivity_.class);
            supportFragment = fragment;
        }

        public OtherTuanGouDetailIntentBuilder withId(String id) {
            // Stored under "id", the key loadExtras reads into the id field.
            return super.extra("id", id);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, platform fragment, calling
            // activity, then a plain context. Only the plain-context branch drops requestCode,
            // since it starts the activity without asking for a result. Launch options are passed
            // only on JELLY_BEAN and later where the overload needs them.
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
                        // ActivityCompat chooses the options-aware call on platform versions that
                        // support it, so no SDK check is needed here.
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

        public OtherTuanGouDetailIntentBuilder withType(String type) {
            // Stored under "type", which loadExtras reads into the type field.
            return super.extra("type", type);
        }
    }
}
