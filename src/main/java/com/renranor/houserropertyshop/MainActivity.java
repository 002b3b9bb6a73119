/*
 * Launch screen that, once initialize runs, reads saved flags, forwards to the home activity and
 * starts push support through JPushInterface. Both routing branches start the same home screen and
 * finish this activity. MainActivity_ overrides both open methods to run them on a background
 * executor after a delay.
 */
package com.renranor.houserropertyshop;

import cn.jpush.android.api.JPushInterface;

import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.home.HomeFragmentActivity_;
import com.renranor.houserropertyshop.utils.ActivityHelper;
import com.zhl.library.handler.PreferenceHandler;

public class MainActivity extends BaseActivity {


    /**
     * Preference string that routeByInstallState compares with "InStallEd" to choose a branch.
     */
    String installState = "";
    private boolean navigated;
    private boolean loginFlag;

    private void initJPush() {
        JPushInterface.init(getApplicationContext());
    }

    private void routeByInstallState() {
        if (!"InStallEd".equals(installState)) {
            if (navigated) {
                return;
            }
            openHome();
        } else {
            if (navigated) {
                return;
            }
            openHomeWhenInstalled();
        }
    }

    void initialize() {
        ActivityHelper.init(this, 100);
        navigated = false;
        // The cast unboxes the stored value, so it must be a non-null Boolean.
        loginFlag = (Boolean) PreferenceHandler.get("other", "login_flag", 2);
        installState = getNewInstallFlag();
        // Routing runs before JPush init. finish() does not return from this method, so the init
        // below still runs.
        routeByInstallState();
        initJPush();
    }

    void openHome() {
        HomeFragmentActivity_.intentBuilder(MainActivity.this).start();
        // finish() removes this screen from the back stack, so going back does not return to it.
        finish();
    }

    void openHomeWhenInstalled() {
        HomeFragmentActivity_.intentBuilder(MainActivity.this).start();
        finish();
    }

    /**
     * 首次安装判断
     */
    public String getNewInstallFlag() {
        // A missing or different value sends routeByInstallState down the openHome branch, since
        // "InStallEd".equals fails on anything else, null included.
        return (String) PreferenceHandler.get("SETTING_Infos_SJ", "is_newinstall_SJ", 0);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // JPush is told of pause and resume before the superclass handles them.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }
}
