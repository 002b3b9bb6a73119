/*
 * Draws a vertical progress list in which each IdTitleBean supplies a step name (id) and a time
 * (title). Each row's dot, connector view and text colors depend on where the row sits relative to
 * currentPosition: earlier rows are done, later rows are pending, and the current row is orange,
 * or red when rejected. Callers set the public fields currentPosition, rejected and rejectReason,
 * and changes take effect at the next bind. Drawables and colors are loaded once in the
 * constructor.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.IdTitleBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;
import com.zhl.library.util.ToastUtil;

import java.util.List;

public class StepAdapter extends CommonAdapter<IdTitleBean> {

    /**
     * With the default -1, no row is current and every row (position 0 or more) falls into the
     * pending branch.
     */
    public int currentPosition=-1;
    public boolean rejected=false;
    public String rejectReason="";  //不通过原因

    private Drawable redDot,greenDot,normalDot,orangeDot;
    private int redColor,greenColor,contentColor,orangeColor;

    public StepAdapter(Context context, List<IdTitleBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        redDot=mContext.getResources().getDrawable(R.drawable.dot_red);
        greenDot=mContext.getResources().getDrawable(R.drawable.dot_green);
        normalDot=mContext.getResources().getDrawable(R.drawable.dot_normal);
        orangeDot=mContext.getResources().getDrawable(R.drawable.dot_orange);

        redColor=mContext.getResources().getColor(R.color.red);
        greenColor=mContext.getResources().getColor(R.color.green);
        contentColor=mContext.getResources().getColor(R.color.content);
        orangeColor=mContext.getResources().getColor(R.color.orange);
    }

    @Override
    public void convert(ViewHolder holder, IdTitleBean bean, int position) {
        View view= holder.getView(R.id.view);
        ImageView imageView= holder.getView(R.id.imageview);
        TextView content= holder.getView(R.id.content);
        TextView time= holder.getView(R.id.time);
        time.setText(bean.title);

        // The connector is hidden under the last row so the line does not run past the final step.
        // With 4 steps, position 3 has no connector.
        if (position==getData().size()-1){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        // A past step with an empty time gets the neutral dot and its bare name. One with a time
        // gets the green dot and the 已 prefix.
        if (position<currentPosition){
            view.setBackgroundColor(greenColor);
            if (ToastUtil.isEmpty(bean.title)){
                imageView.setBackgroundDrawable(normalDot);
                content.setTextColor(contentColor);
                time.setTextColor(greenColor);
                content.setText(bean.id);
            }else {
                imageView.setBackgroundDrawable(greenDot);
                content.setTextColor(greenColor);
                time.setTextColor(greenColor);
                content.setText("已"+bean.id);
            }
        }else if (position>currentPosition){
            imageView.setBackgroundDrawable(normalDot);
            view.setBackgroundColor(contentColor);
            content.setTextColor(contentColor);
            time.setTextColor(contentColor);
            content.setText("待"+bean.id);

        }else {
            //当前进度
            if (rejected){
                imageView.setBackgroundDrawable(redDot);
                view.setBackgroundColor(contentColor);
                content.setTextColor(redColor);
                time.setTextColor(redColor);
                // A reason that is empty or contains "null" in any of these three casings counts
                // as absent, so no parenthesised text is added.
                if (ToastUtil.isEmpty(rejectReason) || rejectReason.contains("null") || rejectReason.contains("NULL") || rejectReason.contains("Null")){
                    // Only position 1 is labelled 不通过 when rejected. Every other current position
                    // shows 结束.
                    if (position!=1){
                        content.setText(bean.id+"  结束");
                    }else {
                        content.setText(bean.id+"  不通过");
                    }
                }else {
                    if (position!=1){
                        content.setText(bean.id+"  结束"+"("+rejectReason+")");
                    }else {
                        content.setText(bean.id+"  不通过"+"("+rejectReason+")");
                    }
                }
            }else {
                imageView.setBackgroundDrawable(orangeDot);
                view.setBackgroundColor(orangeColor);
                content.setTextColor(orangeColor);
                time.setTextColor(orangeColor);
                content.setText("当前状态：待"+bean.id);
            }
        }
    }
}
