/*
 * Binds each BuildingInfo to a list row: name, area name, price and building area text, an image
 * sized from the screen width, and one inflated label view per string in the item's labels. The
 * label container is cleared on each bind, so a reused row shows only the current item's labels.
 */
package com.renranor.houserropertyshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.widget.AutoNextLineLinearlayout;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HouseListAdapter extends CommonAdapter<BuildingInfo> {

    private int itemWidth;
    private int itemHeight;
    protected LayoutInflater inflater;

    public HouseListAdapter(Activity activity, List<BuildingInfo> list, int layoutId, LayoutInflater inflater) {
        super(activity, list, layoutId);
        // Integer math: two fifths of the width, then two thirds of that for the height, so 1080
        // px gives 432 by 288.
        itemWidth = App.screenWidth * 2 / 5;
        itemHeight = itemWidth * 2 / 3;
        this.inflater = inflater;
    }

    @Override
    public void convert(ViewHolder helper, BuildingInfo item, int position) {
        helper.setText(R.id.title, item.name);
        helper.setText(R.id.address, item.areaName);
        helper.setText(R.id.price, item.price);
        helper.setText(R.id.area, "建筑面积："+item.areaRegion);
        ImageView img = helper.getView(R.id.imageview);
        img.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                  ImageLoader.getInstance(mContext).loadImage(item.picture,img,R.mipmap.empty_pic_bg, R.mipmap.empty_photo);

        AutoNextLineLinearlayout ll = helper.getView(R.id.lable_layout);
        // The label container is set to match its parent in both directions before children are
        // added.
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        List<String> labels = item.labels;
        // A null list is treated as empty, which leaves the container with no labels.
        if (labels == null) {
            labels = new ArrayList<String>();
        }
        ll.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            // Inflating with a null parent drops the layout parameters from the XML, so params are
            // set explicitly below.
            View view = inflater.inflate(R.layout.i_lable, null);
            TextView iTextView = (TextView) view.findViewById(R.id.tv);
            iTextView.setText(labels.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 7 dp right gap between labels is 21 px at density 3.
            params.setMargins(0, 0, (int) (7 * App.screenDensity), 0);
            view.setLayoutParams(params);
            ll.addView(view);
        }


    }

}
