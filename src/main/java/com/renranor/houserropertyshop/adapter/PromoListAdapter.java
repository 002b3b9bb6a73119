/*
 * Binds each BuildingInfo to a promo row: name and content text, a full-width image loaded on the
 * main thread, and a tag label shown only when tagType is "1" or "2".
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class PromoListAdapter extends CommonAdapter<BuildingInfo> {

    private int itemWidth;
    private int itemHeight;

    public PromoListAdapter(Context context, List<BuildingInfo> list, int layoutId) {
        super(context, list, layoutId);
        // At 1080 px and density 3, the image is 1020 wide and 510 tall.
        itemWidth = (int) (App.screenWidth - 20 * App.screenDensity);
        itemHeight = itemWidth / 2;
    }

    @Override
    public void convert(ViewHolder helper, BuildingInfo item, int position) {

        helper.setText(R.id.title, item.name);

        helper.setText(R.id.content, item.content);
        ImageView img = helper.getView(R.id.imageview);
        img.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
                      ImageLoader.getInstance(mContext).loadImage(item.picture,img,R.mipmap.empty_pic_bg, R.mipmap.empty_photo);
        }
        TextView iTextView = helper.getView(R.id.tv);
        String tagType = item.tagType;
        // Only "1" and "2" show the tag. Any other value, null included, removes it from the
        // layout with GONE.
        if ("1".equals(tagType) || "2".equals(tagType)) {
            iTextView.setVisibility(View.VISIBLE);
        } else {
            iTextView.setVisibility(View.GONE);
        }

        // Text is set only for the two visible types, so a hidden tag keeps its old text.
        if ("1".equals(item.tagType)) {
            iTextView.setText("团购");
        } else if ("2".equals(item.tagType)) {
            iTextView.setText("活动");
        }

    }

}
