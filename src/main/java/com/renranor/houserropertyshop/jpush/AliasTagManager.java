/*
 * Registers this device with JPush under an alias and a tag set; it keeps only the application
 * context, so it can outlive the activity that made it.
 */
package com.renranor.houserropertyshop.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the JPush alias and tags of this device (LoginActivity: alias = phone, tags = {"android"}).
 */
public class AliasTagManager {

    private Context context;

    public AliasTagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAliasAndTags(String alias, Set<String> tags) {
        // The null callback means JPush's result for this call is not reported back here.
        JPushInterface.setAliasAndTags(context, alias, tags, null);
    }
}
