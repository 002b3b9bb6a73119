/*
 * Shows each CheckableItemBean as a checkbox whose checked state and text come from the item. The
 * row layout must contain a view with id checkbox.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.CheckableItemBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class CheckBoxAdapter extends CommonAdapter<CheckableItemBean> {
    public CheckBoxAdapter(Context context, List<CheckableItemBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, CheckableItemBean data, int position) {
        CheckBox checkBox= holder.getView(R.id.checkbox);
        // The checked state is set in both directions on every bind and comes only from
        // data.checked.
        checkBox.setChecked(data.checked);
        checkBox.setText(data.id);
    }
}
