/*
 * Binds each ProductBean to a banner row. Name and title go to two text views, and the picture
 * loads into an image as wide as the screen and half as tall, e.g. 1080 by 540 on a 1080 px
 * screen.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.ProductBean;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class BannerAdapter extends CommonAdapter<ProductBean> {

    private int itemWidth;
    private int itemHeight;

    public BannerAdapter(Context context, List<ProductBean> list, int layoutId) {
        super(context, list, layoutId);
        // The size is fixed once at construction from App.screenWidth, so every row shares it.
        itemWidth = App.screenWidth;
        itemHeight = itemWidth / 2;
    }

    @Override
    public void convert(ViewHolder helper, ProductBean item, int position) {
        helper.setText(R.id.pretitle, item.name);
        helper.setText(R.id.preftitle, item.title);


        ImageView img = helper.getView(R.id.preimg);
        img.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
          // ImageLoader is given the application context, not the adapter's context.
          ImageLoader.getInstance(mContext.getApplicationContext()).loadImage(item.picture,img,R.mipmap.empty_pic_bg, R.mipmap.empty_photo);

    }

}
