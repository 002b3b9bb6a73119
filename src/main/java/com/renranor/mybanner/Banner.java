/*
 * Shows a BannerAdapter's items as full-size images in a ViewPager, with a single-line white title
 * over the bottom edge, and changes page every INTERVAL milliseconds. An inner PagerAdapter builds
 * a fresh ImageView for each page and asks the BannerAdapter to fill it. Page changes, whether by
 * timer or by swipe, update the title. One repeating main-thread task drives the timer: restart
 * removes any pending copy and posts a new one only while attached, and detaching removes it, so
 * at most one copy is queued. Call notifyDataChanged after changing the adapter's list.
 */
package com.renranor.mybanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An image carousel: a ViewPager showing one image per adapter item, with a title line at the
 * bottom, that moves on to the next item every few seconds while it is attached to a window.
 */
public class Banner extends FrameLayout {

    public interface OnBannerItemClickListener<T> {
        void onBannerItemClick(int position, T item);
    }

    private static final long INTERVAL = 3000;

    private ViewPager mViewPager;
    private TextView mTitleView;
    private BannerAdapter mBannerAdapter;
    private OnBannerItemClickListener mOnBannerItemClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True between attach and detach; restart posts the timer only while this is set, so a banner
     * that is never shown never ticks.
     */
    private boolean mAttached;

    /**
     * Wraps from the last page to the first, so with 3 items page 2 moves to 0. With 0 or 1 item
     * it changes nothing, yet it still reposts itself, so the timer keeps running and picks up
     * items added later.
     */
    private final Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            int count = mBannerAdapter == null ? 0 : mBannerAdapter.getCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setSingleLine(true);
        // FrameLayout draws later children on top, so the title added after the ViewPager shows
        // over the images.
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The inner adapter is set once here; setBannerAdapter only swaps the BannerAdapter it
        // reads from.
        mViewPager.setAdapter(new ImagePagerAdapter());
        // Swipes as well as timer moves reach onPageSelected, so the title follows every page
        // change; a swipe does not reset the timer.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        // A null adapter is accepted: the counts become 0, no pages are built and the title is
        // cleared.
        mBannerAdapter = adapter;
        notifyDataChanged();
    }

    public <T> void setOnBannerItemClickListener(OnBannerItemClickListener<T> listener) {
        mOnBannerItemClickListener = listener;
    }

    /**
     * Shows the adapter's items again from the first one.
     */
    public void notifyDataChanged() {
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager drop every page
        // and build them again from the current list.
        mViewPager.getAdapter().notifyDataSetChanged();
        // Jumps without animation; the restart below then gives the first item a full interval
        // before the timer moves on.
        mViewPager.setCurrentItem(0, false);
        showTitle(0);
        restart();
    }

    private void showTitle(int position) {
        // The count check covers position 0 of an empty list and a stale position after the list
        // shrank; either case leaves the title empty.
        if (mBannerAdapter != null && position < mBannerAdapter.getCount()) {
            mBannerAdapter.bindTitle(mTitleView, mBannerAdapter.getItem(position));
        } else {
            mTitleView.setText("");
        }
    }

    private void restart() {
        // Removing first keeps a single pending task, since attaching and data changes may each
        // call this.
        mHandler.removeCallbacks(mNextTask);
        if (mAttached) {
            mHandler.postDelayed(mNextTask, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag and the task stops the timer while the banner is off screen, and a
        // later attach starts it again.
        mAttached = false;
        mHandler.removeCallbacks(mNextTask);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Uses the same null rule as the timer: with no BannerAdapter there are no pages, so
            // instantiateItem never reads a null adapter.
            return mBannerAdapter == null ? 0 : mBannerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on each data change, so notifyDataSetChanged rebuilds them
            // all instead of keeping images of old items.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The item and position are captured now, so a click reports the data this page was
            // built from until the page is rebuilt.
            final Object item = mBannerAdapter.getItem(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerItemClickListener != null) {
                        mOnBannerItemClickListener.onBannerItemClick(position, item);
                    }
                }
            });
            mBannerAdapter.bindImage(imageView, item);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: a destroyed ImageView is dropped, and a later visit to that
            // position builds a new one.
            container.removeView((View) object);
        }
    }
}
