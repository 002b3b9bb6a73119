package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: fills in the content for the chosen platform before sending.
 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
