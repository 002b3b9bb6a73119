/*
 * Binds each BuildingInfo to a card with name, content text and an image loaded only on the main
 * thread. The image width is fixed at construction as two sevenths of the screen width less 20 dp,
 * and the height is seven tenths of that.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class ImageCardAdapter extends CommonAdapter<BuildingInfo> {

	private int itemWidth;
	private int itemHeight;

	public ImageCardAdapter(Context context, List<BuildingInfo> list, int layoutId) {
		super(context, list, layoutId);
		// Float math, then truncation: 1080 px at density 3 gives (1080 - 60) * 2 / 7 = 291.4, so
		// 291.
		itemWidth = (int)((App.screenWidth - 20*App.screenDensity) * 2.0f / 7);
		// 291 * 7 = 2037, and integer division by 10 gives 203.
		itemHeight = itemWidth * 7/10;
	}

	@Override
	public void convert(ViewHolder helper, BuildingInfo item,int position) {
		
		helper.setText(R.id.title, item.name);
		
		helper.setText(R.id.content, item.content);
		ImageView img = helper.getView(R.id.imageview);
		img.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		// Off the main thread no image is requested, and the view keeps its previous image.
		if (com.bumptech.glide.util.Util.isOnMainThread()) {

                      ImageLoader.getInstance(mContext).loadImage(item.picture,img,R.mipmap.empty_pic_bg, R.mipmap.empty_photo);
		}
		
	}

}
