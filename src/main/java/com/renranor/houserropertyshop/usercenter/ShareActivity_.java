/*
 * Subclass of ShareActivity that supplies serverRequest and userInfo, inflates a_share, binds the
 * image and text views, and wires the back, QQ, WeChat and Moments buttons to the parent's
 * methods. onCreate assigns services while this instance's notifier is current, runs the parent's
 * onCreate and restores the old notifier. It then sets the layout, which fires onViewChanged,
 * ending in setupViews. The IntentBuilder launches the screen from a support Fragment.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_
        extends ShareActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload; its only listener is this activity, registered in
     * initServices.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * For callers in a support Fragment; the builder uses the fragment's host activity as its
     * context.
     */
    public static ShareActivity_.IntentBuilder getIntentBuilder(Fragment fragment) {
        return new ShareActivity_.IntentBuilder(fragment);
    }

    /**
     * Must run before setupViews, which reads userInfo.recomCode and sets it on the invite code
     * view.
     */
    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        serverRequest = SingletonServiceInvoker.getInstance(this);
        userInfo = UserInfoManager.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout; a view of the wrong type fails at
        // the cast.
        topImage = ((ImageView) hasViews.internalFindViewById(R.id.top_img));
        inviteCodeText = ((TextView) hasViews.internalFindViewById(R.id.invite_code_tv));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);
        // Button views stay local because only their listeners are needed.
        View view_qq_btn = hasViews.internalFindViewById(R.id.qq_btn);
        View view_wechat = hasViews.internalFindViewById(R.id.wechat);
        View view_friends_btn = hasViews.internalFindViewById(R.id.pengyouquan);
        // Each listener is set only when its view exists, so a missing button disables that action
        // instead of crashing.
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
        }
        if (view_qq_btn!= null) {
            view_qq_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareToQq();
                }
            });
        }
        if (view_wechat!= null) {
            view_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareToWechat();
                }
            });
        }
        if (view_friends_btn!= null) {
            view_friends_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareToMoments();
                }
            });
        }
        // Runs last because setupViews writes to titleText, inviteCodeText and topImage, and these
        // must be bound first.
        setupViews();
    }

    @Override
    public <T extends View>T internalFindViewById(int viewId) {
        // Unchecked generic cast; the caller's explicit cast decides the type.
        return ((T) findViewById(viewId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current during initServices is what attaches this activity to it
        // through registerOnViewChangedListener. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so views are null throughout the
        // parent's onCreate.
        setContentView(R.layout.a_share);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change keeps the view fields on the current layout; a
        // second call rebinds and runs setupViews again.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<ShareActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment appFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ShareActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        appFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        appFragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter wraps the same context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
