/*
 * Binds banner entries to a banner view by loading each entry's image URL through ImageLoader and
 * hiding every title. The ImageLoader is obtained from the Context passed to the constructor.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.BannerBean;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.mybanner.BannerAdapter;

import java.util.List;

public class BannerAdapter2 extends BannerAdapter<BannerBean> {

    private Context context;

    public BannerAdapter2(List<BannerBean> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void bindImage(ImageView imageView, BannerBean itemData) {
        // Glide's main-thread check gates the load, so on any other thread the image is not
        // requested, though the URL is still logged below.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            ImageLoader.getInstance(context).loadImage(itemData.imageUrl,imageView, R.mipmap.empty_pic_bg,R.mipmap.empty_photo);
        }

        Log.i("INFO","banner:"+itemData.imageUrl);
    }

    @Override
    protected void bindTitle(TextView title, BannerBean itemData) {
        // Titles are hidden whatever itemData holds.
        title.setVisibility(View.GONE);
    }
}
