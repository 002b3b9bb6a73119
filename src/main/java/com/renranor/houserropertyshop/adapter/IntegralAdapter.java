/*
 * Binds each ContentBean to a row: id and title go to two text views, and content picks a sign
 * symbol.
 */
package com.renranor.houserropertyshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.ContentBean;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class IntegralAdapter extends CommonAdapter<ContentBean> {



    public IntegralAdapter(Context context, List<ContentBean> list, int layoutId) {
        super(context, list, layoutId);

    }

    @Override
    public void convert(ViewHolder helper, ContentBean item, int position) {
        helper.setText(R.id.i_use, item.id);
        helper.setText(R.id.i_integral, item.title);
        TextView symbol = helper.getView(R.id.symbol);
        // "0" shows "-" and "1" shows "+". Any other value leaves the symbol as it was, and a null
        // content throws NullPointerException in the switch.
        switch (item.content) {
            case "0":
                symbol.setText("-");

                break;
            case "1":
                symbol.setText("+");
                break;

        }


    }
}
