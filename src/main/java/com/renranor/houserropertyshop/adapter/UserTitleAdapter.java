/*
 * Shows UserListBean entries by writing only each title into i_title. The bean's other fields are
 * not displayed.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class UserTitleAdapter extends CommonAdapter<UserListBean> {
    public UserTitleAdapter(Context context, List<UserListBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, UserListBean data, int position) {
        holder.setText(R.id.i_title,data.title);

    }
}
