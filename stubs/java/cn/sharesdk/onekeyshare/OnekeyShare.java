package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Stand-in for the outside share service cn.sharesdk (no registry serves it): a plain replacement
 * written for this repo from the app's calls. show() lets the customize callback fill the content
 * for the chosen platform, hands it to Android's share sheet (ACTION_SEND through a chooser, the
 * text holding title, text and link, one a line) and
 * then reports once through the PlatformActionListener: onComplete, or onError when no app can
 * take the share.
 */
public class OnekeyShare {

    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    /** Always shares directly: the share sheet is the only page. */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String name) {
        platform = name;
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Platform target = new Platform(platform);
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {params.getTitle(), params.getText(), params.getLink()}) {
            if (part != null) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(target, 0, e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(target, 0, new HashMap<String, Object>());
        }
    }
}
