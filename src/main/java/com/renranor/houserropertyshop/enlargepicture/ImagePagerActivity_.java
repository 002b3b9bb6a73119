package com.renranor.houserropertyshop.enlargepicture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.zhl.enlargepicture_library.HackyViewPager;

import java.util.ArrayList;

import org.androidannotations.api.a.e;
import org.androidannotations.api.b.c;

public final class ImagePagerActivity_ extends ImagePagerActivity
    implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b
{

    private final c annotationHelper = new c();

    public static ImagePagerActivity_.IntentBuilder intentBuilder(Context context) {
        return new ImagePagerActivity_.IntentBuilder(context);
    }

    private void initialize(Bundle savedInstanceState) {
        c.a((org.androidannotations.api.b.b) this);
        // Extras are injected before super.onCreate and before the content view is set. setupViews
        // reads them when the views are bound.
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field changes only when its key is present. Missing keys keep earlier values.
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
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // This runs from setContentView, so setupViews sees the injected imageUrls and
        // pagerPosition.
        viewPager = ((HackyViewPager) hasViews.c(R.id.pager));
        indicator = ((TextView) hasViews.c(R.id.indicator));
        setupViews();
    }

    @Override
    public <T extends View> T c(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c previousNotifier = c.a(annotationHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        // This must come after initialize: the setContentView overrides bind views and call
        // setupViews.
        setContentView(R.layout.image_detail_pager);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras from a new intent update the fields, but the pager is not rebuilt.
        injectExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.a.a_2<ImagePagerActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ImagePagerActivity_.class);
        }

        /**
         * The keys "resIds", "pagerPosition" and "imageType" must match those read in
         * injectExtras.
         */
        public ImagePagerActivity_.IntentBuilder withResIds(ArrayList<String> resIds) {
            return super.a("resIds", resIds);
        }

        @Override
        public e a(int requestCode) {
            // A support fragment takes precedence, then a platform fragment, then the starting
            // context. The options bundle is passed only on API 16 and up.
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    // A non-Activity context cannot get a result, so the request code is dropped
                    // there.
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
            return new e(b);
        }

        public ImagePagerActivity_.IntentBuilder withPagerPosition(int pagerPosition) {
            return super.a("pagerPosition", pagerPosition);
        }

        /**
         * 100 loads from the network and 200 loads local files. Other values show no image.
         */
        public ImagePagerActivity_.IntentBuilder withImageType(int imageType) {
            return super.a("imageType", imageType);
        }

    }

}
