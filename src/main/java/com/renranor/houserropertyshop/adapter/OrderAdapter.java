/*
 * Fills order rows with a name line, a category label chosen from the type code, an optional
 * price, a formatted time, a square thumbnail and a colored status text. Three colors are read
 * from resources once in the constructor and reused for the status of every row. The thumbnail
 * side is a quarter of App.screenWidth, read when the adapter is created, so later changes to that
 * value do not resize it.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.bean.OrderState;
import com.renranor.houserropertyshop.utils.DateFormatter;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;
import com.zhl.library.util.ToastUtil;

import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderBean> {

    /**
     * Integer division: a 1080 px screen gives 270 px. The height field copies it to keep the
     * image square.
     */
    private int imageWidth=App.screenWidth/4; //图片宽度
    private int imageHeight=imageWidth;

    private int greenColor,backgroundColor,redColor;

    public OrderAdapter(Context context, List<OrderBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        greenColor=mContext.getResources().getColor(R.color.green);
        backgroundColor=mContext.getResources().getColor(R.color.colorCommonBackground);
        redColor=mContext.getResources().getColor(R.color.red);
    }

    @Override
    public void convert(ViewHolder holder, OrderBean data, int position) {
        // The house name is appended after a space only when present, so name "A" with housename
        // "B" gives "A B".
        if (ToastUtil.isEmpty(data.housename)){
            holder.setText(R.id.name_tv,data.name);
        }else{
            holder.setText(R.id.name_tv,data.name+" "+data.housename);
        }
        // Codes outside "0" to "5" match no case and leave type_tv unchanged. A null type makes
        // the string switch throw NullPointerException.
        switch (data.type){
            case "0": holder.setText(R.id.type_tv,"房产");
                break;
            case "1": holder.setText(R.id.type_tv,"汽车");
                break;
            case "2": holder.setText(R.id.type_tv,"教育");
                break;
            case "3": holder.setText(R.id.type_tv,"智投");
                break;
            case "4": holder.setText(R.id.type_tv,"旅游");
                break;
            case "5": holder.setText(R.id.type_tv,"护航");
                break;
        }

        LinearLayout priceLayout=holder.getView(R.id.price_layout);
        // The whole price layout is hidden when there is no price and made visible again
        // otherwise, so each bind sets it explicitly.
        if (ToastUtil.isEmpty(data.price)){
            priceLayout.setVisibility(View.GONE);
        }else {
            priceLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.price_tv,data.price);
        }
        holder.setText(R.id.time_tv, DateFormatter.formatDate(data.time));
        ImageView imageView=holder.getView(R.id.imageview);

        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            ImageLoader.getInstance(mContext).loadImage(data.imgurl,imageView,R.mipmap.empty_pic_bg,R.mipmap.empty_photo);
        }

        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,imageHeight));


        TextView tv= holder.getView(R.id.state_tv);
        OrderState state=data.state;
        String subState=data.subState;
        // Whatever ToastUtil.isEmpty treats as empty becomes "", so the status text then gets no
        // suffix.
        if (ToastUtil.isEmpty(subState)) subState="";
        // FINISH and FINISHMONEY render identically, and the two refund states ignore subState. A
        // null state makes the enum switch throw NullPointerException.
        switch (state){
            case INPROGRESS:
                tv.setText("交易进行中"+subState);
                tv.setTextColor(backgroundColor);
                break;
            case FINISH:
                tv.setText("交易完成"+subState);
                tv.setTextColor(greenColor);
                break;
            case FINISHMONEY:
                tv.setText("交易完成"+subState);
                tv.setTextColor(greenColor);
                break;
            case CANCLE:
                tv.setText("交易结束"+subState);
                tv.setTextColor(redColor);
                break;
            case REFUNDFINISH:
                tv.setText("已退款");
                tv.setTextColor(redColor);
                break;
            case REFUNDPROGRESS:
                tv.setText("退款中");
                tv.setTextColor(backgroundColor);
                break;
        }


    }
}
