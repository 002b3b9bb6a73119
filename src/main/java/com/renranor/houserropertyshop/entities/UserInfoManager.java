/*
 * Keeps one UserInfo per process: the first getInstance builds it with the application context,
 * and later calls return it and ignore their context.
 */
package com.renranor.houserropertyshop.entities;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 内存中管理个人信息数据的单例
 */
public final class UserInfoManager extends UserInfo {

	private static UserInfoManager instance;
	private Context context;

	private UserInfoManager(Context applicationContext) {
		this.context = applicationContext;
	}

	private void init(){

	}

	public static UserInfoManager getInstance(Context context) {
		if ( instance == null) {
			// The current view notifier is cleared during construction and restored afterwards.
			OnViewChangedNotifier lastScope = OnViewChangedNotifier.replaceNotifier(null);
			instance = new UserInfoManager(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(lastScope);
		}
		return instance;
	}

}
