/*
 * Binds each Customer to a list row: name, phone and price go to text views, the building name is
 * shown in brackets, and a status label is chosen from the item's state fields.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.Customer;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class CustomerAdapter extends CommonAdapter<Customer> {


    public CustomerAdapter(Context context, List<Customer> list, int layoutId) {
        super(context, list, layoutId);

    }

    @Override
    public void convert(ViewHolder helper, Customer item, int position) {
        helper.setText(R.id.name_tv, item.name);
        helper.setText(R.id.phone_tv, item.phone);
        helper.setText(R.id.price_tv, item.actualPrice);
        // Building name A is shown as 【A】.
        helper.setText(R.id.buildname_tv, "【" + item.buildingName + "】");
        TextView state_tv = helper.getView(R.id.cusstate_tv);
        // The switch needs a non-null state whenever stateText is not "5", because switching on a
        // null String throws NullPointerException.
        String statusCode = item.state;
        // stateText "5" shows the ended state whatever statusCode holds.
        if ("5".equals(item.stateText)) {
            state_tv.setText("已结束");
        } else {
            // Codes "0" to "6" each set a fixed label. Any other code sets no text, so the view
            // keeps what it showed before.
            switch (statusCode) {
                case "0":
                    state_tv.setText("已报备");
                    break;
                case "1":
                    state_tv.setText("已审核");
                    break;
                case "2":
                    state_tv.setText("已带看");
                    break;
                case "3":
                    state_tv.setText("已认筹");
                    break;
                case "4":
                    state_tv.setText("已认购");
                    break;
                case "5":
                    state_tv.setText("已签约");
                    break;
                case "6":
                    state_tv.setText("已结算");
                    break;

            }
        }
    }
}
