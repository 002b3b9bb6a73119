package com.zhl.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Stand-in for com.zhl.library.adapter.CommonAdapter (outside library, no registry serves it): a
 * small replacement written for this repo from the app's calls. A BaseAdapter over a live list
 * that recycles rows through ViewHolder and binds each one in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> data;
    private final int itemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.data = datas;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    /** The live list given to the constructor or setData (not a copy). */
    public List<T> getData() {
        return data;
    }

    /** Replaces the list; the caller notifies. */
    public void setData(List<T> datas) {
        this.data = datas;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(mContext, parent, itemLayoutId) : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
