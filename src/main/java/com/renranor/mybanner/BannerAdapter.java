/*
 * Holds the caller's list by reference, without copying it, and answers Banner's count and item
 * queries from it.
 */
package com.renranor.mybanner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Supplies the items of a {@link Banner}: one image, and optionally a title, per item.
 * The banner reads the list given here, so changes to it show after {@link Banner#notifyDataChanged()}.
 */
public abstract class BannerAdapter<T> {

    private List<T> mDataList;

    public BannerAdapter(List<T> dataList) {
        mDataList = dataList;
    }

    public abstract void bindImage(ImageView imageView, T item);

    /**
     * The default does nothing, so the title view keeps whatever text it had.
     */
    protected void bindTitle(TextView title, T item) {
    }

    /**
     * Package-private, so only code in this package reads the list; a null list throws here.
     */
    int getCount() {
        return mDataList.size();
    }

    T getItem(int position) {
        return mDataList.get(position);
    }
}
