/*
 * Main screen with four tabs, each page held by a CustomViewPager and selected through a
 * FragmentIndicator. initView builds the tab items and the page list in the same index order,
 * connects the indicator, and sends a sign request when a logged-in user has a role. Choosing the
 * mine tab without the stored login flag opens the login screen and closes this one. Back must be
 * pressed twice within a second to exit. currentActivity exposes the live instance statically.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.HomeTabBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.mainfragment.FindFragment;
import com.renranor.houserropertyshop.mainfragment.FindFragment_;
import com.renranor.houserropertyshop.mainfragment.HomeFragment;
import com.renranor.houserropertyshop.mainfragment.HomeFragment_;
import com.renranor.houserropertyshop.mainfragment.MineFragment;
import com.renranor.houserropertyshop.mainfragment.MineFragment_;
import com.renranor.houserropertyshop.mainfragment.SearchFragment;
import com.renranor.houserropertyshop.mainfragment.SearchFragment_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.widget.FragmentIndicator;
import com.zhl.library.adapter.FragmentPageAdapter;
import com.zhl.library.handler.PreferenceHandler;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.CustomViewPager;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragmentActivity extends BaseActivity implements FragmentIndicator.OnIndicateListener {
    FragmentIndicator indicator;

    CustomViewPager viewPager;

    /**
     * Parallel arrays indexed by tab position. They and initFragments must keep the same order,
     * because onIndicate passes the indicator position straight to the pager and treats position 3
     * as the mine tab.
     */
    private String[] tabTitles = new String[]{"首页", "搜索", "发现", "我的"};
    private int[] selectedIcons = new int[]{R.mipmap.home_pre, R.mipmap.search_pre,
            R.mipmap.find_pre,
            R.mipmap.me_pre};
    private int[] normalIcons = new int[]{R.mipmap.home, R.mipmap.search,
            R.mipmap.find,
            R.mipmap.me};

    UserInfo userInfo;

    ServiceInvoker requester;

    protected List<Fragment> fragments;

    private HomeFragment homeFragment = new HomeFragment_();
    private SearchFragment searchFragment = new SearchFragment_();
    private FindFragment findFragment = new FindFragment_();
    private MineFragment mineFragment = new MineFragment_();

    /**
     * Last position the indicator reported; its start value of 0 selects the first tab in
     * initView.
     */
    private int currentIndex = 0;
    /**
     * Set in initView and cleared in onDestroy.
     */
    public static Activity currentActivity;

    /**
     * Receives the sign reply as a Message (what 1001 on success, 1 otherwise).
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    private void selectIndicator(int selectedIndex) {
        indicator.setIndicator(selectedIndex);
    }

    private void initTabs() {
        List<HomeTabBean> tabs = new ArrayList<HomeTabBean>();
        for (int i = 0; i < tabTitles.length; i++) {
            HomeTabBean tab = new HomeTabBean();
            tab.setTitle(tabTitles[i]);
            tab.setSelectIconRes(selectedIcons[i]);
            tab.setUnselectIconRes(normalIcons[i]);
            // Ids are the position as text, "0" to "3".
            tab.setId(i + "");
            tabs.add(tab);
        }
        indicator.setItems(tabs);
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        fragments.add(homeFragment);
        fragments.add(searchFragment);
        fragments.add(findFragment);
        fragments.add(mineFragment);

    }

    @Override
    public boolean onIndicate(int position) {
        currentIndex = position;
        // The "mine" tab requires a logged-in user
        if (position == 3) {
            if ((Boolean) PreferenceHandler.get("other", "login_flag", 2)) {
                viewPager.setCurrentItem(position, false);
            } else {
                LoginActivity_.intentBuilder(this).extra("flag", 0).start();
                finish();
            }
        } else {
            viewPager.setCurrentItem(position, false);
        }
        return true;
    }

    void initView() {
        currentActivity = this;
        initTabs();
        initFragments();
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments));
        // A limit of 4 covers all four pages, so none is torn down after it is created.
        viewPager.setOffscreenPageLimit(4);
        indicator.setOnIndicateListener(this);
        selectIndicator(currentIndex);
        // userInfo has to be injected before this runs; the request goes out only when
        // App.loggedIn is set and the role is non-empty.
        if (App.loggedIn && !ToastUtil.isEmpty(userInfo.userRole)) {
            signIn();
        }
    }

    /**
     * Builds the request from the stored user id and session and forwards the reply to handler.
     */
    void signIn() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD",
                "HOUSE-SIGN");
        params.put("m_uid", userInfo.userId);
        params.put("m_session", userInfo.session);
        requester.request(params, new ResultCallback() {

            @Override
            public void onResult(Map<String, Object> result, String method,
                          int state) {
                MessageDispatcher.create().prepare(result, state, handler, 1)
                        .setSuccessWhat(1001).send(1);
            }
        });
    }

    /**
     * The last two back-press times, oldest first; both start at 0.
     */
    long[] backPressTimes = new long[2];

    // Exits only when back is pressed twice within one second
    public void handleBackPress() {
        // Shift left, then append. For presses at 5000 and 5600 ms the array becomes [5000, 5600],
        // and 5000 > 4600 exits. A first press compares against 0 and shows the toast whenever
        // uptime exceeds one second.
        System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
        backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
        if (backPressTimes[0] > SystemClock.uptimeMillis() - 1000) {
            finish();
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance that already took the slot
        // keeps it.
        if (currentActivity == this) currentActivity = null;
        // "sign" matches the task id the subclass runs signIn under, so a pending request is
        // dropped.
        BackgroundExecutor.cancelAll("sign", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key goes to handleBackPress; false is returned for all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            handleBackPress();
        return false;
    }

}
