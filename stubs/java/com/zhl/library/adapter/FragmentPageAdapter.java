package com.zhl.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Stand-in for com.zhl.library.adapter.FragmentPageAdapter (outside library, no registry serves
 * it): a small replacement written for this repo from the app's calls. Pages over a fixed
 * fragment list.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
