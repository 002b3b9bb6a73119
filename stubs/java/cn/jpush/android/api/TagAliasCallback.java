package cn.jpush.android.api;

import java.util.Set;

/**
 * Part of the stand-in for the outside push service cn.jpush.android.api (no registry serves its
 * Android SDK), written for this repo: the result of an alias/tag request (code 0 = success).
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
