/*
 * Hosts a swipeable pager of full-size images with a position indicator, and closes when a photo
 * is tapped. setupViews builds an adapter that makes one ImageDetailFragment per image location
 * and registers the page listener. It reads viewPager, indicator, imageUrls and pagerPosition, so
 * all four must be assigned before it runs, as ImagePagerActivity_ does. Each page change updates
 * pagerPosition and the indicator, and broadcasts the new index.
 */
package com.renranor.houserropertyshop.enlargepicture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.zhl.enlargepicture_library.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity implements ImageDetailFragment.OnPhotoActionListener {

    HackyViewPager viewPager;
    TextView indicator;
    ArrayList<String> imageUrls;//图片数据
    int pagerPosition;//开始位置
    private ImagePagerAdapter adapter;
    /**
     * This field is static, so every instance shares it and each ImageDetailFragment reads it
     * directly; the last value injected wins.
     */
    public static int imageType = 0;//显示图片类型 100网络图片，200本地图片

    /*开始监听改变*/
    private void setupViewPager() {
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                //通知图片滚动
                Intent intent = new Intent("onChangePagerListener");
                intent.putExtra("onChange", position);
                sendBroadcast(intent);
                // The indicator counts from one: selecting position 2 of 5 images formats the
                // string with 3 and 5.
                String text = getString(R.string.viewpager_indicator, position+1, viewPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
    }

    @Override
    public void onPhotoTap() {
        finish();
    }

    @Override
    public void onPhotoLongPress() {
    }

    void setupViews(){
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        setupViewPager();
        indicator.setVisibility(View.VISIBLE);
        // Formats the indicator for the first page before jumping to pagerPosition.
        String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicator.setText(text);
        viewPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "STATE_POSITION", which ImagePagerActivity_ reads back into pagerPosition
        // when the activity is recreated.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter{

        public ArrayList<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls){
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages instead of throwing.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a new fragment for each page from its location; the state adapter may destroy
            // fragments that are off screen and rebuild them here.
            return ImageDetailFragment.newInstance(imageUrls.get(i));
        }
    }
}
