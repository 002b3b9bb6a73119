/*
 * Sets up process-wide state when the application starts. It stores itself in a static field and
 * initializes the push library with a custom notification layout, installed as builder 2 and as
 * the default. It then initializes the shared library, reads the saved login flag and caches the
 * screen size and density in static fields for other code to read.
 */
package com.renranor.houserropertyshop.application;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.renranor.houserropertyshop.R;
import com.zhl.library.core.LibraryManager;
import com.zhl.library.handler.PreferenceHandler;

public class App extends Application {

    public static Application application;
    public static boolean loggedIn;

    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        //推送初始化
        /**
         * 设置调试模式
         */
        JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);  
        //设置notification 样式
        CustomPushNotificationBuilder builder = new
		CustomPushNotificationBuilder(
				this,
				R.layout.notification_custom,
		        R.id.custom_icon,
				R.id.tv_custom_title,
				R.id.tv_custom_content);
                        
				
		builder.statusBarDrawable = R.mipmap.app_icon;
		builder.developerArg0 = "developerArg2";
		builder.layoutIconDrawable = R.mipmap.app_icon;
        JPushInterface.setPushNotificationBuilder(2, builder);
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        LibraryManager.getInstance().init(application,"");

        // The cast unboxes whatever PreferenceHandler.get returns. A stored value of another type
        // would throw ClassCastException, and a null would throw NullPointerException.
        loggedIn = (boolean) PreferenceHandler.get("other", "login_flag", 2);
        
      // These values are read only once, in onCreate, so they do not follow later rotation or
      // configuration changes.
      DisplayMetrics dm = getResources().getDisplayMetrics();
       screenWidth=dm.widthPixels;
       screenHeight=dm.heightPixels;
        screenDensity=dm.density;
         
    }

}
