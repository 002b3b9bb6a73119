/*
 * Wires the edit-profile screen. Before super.onCreate it injects the shared service invoker, the
 * loading dialog and user. It then sets the layout so that onViewChanged binds the fields,
 * attaches the back, gender and save clicks, and calls populate. submitUpdate is moved onto a
 * background task tagged "update", which the parent's onDestroy cancels. IntentBuilder starts the
 * screen from a plain Context.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public final class ChangeUserInfoActivity_ extends ChangeUserInfoActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static ChangeUserInfoActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new ChangeUserInfoActivity_.IntentBuilder(context);
    }

    /**
     * Injection must happen here, before the layout is set, because onViewChanged calls populate,
     * which reads user.
     */
    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        invoker = SingletonServiceInvoker.getInstance(this);
        progressDialog = LoadingDialogFactory.getInstance(this);
        user = UserInfoManager.getInstance(this);
    }

    /**
     * Runs after each setContentView. populate comes last, so every field it touches is already
     * assigned; buttons missing from the layout simply get no click handler.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TextView) finder.internalFindViewById(R.id.title_tv));
        genderView = ((TextView) finder.internalFindViewById(R.id.gender_tv));
        parentLayout = ((LinearLayout) finder.internalFindViewById(R.id.parent));
        nameView = ((EditText) finder.internalFindViewById(R.id.name_edt));
        idCardView = ((EditText) finder.internalFindViewById(R.id.idcardno_edt));
        bankNoView = ((EditText) finder.internalFindViewById(R.id.bankno_edt));
        bankView = ((EditText) finder.internalFindViewById(R.id.bank_edt));
        View view_left_btn = finder.internalFindViewById(R.id.left_btn);
        View view_gender_layout = finder.internalFindViewById(R.id.gender_layout);
        View view_save_btn = finder.internalFindViewById(R.id.save_btn);
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeUserInfoActivity_.this.goBack();
                }
            });
        }
        if (view_gender_layout!= null) {
            view_gender_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeUserInfoActivity_.this.showGenderPopup();
                }
            });
        }
        if (view_save_btn!= null) {
            view_save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeUserInfoActivity_.this.validateAndSave();
                }
            });
        }
        populate();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    @Override
    void submitUpdate() {
        // The task id "update" matches the cancelAll call in onDestroy, and the delay is 0 ms.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("update", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Runs the parent's request on the worker thread, which blocks here through
                    // the network call and the callback.
                    ChangeUserInfoActivity_.super.submitUpdate();
                } catch (Throwable e) {
                    // A Throwable from the request goes to the default uncaught-exception handler
                    // instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in AboutActivity_, registration happens on this activity's notifier, and the caller's
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.a_change_userinfo);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change binds the views again and calls populate, which reads user again and
        // resets the fields.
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

    public static class IntentBuilder
        extends ActivityIntentBuilder<ChangeUserInfoActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * This constructor assigns neither fragment field, so startForResult always takes the
         * context branch.
         */
        public IntentBuilder(Context context) {
            super(context, ChangeUserInfoActivity_.class);
        }

        /**
         * The parent finishes with setResult(10), and that result reaches the launcher only on the
         * Activity path; any other context starts the screen without a result.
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
                        // Options can be passed only on API 16 or later.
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
