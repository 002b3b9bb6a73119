/*
 * Lists search candidates as CheckableItemBean rows that show only the id in text_sear. The bean's
 * checked flag is not displayed.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.CheckableItemBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class SearchAdapter extends CommonAdapter<CheckableItemBean> {
    public SearchAdapter(Context context, List<CheckableItemBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, CheckableItemBean data, int position) {
        holder.setText(R.id.text_sear,data.id);
    }

}
