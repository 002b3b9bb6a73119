/*
 * Extends ImagePagerActivity by filling its fields from the launching intent and saved state,
 * binding its views, and offering a builder that launches it. onCreate swaps in its own
 * OnViewChangedNotifier so that initialize registers this activity as the listener, reads the
 * extras and restores the saved position, and then puts the previous notifier back. The
 * setContentView call that follows fires notifyViewChanged, which runs onViewChanged to find the
 * pager and indicator and then calls setupViews. By then the data is already injected.
 * IntentBuilder writes the "resIds", "pagerPosition" and "imageType" extras under the same keys
 * injectExtras reads.
 */
package com.renranor.houserropertyshop.enlargepicture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.zhl.enlargepicture_library.HackyViewPager;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePagerActivity_ extends ImagePagerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public static ImagePagerActivity_.IntentBuilder intentBuilder(Context context) {
        return new ImagePagerActivity_.IntentBuilder(context);
    }

    private void initialize(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
        if (savedInstanceState!= null) {
            // A saved position overrides the extra: launched with pagerPosition 3 and recreated
            // while on page 1, the pager reopens at 1. The default argument keeps the extra's
            // value when the key is absent.
            pagerPosition = savedInstanceState.getInt("STATE_POSITION", pagerPosition);
        }
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is optional, and a missing one leaves its field unchanged; imageType
            // therefore keeps the static value from an earlier launch.
            if (extras_.containsKey("resIds")) {
                imageUrls = extras_.getStringArrayList("resIds");
            }
            if (extras_.containsKey("pagerPosition")) {
                pagerPosition = extras_.getInt("pagerPosition");
            }
            if (extras_.containsKey("imageType")) {
                //100网络图片，200本地图片
                imageType = extras_.getInt("imageType");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These casts are unchecked, so views of another type in the layout fail here with
        // ClassCastException.
        viewPager = ((HackyViewPager) hasViews.internalFindViewById(R.id.pager));
        indicator = ((TextView) hasViews.internalFindViewById(R.id.indicator));
        // Runs only after both views are bound, because setupViews uses them.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initialize(savedInstanceState);
        // Extras are injected before super.onCreate so the parent sees them. The global notifier
        // is restored straight afterwards.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, and its notification is what binds the views and builds the
        // pager.
        setContentView(R.layout.image_detail_pager);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the views are rebound whichever overload is
        // used.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the new intent's extras into the fields; this does not rebuild the pager.
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ImagePagerActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ImagePagerActivity_.class);
        }

        public ImagePagerActivity_.IntentBuilder withResIds(ArrayList<String> resIds) {
            // The key "resIds" matches what injectExtras reads into imageUrls.
            return super.stringArrayListExtra("resIds", resIds);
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

        public ImagePagerActivity_.IntentBuilder withPagerPosition(int pagerPosition) {
            return super.extra("pagerPosition", pagerPosition);
        }

        public ImagePagerActivity_.IntentBuilder withImageType(int imageType) {
            return super.extra("imageType", imageType);
        }

    }

}
