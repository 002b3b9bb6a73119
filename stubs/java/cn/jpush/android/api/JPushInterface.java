/*
 * State lands in static fields that nothing reads, and the default builder is stored under key 0.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the outside push service cn.jpush.android.api (no registry serves its Android
 * SDK): a plain replacement written for this repo from the app's calls. Nothing is pushed; the
 * calls record their arguments, and alias/tag requests report success through the callback.
 */
public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Idempotent. */
    public static void init(Context context) {
        initialized = true;
    }

    /** Statistics hook; nothing to do. */
    public static void onPause(Context context) {
    }

    /** Statistics hook; nothing to do. */
    public static void onResume(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
        builders.put(0, builder);
    }

    /** Records the alias and tags and reports success (code 0) to the callback, if any. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
