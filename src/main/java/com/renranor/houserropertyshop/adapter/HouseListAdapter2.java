/*
 * Renders GoodsItem rows: text fields for name, description, price, original price, head and vnum,
 * plus a picture forced into a 2:1 box that is computed once from screen metrics. Tapping the row
 * layout only shows a toast. The label passed at construction is stored publicly but is not read
 * here.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.GoodsItem;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;
import com.zhl.library.util.ToastUtil;

import java.util.List;

public class HouseListAdapter2 extends CommonAdapter<GoodsItem> {
    public String label;
    private int itemWidth;
    private int itemHeight;

    public HouseListAdapter2(Context context, List<GoodsItem> datas, int itemLayoutId,String label) {
        super(context, datas, itemLayoutId);
        this.label=label;
        // Width is the screen width less 20 dp. For example, 1080 px at density 3.0 gives 1080 -
        // 60 = 1020 px, and the height below is half of that, 510 px.
        itemWidth=(int) (App.screenWidth-20*App.screenDensity);
        itemHeight=itemWidth/2;
    }

    @Override
    public void convert(ViewHolder holder, final GoodsItem houseInfo, int position) {
        holder.setText(R.id.title,houseInfo.name);
        holder.setText(R.id.content,houseInfo.describe);
        holder.setText(R.id.price,houseInfo.price);
        holder.setText(R.id.orprice,houseInfo.originalPrice);
        holder.setText(R.id.head,houseInfo.head);
        holder.setText(R.id.vnum,houseInfo.vnum);
        ImageView imageView= holder.getView(R.id.imageview);
        LinearLayout layout= holder.getView(R.id.layout);
        // New LinearLayout params on each bind force the image to the precomputed size, overriding
        // whatever size the layout file gives it.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemHeight));

        // Loading is skipped off the main thread, so the image view keeps its previous content.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            ImageLoader.getInstance(mContext).loadImage(houseInfo.pic,imageView,R.mipmap.empty_pic_bg,R.mipmap.empty_photo);
        }

        // A new listener replaces the old one on each bind. It does not use houseInfo, so every
        // row shows the same toast.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast("详情");
            }
        });
    }

}
