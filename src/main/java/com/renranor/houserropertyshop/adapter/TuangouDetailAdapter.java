/*
 * Binds TuangouDetailListBean rows: title, price with a yuan sign, content, a checkbox mirroring
 * isCheck, and a row of tag views built from childList. Tags are inflated from R.layout.i_lable
 * using the LayoutInflater given to the constructor, and they are rebuilt from scratch on every
 * bind.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TuangouDetailAdapter extends CommonAdapter<TuangouDetailListBean> {

    protected LayoutInflater inflater;

    public TuangouDetailAdapter(Context context, List<TuangouDetailListBean> datas, int itemLayoutId, LayoutInflater inflater) {
        super(context, datas, itemLayoutId);
      this.inflater=inflater;
    }

    @Override
    public void convert(ViewHolder holder, TuangouDetailListBean data, int position) {
      holder.setText(R.id.i_title,data.title);
      // A price of "99" displays as ￥99, while a null price displays as ￥null through string
      // concatenation.
      holder.setText(R.id.i_price,"￥"+data.price);
      holder.setText(R.id.i_content,data.content);
        //checkbox isCheck
        if (data.isCheck){
            CheckBox checkBox= holder.getView(R.id.i_list_checkbox);
            checkBox.setChecked(true);
        }else{
            CheckBox checkBox= holder.getView(R.id.i_list_checkbox);
            checkBox.setChecked(false);
        }
        // 添加标签
        LinearLayout lableLayout= holder.getView(R.id.lable_layout);
        // A null childList counts as empty, so the container is only cleared.
        List<String> strings=data.childList;
        if (strings == null) {
            strings = new ArrayList<>();
        }
        // Clearing first keeps tags from an earlier bind of this container from piling up.
        lableLayout .removeAllViews();
        for (int i = 0; i < strings.size(); i++) {
            // Inflating with a null parent drops the root layout params, so they are set
            // explicitly below.
            View layout = inflater.inflate(R.layout.i_lable, null);
            TextView tv = (TextView) layout.findViewById(R.id.tv);
            tv.setText(strings.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each tag gets a 7 dp right margin, which is 21 px at density 3.0.
            lp.setMargins(0, 0, (int) (7* App.screenDensity), 0);
            layout.setLayoutParams(lp);
            lableLayout.addView(layout);
        }
    }
}
