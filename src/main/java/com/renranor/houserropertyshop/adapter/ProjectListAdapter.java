/*
 * Binds each GoodsBean to a project row whose text layout depends on the category. The row also
 * shows the name, the category as a tag, an image and a row of label views. The image is sized
 * once from the screen width, and the labels are rebuilt on every bind.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.GoodsBean;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.widget.AutoNextLineLinearlayout;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表的adapter
 */
public class ProjectListAdapter extends CommonAdapter<GoodsBean> {

    private int itemWidth;
    private int itemHeight;
    protected LayoutInflater inflater;


    public ProjectListAdapter(Context context, List<GoodsBean> list, int layoutId, LayoutInflater inflater) {
        super(context, list, layoutId);
        // Integer math: two fifths of the screen width, then two thirds of that for the height, so
        // 1080 px gives 432 by 288.
        itemWidth = App.screenWidth * 2 / 5;
        itemHeight = itemWidth * 2 / 3;
        // Used to inflate each label view in convert.
        this.inflater = inflater;
    }

    @Override
    public void convert(ViewHolder helper, GoodsBean item, int position) {
        TextView tvPrice = helper.getView(R.id.price);
        TextView tvYuan = helper.getView(R.id.yuan_tv);
        TextView intr = helper.getView(R.id.introduce);
        // Items of category "房产" show the mark with a prefix and the price region per square
        // metre, and hide the separate yuan label. Any other shows the raw mark, price region and
        // the yuan label.
        if ("房产".equals(item.category)) {
            intr.setText("建筑面积 : " + item.mark);
            tvPrice.setText(item.priceRegion + "元/㎡");
            tvYuan.setVisibility(View.GONE);
        } else {
            intr.setText(item.mark);
            tvPrice.setText(item.priceRegion);
            tvYuan.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.title, item.name);
        // The category string is also the visible tag text.
        helper.setText(R.id.tag, item.category);
        ImageView img = helper.getView(R.id.imageview);
        img.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        // The image is requested only on the main thread. Otherwise the view keeps its current
        // image.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
                      ImageLoader.getInstance(mContext).loadImage(item.pic,img,R.mipmap.empty_pic_bg, R.mipmap.empty_photo);
        }

        AutoNextLineLinearlayout lableLayout = helper.getView(R.id.lable_layout);
        List<String> labels = item.labels;
        // A null list is treated as empty, so the row shows no labels.
        if (labels == null) {
            labels = new ArrayList<String>();
        }
        // Clearing first stops labels from an earlier item from piling up in a reused row.
        lableLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            // Inflated without a parent, so the layout params are set explicitly below.
            View view = inflater.inflate(R.layout.i_lable, null);
            TextView iTextView = (TextView) view.findViewById(R.id.tv);
            iTextView.setText(labels.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 7 dp right margin after each label, e.g. 21 px at density 3.
            params.setMargins(0, 0, (int) (7 * App.screenDensity), 0);
            view.setLayoutParams(params);
            lableLayout.addView(view);
        }

    }
}
