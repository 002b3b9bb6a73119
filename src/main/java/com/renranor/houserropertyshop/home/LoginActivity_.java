/*
 * Completes LoginActivity by injecting userInfo, requestSender, loadingDialog and the "flag"
 * extra, finding the views, attaching click handlers and then calling initView. In onCreate it
 * installs its own view notifier, registers itself on it during injection and restores the
 * previous notifier after super.onCreate. setContentView then fires onViewChanged, so injection
 * always comes before view binding and initView. It also moves login and requestContract onto
 * background tasks whose tags LoginActivity.onDestroy cancels, and routes request code 18 to
 * handleRegisterResult. LoginIntentBuilder starts this screen with an optional flag.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public final class LoginActivity_ extends LoginActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener; every setContentView override notifies it, which runs
     * onViewChanged once the layout exists.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    /**
     * Returns a builder aimed at LoginActivity_. Chain withFlag to set entryFlag, then call start
     * or startForResult.
     */
    public static LoginActivity_.LoginIntentBuilder intentBuilder(Context context) {
        return new LoginActivity_.LoginIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside injectServices land on viewNotifier_. The
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after injection, and the override below then triggers onViewChanged,
        // by which time userInfo and the services are assigned.
        setContentView(R.layout.a_login);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so setting a new layout finds the views again,
        // reattaches handlers and runs initView again.
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(this);
    }

    /**
     * Fills the fields LoginActivity reads. They must be set before setContentView, since initView
     * and restoreAccount use userInfo and the click paths use requestSender and loadingDialog.
     */
    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userInfo = UserInfoManager.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        injectExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads the flag extra so entryFlag follows the latest intent.
        super.setIntent(newIntent);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no flag key, entryFlag keeps its current value, which is 0 on first
        // creation.
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("flag")) {
            this.entryFlag = extras_.getInt("flag");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the current layout. A view missing from it stays null and
        // gets no listener below.
        logoImage = ((ImageView) hasViews.internalFindViewById(R.id.logo_img));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.phone_edt));
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.password_edt));
        loginButton = ((Button) hasViews.internalFindViewById(R.id.login_btn));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        View view_right_btn = hasViews.internalFindViewById(R.id.right_btn);
        View view_rule_btn = hasViews.internalFindViewById(R.id.rule_btn);
        View view_forget_btn = hasViews.internalFindViewById(R.id.forget_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.attemptLogin();
                }
            });
        }
        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.goHome();
                }
            });
        }
        if (view_right_btn != null) {
            view_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openRegister();
                }
            });
        }
        if (view_rule_btn != null) {
            view_rule_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onRuleClick();
                }
            });
        }
        if (view_forget_btn != null) {
            view_forget_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openForgotPassword();
                }
            });
        }
        // initView runs last, once logoImage and the edit fields it uses are assigned.
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 18, the register screen started by openRegister, is passed on. Other
        // codes just reach the superclass.
        switch (requestCode) {
            case 18:
                handleRegisterResult(resultCode, data);
                break;
        }
    }

    @Override
    void requestContract() {
        // The getinfo tag, with no delay, lets LoginActivity.onDestroy cancel this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0, "") {
            @Override
            public void execute() {
                try {
                    // Runs the LoginActivity body, which builds the map and hands it to
                    // requestSender off the main thread.
                    LoginActivity_.super.requestContract();
                } catch (Throwable e) {
                    // Anything thrown goes to the default uncaught-exception handler rather than
                    // staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void login() {
        // Same pattern as requestContract, under the tag login that LoginActivity.onDestroy
        // cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("login", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.login();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails where the caller assigns the result.
        return ((T) findViewById(id));
    }

    public static class LoginIntentBuilder
            extends ActivityIntentBuilder<LoginActivity_.LoginIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public LoginIntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity)(context)), intent, requestCode, lastOptions);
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

        public LoginActivity_.LoginIntentBuilder withFlag(int flag) {
            // Stored under "flag", the key that injectExtras reads into entryFlag. A value of 1
            // makes the login screen just finish on exit instead of opening home.
            return super.extra("flag", flag);
        }

    }

}
