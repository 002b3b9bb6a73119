/*
 * Wires ForgetPasswordActivity at runtime. onCreate injects the requester and loading dialog, then
 * setContentView inflates the layout and notifies onViewChanged. onViewChanged binds the fields,
 * attaches the three click handlers and calls initView. Both request methods are overridden to run
 * the parent's request on a BackgroundExecutor task, whose id matches what the parent's onDestroy
 * cancels. Other screens start this activity through intentBuilder.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgetPasswordActivity_
    extends ForgetPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; its notifyViewChanged, called from each setContentView overload, is
     * what runs onViewChanged.
     */
    private final OnViewChangedNotifier lifecycleHelper = (new OnViewChangedNotifier());

    public static ForgetPasswordIntentBuilder intentBuilder(Context context) {
        return new ForgetPasswordIntentBuilder(context);
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just set to
     * lifecycleHelper; the services are fetched before any view code can call into them.
     */
    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTv = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        codeTv = ((TextView) hasViews.internalFindViewById(R.id.code_tv));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.phone_edt));
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.password_edt));
        passwordAgainEdit = ((EditText) hasViews.internalFindViewById(R.id.password_again_edt));
        codeEdit = ((EditText) hasViews.internalFindViewById(R.id.code_edt));
        // code_tv is looked up again for the click binding. Each binding is skipped when the
        // layout lacks that id, so a missing button simply gets no handler instead of failing.
        View view_code_tv = hasViews.internalFindViewById(R.id.code_tv);
        if (view_code_tv!= null) {
            view_code_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.sendVerifyCode();
                }

            });
        }
        View view_ok_btn = hasViews.internalFindViewById(R.id.ok_btn);
        if (view_ok_btn!= null) {
            view_ok_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.submitReset();
                }

            });
        }
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.goBack();
                }

            });
        }
        // Runs last, after every field is bound, because initView writes to titleTv.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in lifecycleHelper so that registration during injectServices and super.onCreate
        // goes to this activity's notifier, then puts the previous notifier back so nothing
        // outside is left pointing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must follow injection: inflating triggers onViewChanged and initView, and the click
        // handlers it attaches lead to code that uses requester and loadingDialog.
        setContentView(R.layout.a_forgetpassword);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the content is set, so onViewChanged finds the new
        // views.
        super.setContentView(layoutResID);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type surfaces as a ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    @Override
    void requestPasswordReset() {
        // Returns at once; the parent's request runs on a background thread under id "password"
        // with no delay, which lets onDestroy's cancelAll("password", true) stop it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("password", 0, "") {

            @Override
            public void execute() {
                try {
                    ForgetPasswordActivity_.super.requestPasswordReset();
                } catch (Throwable throwable) {
                    // Throwables are passed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void requestVerifyCode() {
        // Same pattern under id "code", matching the second cancelAll in onDestroy.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("code", 0, "") {

            @Override
            public void execute() {
                try {
                    ForgetPasswordActivity_.super.requestVerifyCode();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    public static class ForgetPasswordIntentBuilder
        extends ActivityIntentBuilder<ForgetPasswordActivity_.ForgetPasswordIntentBuilder>
    {

        /**
         * When either fragment is non-null, the start is made from it so that it receives the
         * result; otherwise the context is used.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ForgetPasswordIntentBuilder(Context context) {
            super(context, ForgetPasswordActivity_.class);
        }

        /**
         * Picks the most specific starter: a support fragment, then a platform fragment (passing
         * lastOptions only on Jelly Bean and later, where that overload exists), then an Activity
         * context via ActivityCompat. A plain Context cannot receive results, so it falls back to
         * startActivity and the request code is dropped.
         */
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
