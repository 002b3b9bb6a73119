/*
 * Lists BuildingInfo entries by writing each one's name into the row's name view. Position and the
 * other fields are unused.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class NameAdapter extends CommonAdapter<BuildingInfo> {
    public NameAdapter(Context context, List<BuildingInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, BuildingInfo data, int position) {
        holder.setText(R.id.name,data.name);
    }
}
