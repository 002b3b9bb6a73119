/*
 * Binds each GoodsItem to a list row: title, description and price text, an optional original
 * price, a level label, an image and a tag label chosen from the item type. The image size is
 * fixed in the constructor as the screen width less 20 dp, with half that height.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.GoodsItem;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;
import com.zhl.library.util.ToastUtil;

import java.util.List;

public class HouseAdapter extends CommonAdapter<GoodsItem> {
    private int itemWidth;
    private int itemHeight;

    public HouseAdapter(Context context, List<GoodsItem> list, int layoutId, String flag) {
        super(context, list, layoutId);
        // At 1080 px and density 3, this gives 1080 - 60 = 1020 wide and 510 tall.
        itemWidth = (int) (App.screenWidth - 20 * App.screenDensity);
        itemHeight = itemWidth / 2;
    }

    @Override
    public void convert(ViewHolder helper, GoodsItem item, int position) {
        helper.setText(R.id.title, item.name);
        helper.setText(R.id.content, item.describe);
        helper.setText(R.id.price, item.price);
        LinearLayout llprice = helper.getView(R.id.mprice_layout);
        if (ToastUtil.isEmpty(item.originalPrice)) {
            // INVISIBLE hides the original-price block, but the block still takes up its space in
            // the row.
            llprice.setVisibility(View.INVISIBLE);
        } else {
            llprice.setVisibility(View.VISIBLE);
            helper.setText(R.id.orprice, item.originalPrice);
        }
        Log.i("INFO", "level:" + item.limitLevel);
        if (ToastUtil.isEmpty(item.limitLevel)) {
            // Writing an empty string clears a level left over from a reused view.
            helper.setText(R.id.level_tv, "");
        } else {
            helper.setText(R.id.level_tv, item.limitLevel);
        }
        ImageView img = helper.getView(R.id.imageview);
        img.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        // The image is requested only when convert runs on the main thread. Otherwise the view
        // keeps its current image.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
             ImageLoader.getInstance(mContext).loadImage(item.pic, img, R.mipmap.empty_pic_bg, R.mipmap.empty_photo);
        }
        TextView iTextView = helper.getView(R.id.tv);
        String tag = item.type;
        // A tag other than "1" or "2" clears the text, so a reused view keeps no old label.
        if ("1".equals(tag)) {
            iTextView.setText("团购");
        } else if ("2".equals(tag)) {
            iTextView.setText("活动");
        } else {
            iTextView.setText("");
        }
    }
}
