/*
 * Keeps the given ids unread and ignores the context.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Part of the stand-in for the outside push service cn.jpush.android.api (no registry serves its
 * Android SDK), written for this repo: holds the notification layout and icons the app
 * configures. The stand-in posts no notifications.
 */
public class CustomPushNotificationBuilder {

    public int statusBarDrawable;
    public int layoutIconDrawable;
    public String developerArg0;

    private final int layoutId, iconViewId, titleViewId, contentViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int contentViewId) {
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.contentViewId = contentViewId;
    }
}
