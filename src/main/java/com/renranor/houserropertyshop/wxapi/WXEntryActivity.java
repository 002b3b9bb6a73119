/*
 * Handles messages that WeChat passes to the app through ShareSDK's handler activity: a
 * get-message request brings up the app's launch activity, and a show-message request carrying
 * app-extend data shows its extInfo as a short toast.
 */
package com.renranor.houserropertyshop.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        if (msg != null) {
            // The launch intent of this app's own package opens its main entry screen.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
