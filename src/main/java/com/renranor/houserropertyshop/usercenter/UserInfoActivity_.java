/*
 * Supplies UserInfoActivity's dependencies, binds its views and click handlers, and moves its two
 * network requests onto BackgroundExecutor. onCreate installs this instance's notifier while init_
 * registers the activity and fetches userInfo, requestSender and loadingDialog, then restores the
 * previous notifier. The setContentView call that follows notifies this instance's notifier, so
 * onViewChanged finds the views, attaches listeners and only then calls initView. Answers from the
 * picker and the info editor come back through onActivityResult by request code.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.RoundImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_ extends UserInfoActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The builder launches this activity from a support Fragment, so startForResult delivers the
     * answer to that fragment.
     */
    public static UserInfoActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new UserInfoActivity_.IntentBuilder(supportFragment);
    }

    /**
     * init_ runs before super.onCreate, so these fields are already set when the base onCreate
     * runs. The registration lands in onViewChangedNotifier_ because onCreate installed it just
     * beforehand.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.userInfo = UserInfoManager.getInstance(this);
        this.requestSender = SingletonServiceInvoker.getInstance(this);
        this.loadingDialog = LoadingDialogFactory.getInstance(this);
    }

    /**
     * All three setContentView forms notify after the layout is set, so the views are bound
     * whichever form is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Request code 2 is the image picker started in pickImage, and 10 is the info editor opened by
     * onChangeInfoClick. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                this.handleImagePicked(resultCode, data);
                break;
            case 10:
                this.handleChangeInfoResult(resultCode);
                break;
            default:
                break;
        }

    }

    /**
     * The previous notifier is restored before setContentView, yet onViewChanged is still reached,
     * because notifyViewChanged is called on this instance's own notifier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.a_userinfo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    /**
     * The text views and the picture view are cast without checks, while each of the five
     * clickable layouts gets its listener only if it exists. initView runs last, after every view
     * it reads has been bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        this.nicknameView = (TextView) hasViews.internalFindViewById(R.id.nickname_tv);
        this.phoneView = (TextView) hasViews.internalFindViewById(R.id.phone_tv);
        this.idCardView = (TextView) hasViews.internalFindViewById(R.id.idcardno_tv);
        this.nameView = (TextView) hasViews.internalFindViewById(R.id.name_tv);
        this.genderView = (TextView) hasViews.internalFindViewById(R.id.gender_tv);
        this.bankView = (TextView) hasViews.internalFindViewById(R.id.bank_tv);
        this.bankNoView = (TextView) hasViews.internalFindViewById(R.id.bankno_tv);
        this.headImgView = (RoundImageView) hasViews.internalFindViewById(R.id.headimg);
        View view_nickname_layout = hasViews.internalFindViewById(R.id.nickname_layout);
        View view_headimg_layout = hasViews.internalFindViewById(R.id.headimg_layout);
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        View view_psw_layout = hasViews.internalFindViewById(R.id.psw_layout);
        View view_changeuserinfo_layout = hasViews.internalFindViewById(R.id.changeuserinfo_layout);
        if (view_nickname_layout != null) {
            view_nickname_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onNicknameClick();
                }
            });
        }

        if (view_headimg_layout != null) {
            view_headimg_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onHeadImgClick();
                }
            });
        }

        if (view_left_btn != null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onBackClick();
                }
            });
        }

        if (view_psw_layout != null) {
            view_psw_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onPasswordClick();
                }
            });
        }

        if (view_changeuserinfo_layout != null) {
            view_changeuserinfo_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onChangeInfoClick();
                }
            });
        }

        this.initView();
    }

    /**
     * The base request runs as a BackgroundExecutor task with id updateinfo and no delay, and
     * onDestroy cancels tasks by that id. Any throwable is handed to the thread's default
     * uncaught-exception handler.
     */
    @Override
    void updateNickname() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("updateinfo", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserInfoActivity_.super.updateNickname();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * This follows the same pattern under id headimg. imageBase64 is read, and imageTime is set,
     * when the task runs rather than when it is queued.
     */
    @Override
    void uploadImage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("headimg", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserInfoActivity_.super.uploadImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<UserInfoActivity_.IntentBuilder> {
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * The only constructor takes a support Fragment and uses that fragment's activity as the
         * context.
         */
        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), UserInfoActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The order tried is the support fragment, then the platform fragment, then an Activity
         * context. The constructor dereferences supportFragment, so it is non-null and the first
         * branch is taken. A context that is not an Activity can only start the activity, which
         * returns no result, and launch options are passed only from API 16.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(supportFragment != null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(fragment != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

            return new PostActivityStarter(this.context);
        }
    }
}
