package com.renranor.houserropertyshop.jpush;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Sets the JPush alias and tags of this device (LoginActivity: alias = phone, tags = {"android"}).
 */
public class AliasTagManager {

    private Context context;

    public AliasTagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAliasAndTags(String alias, Set<String> tags) {
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                Log.i("JPush", "setAliasAndTags result " + code);
            }
        });
    }
}
