/*
 * Subclass of CustomerDetailActivity that supplies its dependencies, extras and views and moves
 * loadDetail off the main thread. onCreate swaps in annotationHelper, and init_ registers this
 * activity, sets userInfo and serverRequest and reads orderNo from the extras, all before
 * super.onCreate. The content view is then set, and each setContentView variant makes
 * annotationHelper call onViewChanged, which binds the views, wires the back button and calls
 * initViews. IntentBuilder starts this activity, optionally for a result.
 */
package com.renranor.houserropertyshop.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomerDetailActivity_
  extends CustomerDetailActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  public static CustomerDetailActivity_.IntentBuilder intentBuilder(Context context)
  {
    return new CustomerDetailActivity_.IntentBuilder(context);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before super.onCreate so they are ready when initViews triggers the first loadDetail.
    userInfo = UserInfoManager.getInstance(this);
    serverRequest = SingletonServiceInvoker.getInstance(this);
    injectExtras();
  }
  
  private void injectExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    // Without extras, or without the "orderno" key, orderNo keeps its current value, which is null
    // on first creation.
    if (extras_ != null) {
      if (extras_.containsKey("orderno")) {
        orderNo = extras_.getString("orderno");
      }
    }
  }
  
  @Override
  public void onViewChanged(HasViews finder)
  {
    titleTv = ((TextView)finder.internalFindViewById(R.id.title_tv));
    nameTv = ((TextView)finder.internalFindViewById(R.id.name_tv));
    phoneTv = ((TextView)finder.internalFindViewById(R.id.phone_tv));
    houseNameTv = ((TextView)finder.internalFindViewById(R.id.housename_tv));
    stepListView = ((NoScrollListView)finder.internalFindViewById(R.id.listview));
    pullScrollView = ((PullToRefreshScrollView)finder.internalFindViewById(R.id.layout));
    View view_left_btn = finder.internalFindViewById(R.id.left_btn);
    if (view_left_btn != null) {
      view_left_btn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          CustomerDetailActivity_.this.goBack();
        }
      });
    }
    // initViews runs only here, after every view field is assigned.
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return (T)findViewById(id);
  }
  
  @Override
  void loadDetail()
  {
    // Each call is queued as a background task with id "info", the id onDestroy cancels. The
    // superclass body therefore builds and sends the request off the main thread, and its reply
    // reaches the views through handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("info", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          CustomerDetailActivity_.super.loadDetail();
        }
        catch (Throwable e)
        {
          // Any throwable is passed to the default uncaught exception handler rather than being
          // lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    // Setting the layout after the previous notifier is restored still reaches this activity,
    // because setContentView notifies annotationHelper directly.
    setContentView(R.layout.a_customerdetail);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every setContentView overload binds the views again and reruns initViews, which starts
    // another load.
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
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Re-reading the extras keeps orderNo in line with the latest intent.
    injectExtras();
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<CustomerDetailActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, CustomerDetailActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Picks the starter in order: support fragment, framework fragment, activity, then plain
      // context; lastOptions is passed only on JELLY_BEAN and later. From a non-activity context
      // the intent is started without a request code, so no result can come back.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        context.startActivity(intent, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }
  }
}
