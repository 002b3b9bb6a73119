/*
 * Sets up the 发现 tab once its views are bound: it hides the title bar's left button, sets the
 * title, and fills the ViewPager with two tabs whose ids are the type codes the pages use.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.adapter.FindsPagerAdapter;
import com.renranor.houserropertyshop.base.BaseFragment;
import com.renranor.houserropertyshop.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * “发现”页面: one FindsFragment page per tab, 团购 (type "1") and 活动 (type "2").
 */
public class FindFragment extends BaseFragment {

    RelativeLayout leftBtn;

    /**标题文字*/
    TextView titleView;

    ViewPager viewPager;

    /**
     * 功能描述：初始化
     */
    void initViews() {
        // FindFragment_ calls this after binding the three views, so none of them is null here.
        leftBtn.setVisibility(View.GONE);
        titleView.setText("发现");
        // List order is page order, so 团购 is page 0 and 活动 is page 1.
        List<CategoryBean> tabs = new ArrayList<CategoryBean>();
        CategoryBean tuangou = new CategoryBean();
        tuangou.id = "1";
        tuangou.name = "团购";
        tabs.add(tuangou);
        CategoryBean huodong = new CategoryBean();
        huodong.id = "2";
        huodong.name = "活动";
        tabs.add(huodong);
        // The pages are child fragments of this tab, so they live and die with it.
        viewPager.setAdapter(new FindsPagerAdapter(getChildFragmentManager(), tabs));
    }
}
