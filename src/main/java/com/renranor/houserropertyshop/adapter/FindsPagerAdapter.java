package com.renranor.houserropertyshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renranor.houserropertyshop.bean.CategoryBean;
import com.renranor.houserropertyshop.find.FindsFragment_;

import java.util.List;

public class FindsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<CategoryBean> tabs;

    public FindsPagerAdapter(FragmentManager fm, List<CategoryBean> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new fragment carrying the id of the tab at the same position as its type.
        return FindsFragment_.builder().type(tabs.get(position).id).build();
    }

    @Override
    public int getCount() {
        // The order of tabs sets both the page order and the titles.
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }
}
