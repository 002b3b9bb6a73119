/*
 * Shows the About screen with a title, the installed app's version name, and buttons to go back or
 * open the user agreement. The view fields are assigned by AboutActivity_ before populate runs.
 */
package com.renranor.houserropertyshop.usercenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    TextView titleView;
    TextView versionView;

    /**
     * Returns "" rather than null when the version name is missing or empty, or when the package
     * lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pinfo.versionName;
            versionName = versionName == null || versionName.length() <= 0 ? "" : versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    void populate(){
        titleView.setText("关于");
        versionView.setText(getVersionName(this));
    }
    void goBack(){
        finish();
    }
    void openUserAgreement(){
        UserAgreementActivity_.getIntentBuilder(this).start();
    }
}
