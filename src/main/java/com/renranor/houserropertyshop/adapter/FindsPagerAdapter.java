package com.renranor.houserropertyshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renranor.houserropertyshop.bean.CategoryBean2;
import com.renranor.houserropertyshop.find.FindsFragment_;

import java.util.List;

public class FindsPagerAdapter extends android.support.v4.app.t {

    private List<CategoryBean2> tabs;

    public FindsPagerAdapter(FragmentManager fm, List<CategoryBean2> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new fragment carrying the category id of the tab at the same position.
        FindsFragment_.FragmentBuilder_ builder_ = FindsFragment_.loadSampleItemsA().categoryId(tabs.get(position).getId());
        return builder_.build();
    }

    @Override
    public int getCount() {
        // The order of tabs sets both the page order and the titles.
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }
}
