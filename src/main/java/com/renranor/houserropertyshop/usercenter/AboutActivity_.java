/*
 * Binds the About screen at runtime. onCreate makes this activity's notifier current, registers
 * the activity as its listener and sets the layout. Every setContentView overload then fires
 * onViewChanged, which looks up views by id, attaches click handlers and calls populate.
 * IntentBuilder starts the screen from a support fragment.
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity
    implements HasViews, OnViewChangedListener {

    /**
     * This per-instance notifier reaches onViewChanged only because registerNotifier runs while it
     * is the current notifier.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static AboutActivity_.IntentBuilder createIntentBuilder(Fragment fragment) {
        return new AboutActivity_.IntentBuilder(fragment);
    }

    /**
     * populate runs last, so titleView and versionView are already assigned when it uses them.
     * Buttons missing from the layout simply get no click handler.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TextView) finder.internalFindViewById(R.id.title_tv));
        versionView = ((TextView) finder.internalFindViewById(R.id.version_tv));
        View view_left_btn = finder.internalFindViewById(R.id.left_btn);
        View view_rule_btn = finder.internalFindViewById(R.id.rule_btn);
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutActivity_.this.goBack();
                }
            });
        }
        if (view_rule_btn != null) {
            view_rule_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutActivity_.this.openUserAgreement();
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
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and then restored around super.onCreate, so registration
        // lands on this activity's own notifier only during its creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the override below notifies the
        // instance's own notifier, so binding still happens.
        setContentView(R.layout.a_about);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs on every layout change, so views and click handlers are bound again and populate
        // runs again each time.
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
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * fragment.getActivity() becomes the launch context. Because the constructor dereferences
         * fragment, supportFragment is never null for builders made here.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            this.supportFragment = fragment;
        }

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
