package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

/**
 * Adds injection, view binding and a background task for the invite request to
 * MyRecommenderActivity.
 */
public final class MyRecommenderActivity_
    extends MyRecommenderActivity
    implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b
{

    private final org.androidannotations.api.b.c viewHelper = new org.androidannotations.api.b.c();

    /**
     * Assigns userInfo, requester and loadingDialog. onCreate calls this before super.onCreate, so
     * these fields exist before any view code can use them.
     */
    private void injectDependencies(Bundle bundle) {
        org.androidannotations.api.b.c.a(this);
        userInfo = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.create(this);
    }

    /**
     * The fragment must not be null, because the builder constructor dereferences it.
     */
    public static MyRecommenderActivityBuilder createBuilder(Fragment fragment) {
        return new MyRecommenderActivityBuilder(fragment);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // title_tv, notice_btn and listView must be in a_user_list, since initViews uses them
        // without null checks. Only left_btn is optional.
        title_tv = ((TextView) hasViews.c(R.id.title_tv));
        notice_btn = ((TextView) hasViews.c(R.id.notice_btn));
        listView = ((ListView) hasViews.c(R.id.listView));
        View view = hasViews.c(R.id.left_btn);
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
        // initViews runs last, after every field and listener has been assigned.
        initViews();
    }

    @Override
    public<T extends View> T c(int id) {
        // The cast is unchecked, so a wrong type only shows up at the caller's cast.
        return ((T) findViewById(id));
    }

    @Override
    void requestInvitedList() {
        // The parent's request runs inside this task, under the same id that onDestroy passes.
        // Change both together.
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("HOUSE-INVITEDLIST", 0, "") {


            @Override
            public void a() {
                try {
                    MyRecommenderActivity_.super.requestInvitedList();
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught-exception handler instead of
                    // being lost inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.b.c previousViewHelper = org.androidannotations.api.b.c.a(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.b.c.a(previousViewHelper);
        // The layout is set only after the previous helper has been restored.
        setContentView(R.layout.a_user_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    public static class MyRecommenderActivityBuilder
        extends org.androidannotations.api.a.a_2<MyRecommenderActivityBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public MyRecommenderActivityBuilder(Fragment fragment) {
            // Keeps the support fragment so that a(int) starts the activity from it.
            super(fragment.j(), MyRecommenderActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Start the Activity according to the configured Intent
         */
        @Override
        public org.androidannotations.api.a.e a(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then the context.
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The overloads that take an options Bundle exist only from API 16
                    // (JELLY_BEAN). Older versions start without the options.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.a_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
            return new org.androidannotations.api.a.e(b);
        }

    }

}
