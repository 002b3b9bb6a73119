/*
 * Subclass of MyRecommenderActivity that supplies its dependencies and views and moves the list
 * request off the UI thread. onCreate makes viewHelper the current notifier while
 * injectDependencies registers this activity and fills userInfo, requester and loadingDialog. It
 * restores the old notifier after super.onCreate, then sets R.layout.a_user_list. The resulting
 * notification calls onViewChanged, which binds the views and click handlers and runs initViews.
 * requestInvitedList is rerouted through BackgroundExecutor under the id HOUSE-INVITEDLIST, which
 * the parent's onDestroy cancels, and the nested builder starts this activity from a support
 * Fragment.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyRecommenderActivity_
    extends MyRecommenderActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled before super.onCreate and before any view binding, so initViews can read the user
        // id and session when it sends the request.
        userInfo = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    /**
     * The constructor reads fragment.getActivity(), so the fragment must be attached to an
     * activity when this is called.
     */
    public static MyRecommenderActivityBuilder createBuilder(Fragment fragment) {
        return new MyRecommenderActivityBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        notice_btn = ((TextView) hasViews.internalFindViewById(R.id.notice_btn));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        View view = hasViews.internalFindViewById(R.id.left_btn);
        // notice_btn and left_btn get listeners only when the layout has them; title_tv and
        // listView are used in initViews without a null check.
        if (notice_btn!= null) {
            notice_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyRecommenderActivity_.this.openChangeUserInfo();
                }

            }
            );
        }
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyRecommenderActivity_.this.goBack();
                }

            }
            );
        }
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    void requestInvitedList() {
        // Task with delay 0 and an empty serial; the parent's requestInvitedList, and with it
        // requester.request, runs on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HOUSE-INVITEDLIST", 0, "") {


            @Override
            public void execute() {
                try {
                    MyRecommenderActivity_.super.requestInvitedList();
                } catch (Throwable e) {
                    // Anything thrown is handed to the default uncaught-exception handler instead
                    // of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.a_user_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    public static class MyRecommenderActivityBuilder
        extends ActivityIntentBuilder<MyRecommenderActivityBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public MyRecommenderActivityBuilder(Fragment fragment) {
            // Keeps the support fragment so that startForResult(int) starts the activity from it.
            super(fragment.getActivity(), MyRecommenderActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Start the Activity according to the configured Intent
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: the support fragment first, then a platform fragment (passing
            // lastOptions from API 16, Jelly Bean), then the context as an Activity through
            // ActivityCompat. Last comes a plain startActivity, from which no result can come
            // back.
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
            // Returned so that the caller can chain further calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
