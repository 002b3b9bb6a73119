/*
 * Lists reward records, writing each username into i_username and each reward into i_reward. The
 * reward is shown unchanged, with no number or currency formatting.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.RewardRecordBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class RewardAdapter extends CommonAdapter<RewardRecordBean> {
    public RewardAdapter(Context context, List<RewardRecordBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, RewardRecordBean data, int position) {
        holder.setText(R.id.i_username,data.username);
        holder.setText(R.id.i_reward,data.reward );
    }
}
