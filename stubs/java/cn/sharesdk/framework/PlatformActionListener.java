package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the result of one share.
 */
public interface PlatformActionListener {
    void onError(Platform platform, int action, Throwable t);

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onCancel(Platform platform, int action);
}
