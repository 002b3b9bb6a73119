/*
 * Wires PrefectListActivity to its layout, intent extras and background executor. onCreate
 * installs this instance's notifier, registers the activity, gets the request sender and reads the
 * "id" and "pretitle" extras, then sets activity_prefeclist. Setting the content leads to
 * onViewChanged, which binds the title and list, attaches the handlers and calls initViews.
 * loadData is moved onto a background task. IntentBuilder writes the same two extras that
 * readIntentExtras reads.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrefectListActivity_
  extends PrefectListActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  /**
   * Entry point for other screens; the returned builder targets this class.
   */
  public static IntentBuilder builder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  private void initialize(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before super.onCreate, so the sender is ready before any request.
    this.requestSender = SingletonServiceInvoker.getInstance(this);
    readIntentExtras();
  }
  
  private void readIntentExtras()
  {
    // With no extras at all, zoneId and preTitle stay null.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("id")) {
        this.zoneId = extras.getString("id");
      }
      if (extras.containsKey("pretitle")) {
        this.preTitle = extras.getString("pretitle");
      }
    }
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.title_tv));
    this.listView = ((ListView)hasViews.internalFindViewById(R.id.listview));
    View backButton = hasViews.internalFindViewById(R.id.left_btn);
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          PrefectListActivity_.this.closePage();
        }
      });
    }
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // The adapter position goes straight to openDetail, which indexes the adapter's current
          // data with it.
          PrefectListActivity_.this.openDetail(position);
        }
      });
    }
    // Runs last, after the fields above and the extras read in onCreate are set, because initViews
    // uses titleView, listView and preTitle.
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return (T) findViewById(id);
  }
  
  // Runs the request on a background thread; cancelled together with all "getinfo" tasks
  @Override
  void loadData()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          // The HOUSE-SPECIALAREA request is built and sent on the executor thread; the answer
          // still reaches the UI through the handler.
          PrefectListActivity_.super.loadData();
        }
        catch (Throwable e)
        {
          // Failures go to the default uncaught handler instead of being lost in the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the notifier it displaced, so it can be put back once super.onCreate
    // has returned.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier is restored; the override below notifies this activity's own
    // injector.
    setContentView(R.layout.activity_prefeclist);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each setContentView call re-runs onViewChanged and therefore initViews, which sends a new
    // request.
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // Keeps zoneId and preTitle in step with a replacement intent; the title and list are not
    // reloaded here.
    readIntentExtras();
  }
  
  /**
   * Builds the launch intent; its setters write the "id" and "pretitle" extras under the keys
   * readIntentExtras expects.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<PrefectListActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, PrefectListActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Tries, in order: a support fragment, a platform fragment, an Activity context, and finally
      // a plain startActivity. In the last case requestCode is ignored; for example, an
      // Application context on a JELLY_BEAN or later device goes through startActivity(intent,
      // lastOptions).
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      } else if (this.context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
      // The starter is returned for every branch, including the one that started no activity for a
      // result.
      return new PostActivityStarter(this.context);
    }
    
    public IntentBuilder setPreTitle(String preTitle)
    {
      // The "pretitle" key must match readIntentExtras, or preTitle stays null and initViews
      // throws.
      return super.extra("pretitle", preTitle);
    }
    
    public IntentBuilder setZoneId(String zoneId)
    {
      return super.extra("id", zoneId);
    }
  }
}
