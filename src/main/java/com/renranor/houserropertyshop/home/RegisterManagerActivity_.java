/*
 * Concrete subclass that the app starts for agent registration: it supplies the service objects,
 * binds views and click listeners, and moves the three network requests onto background tasks.
 * Creation runs in a fixed order. onCreate injects services while its own notifier is current;
 * setContentView then fires notifyViewChanged, which calls onViewChanged to find the views, attach
 * listeners and finally run initData. Replies still come back through the parent's onResult and
 * handler, so UI updates stay on the main thread.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterManagerActivity_
  extends RegisterManagerActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects the listeners registered while it is the current notifier and tells them when a
   * content view is set.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  public static IntentBuilder intentBuilder(Context context) {
    return new IntentBuilder(context);
  }
  
  /**
   * Registers this activity with whichever notifier is current, which onCreate has just made
   * annotationHelper. It then fills the fields the parent uses for requests, the loading dialog
   * and the user record.
   */
  private void injectServices(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    httpRequester = SingletonServiceInvoker.getInstance(this);
    loadingDialog = LoadingDialogFactory.getInstance(this);
    userInfo = UserInfoManager.getInstance(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews) {
    titleTv = ((TextView)hasViews.internalFindViewById(R.id.title_tv));
    codeTv = ((TextView)hasViews.internalFindViewById(R.id.code_tv));
    agreementTv = ((TextView)hasViews.internalFindViewById(R.id.yhxy_tv));
    agreementCheckBox = ((CheckBox)hasViews.internalFindViewById(R.id.checkbox1));
    companyCodeEdt = ((EditText)hasViews.internalFindViewById(R.id.company_code_edt));
    areaEdt = ((EditText)hasViews.internalFindViewById(R.id.area_edt));
    shopNameEdt = ((EditText)hasViews.internalFindViewById(R.id.shop_name_edt));
    phoneEdt = ((EditText)hasViews.internalFindViewById(R.id.phone_edt));
    passwordEdt = ((EditText)hasViews.internalFindViewById(R.id.password_edt));
    passwordAgainEdt = ((EditText)hasViews.internalFindViewById(R.id.password_again_edt));
    codeEdt = ((EditText)hasViews.internalFindViewById(R.id.code_edt));
    nameEdt = ((EditText)hasViews.internalFindViewById(R.id.name_edt));
    View leftBtn = hasViews.internalFindViewById(R.id.left_btn);
    View okBtn = hasViews.internalFindViewById(R.id.ok_btn);
    if (leftBtn != null) {
      leftBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackClick();
        }
      });
    }
    if (okBtn != null) {
      okBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          checkAndRegister();
        }
      });
    }
    if (codeTv != null) {
      codeTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          sendVerifyCode();
        }
      });
    }
    if (agreementTv != null) {
      agreementTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onContractClick();
        }
      });
    }
    initData();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }
  
  @Override
  void requestRegister() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute()
      {
        try
        {
          RegisterManagerActivity_.super.requestRegister();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    injectServices(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.a_register_manager);
  }

  @Override
  void requestVerifyCode()
  {
    // Same background pattern as requestRegister, under task id "code".
    BackgroundExecutor.execute(new BackgroundExecutor.Task("code", 0L, "") {
      @Override
      public void execute()
      {
        try
        {
          RegisterManagerActivity_.super.requestVerifyCode();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void setContentView(int layoutResID)
  {
    // Each setContentView overload notifies after the view is set, so onViewChanged always finds
    // views in the new content.
    super.setContentView(layoutResID);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  void requestContract()
  {
    // Task id "getinfo"; the loading dialog shown by onContractClick stays up until the reply
    // reaches the handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {
      @Override
      public void execute()
      {
        try
        {
          RegisterManagerActivity_.super.requestContract();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Builds the start intent for this activity and picks how to launch it in startForResult.
   */
  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, RegisterManagerActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        context.startActivity(intent, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }
  }
}
