/*
 * Connects RegisterActivity to the a_register layout and moves its three server calls off the main
 * thread. onCreate fills userInfo, requester and loadingDialog, runs the parent onCreate, then
 * sets the layout. The layout change binds the form fields and wires the buttons: right to
 * openRegisterManager, back to goBack, ok to submitRegister, the code label to sendVerifyCode and
 * the agreement label to onContractClick. It then calls initViews. onActivityResult sends request
 * code 19 back to onRegisterResult, and RegisterIntentBuilder starts the screen from a Context.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

public final class RegisterActivity_ extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier is the static current one only while fields are injected and the parent
     * onCreate runs, so this activity's listener registration lands here.
     */
    private final OnViewChangedNotifier viewHooks = new OnViewChangedNotifier();

    private void initFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHooks = OnViewChangedNotifier.replaceNotifier(viewHooks);
        // Runs before super.onCreate, so the injected services exist for the parent and for
        // initViews.
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHooks);
        // Set after the previous notifier is restored. The setContentView override then binds the
        // views and calls initViews.
        setContentView(R.layout.a_register);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a new layout binds all fields again and reruns initViews,
        // which creates a fresh CodeCountDownTimer.
        viewHooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHooks.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and listeners are attached only to
        // non-null views.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        codeButton = ((TextView) hasViews.internalFindViewById(R.id.code_tv));
        agreementView = ((TextView) hasViews.internalFindViewById(R.id.yhxy_tv));
        agreeCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.checkbox1));
        inviteCodeEdit = ((EditText) hasViews.internalFindViewById(R.id.invite_code_edt));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.phone_edt));
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.password_edt));
        passwordAgainEdit = ((EditText) hasViews.internalFindViewById(R.id.password_again_edt));
        codeEdit = ((EditText) hasViews.internalFindViewById(R.id.code_edt));
        View view_right_btn = hasViews.internalFindViewById(R.id.right_btn);
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        View view_ok_btn = hasViews.internalFindViewById(R.id.ok_btn);
        if (view_right_btn!= null) {
            view_right_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openRegisterManager();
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
        if (view_ok_btn!= null) {
            view_ok_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitRegister();
                }

            });
        }
        if (codeButton!= null) {
            codeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    sendVerifyCode();
                }

            });
        }
        if (agreementView!= null) {
            agreementView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onContractClick();
                }

            });
        }
        // Called last, so initViews can set the title with the views already bound.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int resId) {
        // T is erased, so a wrong view type fails only at the caller's cast, with
        // ClassCastException.
        return ((T) findViewById(resId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 19 is the code openRegisterManager uses. Other request codes get only the parent
            // call.
            case 19:
                onRegisterResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void requestRegister() {
        // Returns at once. The parent builds the params and calls requester on a pool thread. The
        // ids register, code and getinfo are the ones RegisterActivity.onDestroy cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("register", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.requestRegister();
                } catch (final Throwable e) {
                    // Errors go to the default uncaught-exception handler rather than ending
                    // unseen with the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void requestVerifyCode() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("code", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.requestVerifyCode();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void requestContract() {
        // PrefectureActivity_.loadZones uses the same id getinfo, so cancelAll with that id covers
        // tasks from either class.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_.super.requestContract();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static RegisterIntentBuilder intentBuilder(Context context) {
        return new RegisterIntentBuilder(context);
    }

    public static class RegisterIntentBuilder
        extends ActivityIntentBuilder<RegisterIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Only the context is stored. Both fragment fields stay null, so startForResult always
         * takes the context branch.
         */
        public RegisterIntentBuilder(Context context) {
            super(context, RegisterActivity_.class);
        }

        /**
         * With an Activity context, ActivityCompat starts for a result and the answer goes to that
         * Activity's onActivityResult. Any other context gets a plain startActivity, where
         * requestCode has no effect.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult((intent), requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult((intent), requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult((intent), requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context),(intent), requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity((intent), lastOptions);
                        } else {
                            context.startActivity((intent));
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
