/*
 * Shows UserListBean rows with the title in i_type and the time in i_time. Here the time string is
 * written as stored, without DateFormatter.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class UserTypeTimeAdapter extends CommonAdapter<UserListBean> {
    public UserTypeTimeAdapter(Context context, List<UserListBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, UserListBean data, int position) {
        holder.setText(R.id.i_type,data.title);
        holder.setText(R.id.i_time,data.time);
    }
}
