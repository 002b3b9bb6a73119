/*
 * Lists plain strings, writing each one into the row's i_tg_name view. The data list holds the
 * strings themselves, with no bean around them.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;

import com.renranor.houserropertyshop.R;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class TuangouNameAdapter extends CommonAdapter<String> {
    public TuangouNameAdapter(Context context,  List<String> datas,int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.i_tg_name,s);
    }
}
