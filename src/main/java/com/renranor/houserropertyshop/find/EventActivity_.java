/*
 * Wires EventActivity up at run time. onCreate makes viewHelper the current notifier while init_
 * registers this activity, sets requester and reads extras. After super.onCreate the layout is
 * set, which makes viewHelper call onViewChanged; that looks up views, attaches click handlers and
 * finally calls initViews. requestList is overridden to run the parent's request on a background
 * task tagged "getinfo", and IntentBuilder puts the "bean" and "content" extras that injectExtras
 * reads.
 */
package com.renranor.houserropertyshop.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventActivity_
    extends EventActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier; each setContentView
     * below fires it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static EventActivity_.IntentBuilder intentBuilder(Context context) {
        return new EventActivity_.IntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so requester, listBean and keyword are set before any
     * EventActivity code in onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requester = SingletonServiceInvoker.getInstance(this);
        injectExtras();
    }

    public static EventActivity_.IntentBuilder intentBuilderFor(Fragment supportFragment) {
        return new EventActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces; restoring it afterwards confines this
        // activity's registration to viewHelper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so onViewChanged and initViews run once the
        // activity is created.
        setContentView(R.layout.activity_event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so views and listeners are looked up again for
        // whatever content is set.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras for the new intent; a key missing from it leaves the old listBean or
        // keyword in place.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    // reads the "bean" and "content" extras of the current intent
    private void injectExtras() {
        // getExtras gives null for an intent without extras, in which case both fields stay
        // unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("bean")) {
                // Must be the Serializable ListBean that withBean stored; any other type throws
                // ClassCastException here.
                listBean = ((ListBean) extras_.getSerializable("bean"));
            }
            if (extras_.containsKey("content")) {
                keyword = extras_.getString("content");
            }
        }
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each lookup is null when the layout lacks that id; only left_btn and listView are
        // checked before use.
        listView = ((ListView) hasViews.internalFindViewById(R.id.event_listview));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        {
            View view = hasViews.internalFindViewById(R.id.left_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        goBack();
                    }

                }
                );
            }
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openDetail(position);
                }

            }
            );
        }
        // Called last, so views are bound and listeners attached before initViews starts the
        // request.
        initViews();
    }

    @Override
    void requestList() {
        // "getinfo" is the tag onDestroy cancels; delay 0 lets the task run as soon as the
        // executor picks it up.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0, "") {


            @Override
            public void execute() {
                try {
                    EventActivity_.super.requestList();
                } catch (Throwable e) {
                    // Any Throwable from the request goes to the default uncaught-exception
                    // handler, as an uncaught error on an ordinary thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<EventActivity_.IntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment platformFragment;

        public IntentBuilder(Context context) {
            super(context, EventActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as context and keeps the fragment, so startForResult
            // can deliver the result to it.
            super(fragment.getActivity(), EventActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The key "bean" must match injectExtras, as "content" must for withContent below.
         */
        public EventActivity_.IntentBuilder withBean(ListBean bean) {
            return super.extra("bean", bean);
        }

        public EventActivity_.IntentBuilder withContent(String content) {
            return super.extra("content", content);
        }

        /**
         * Picks the starter in this order: support fragment, platform fragment, Activity context,
         * then any other context, where no result can come back and requestCode goes unused.
         * Options are passed only on API 16 and later, where the Bundle overloads exist.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (platformFragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        platformFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        platformFragment.startActivityForResult(intent, requestCode);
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
            // The returned starter lets the caller chain a transition after starting.
            return new PostActivityStarter(context);
        }

    }

}
