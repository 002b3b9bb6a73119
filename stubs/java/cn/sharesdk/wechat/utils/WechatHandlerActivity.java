package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the activity WeChat calls back into. The stand-in receives no WeChat messages,
 * so the two hooks are never called by it; it closes at once.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** A request from WeChat to open the app. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** A request from WeChat to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
