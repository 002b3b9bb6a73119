/*
 * Shows UserListBean rows with the title in i_user and the time, passed through
 * DateFormatter.formatDate, in i_time.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.utils.DateFormatter;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class UserTitleTimeAdapter extends CommonAdapter<UserListBean> {
    public UserTitleTimeAdapter(Context context, List<UserListBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, UserListBean data, int position) {
        holder.setText(R.id.i_user,data.title);
        // How the time looks depends entirely on DateFormatter.formatDate, since the raw value is
        // never shown.
        holder.setText(R.id.i_time, DateFormatter.formatDate(data.time));
    }
}
