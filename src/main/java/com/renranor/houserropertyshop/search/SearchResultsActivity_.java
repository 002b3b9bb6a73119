/*
 * Subclass that connects SearchResultsActivity to the AndroidAnnotations runtime: it injects the
 * service client and intent extras, binds views and click listeners, and runs the search off the
 * main thread. In onCreate, init_ registers this activity with a notifier that is installed only
 * while super.onCreate runs; the later setContentView call fires onViewChanged, which finds views,
 * attaches listeners and calls setupViews, which in turn starts requestSearch. IntentBuilder
 * builds the launching Intent with the same "bean" and "content" keys that injectExtras reads.
 */
package com.renranor.houserropertyshop.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultsActivity_ extends SearchResultsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; each setContentView overload fires it after the base call so view
     * fields are bound right after the layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public static SearchResultsActivity_.IntentBuilder intentBuilderFor(
            Context context) {
        return new SearchResultsActivity_.IntentBuilder(context);
    }

    public static SearchResultsActivity_.IntentBuilder intentBuilderFrom(
            Fragment fragment) {
        return new SearchResultsActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current static notifier, so registerOnViewChangedListener
        // inside init_ registers with this instance's notifier; the previous one is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so dataClient, keyword and listBean are set before any view
        // callback can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, so view binding, listeners and the first search all
        // begin here.
        setContentView(R.layout.activity_searchresults);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataClient = SingletonServiceInvoker.getInstance(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Re-reads extras for the new intent; only keyword and listBean change, and the search is
        // not rerun here.
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // A field changes only when its key is present; null extras or a missing key leave the
        // earlier value in place.
        if (extras_ != null) {
            if (extras_.containsKey("content")) {
                keyword = extras_.getString("content");
            }
            if (extras_.containsKey("bean")) {
                listBean = ((ListBean)extras_.getSerializable("bean"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        tuangouListView = ((NoScrollListView) hasViews.internalFindViewById(R.id.tuangou_listview));
        goodsListView = ((NoScrollListView) hasViews.internalFindViewById(R.id.shop_listview));
        mainScroll = ((ScrollView) hasViews.internalFindViewById(R.id.maincontain));
        tuangouLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tuangou_layout));
        goodsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.goods_layout));
        // fotter_tv opens the event screen and left_btn finishes the activity; each listener is
        // attached only when the view exists in the layout.
        final View view_fotter = hasViews.internalFindViewById(R.id.fotter_tv);
        final View view_left = hasViews.internalFindViewById(R.id.left_btn);
        if (view_fotter != null) {
            view_fotter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEvent();
                }
            });
        }
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if (goodsListView != null) {
            goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    openGoodsDetail(position);
                }
            });
        }
        if (tuangouListView != null) {
            tuangouListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    openTuanDetail(position);
                }
            });
        }
        // setupViews runs last so the adapters and the search start only after every field above
        // is bound.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever type the caller assigns, with no check here, so a wrong
        // type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    /**
     * Runs the base requestSearch as a BackgroundExecutor task with id "getinfo" and no delay,
     * keeping the network request off the main thread; any throwable is forwarded to the default
     * uncaught exception handler.
     */
    @Override
    void requestSearch() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0, "") {
            @Override
            public void execute() {
                try {
                    SearchResultsActivity_.super.requestSearch();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent that starts SearchResultsActivity_, either from a Context or from a
     * support Fragment whose activity is used as the context.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<SearchResultsActivity_.IntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SearchResultsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SearchResultsActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Chooses the starter in this order: support Fragment, then platform fragment, then an
         * Activity through ActivityCompat; a plain Context cannot receive a result, so it falls
         * back to startActivity with no request code. lastOptions is passed only where the API
         * level allows it.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity)context;
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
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

        /**
         * The key must match the one injectExtras reads, or listBean stays unset in the started
         * activity.
         */
        public SearchResultsActivity_.IntentBuilder withBean(ListBean bean) {
            return super.extra("bean", bean);
        }

        public SearchResultsActivity_.IntentBuilder withContent(String content) {
            return super.extra("content", content);
        }

    }

}
