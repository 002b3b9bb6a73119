/*
 * Binds MemberActivity's views and click handlers once a layout is set, and runs requestZones on a
 * background thread. onCreate installs this instance's notifier, registers this activity as its
 * listener and gets the request sender, then restores the previous notifier and sets
 * activity_member. Each setContentView variant calls notifyViewChanged, which leads to
 * onViewChanged. onViewChanged looks up the views, attaches the back, grid and list handlers, and
 * calls initView last.
 */
package com.renranor.houserropertyshop.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.zhl.library.widget.NoScrollGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MemberActivity_
  extends MemberActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener registered in initialize; its notifyViewChanged is what calls
   * onViewChanged.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  private void initialize(Bundle savedInstanceState)
  {
    // Registers with whichever notifier is installed at this moment, and onCreate has just made
    // that the injector.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before super.onCreate, so the request sender already exists while the parent's onCreate
    // runs.
    this.requestSender = SingletonServiceInvoker.getInstance(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each lookup can return null if the layout lacks that id; the fields are assigned anyway, and
    // only the listener hookups below check for null.
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.title_tv));
    this.zoneGrid = ((NoScrollGridView)hasViews.internalFindViewById(R.id.topGridview));
    this.goodsList = ((ListView)hasViews.internalFindViewById(R.id.listview));
    this.tabLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.maincontain));
    this.emptyGoodsView = ((TextView)hasViews.internalFindViewById(R.id.notice_layout));
    View backButton = hasViews.internalFindViewById(R.id.left_btn);
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MemberActivity_.this.close();
        }
      });
    }
    // A tap on grid cell 2 calls selectZone(2); the adapter position is passed on unchanged.
    if (this.zoneGrid != null) {
      this.zoneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          MemberActivity_.this.selectZone(position);
        }
      });
    }
    if (this.goodsList != null) {
      this.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          MemberActivity_.this.openGoodsDetail(position);
        }
      });
    }
    // Runs after all fields and listeners above are in place, so initView can rely on them.
    initView();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller,
    // not here.
    return (T) findViewById(id);
  }
  
  // Runs the request on a background thread; cancelled together with all "getinfo" tasks
  @Override
  void requestZones()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          // The parent's request logic runs on the executor thread, not the UI thread.
          MemberActivity_.super.requestZones();
        }
        catch (Throwable e)
        {
          // Hands any failure to the default handler so it is not silently dropped inside the
          // executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the notifier it displaced, so the restore after super.onCreate
    // leaves other objects' registrations untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the restore; the override below then notifies the injector, which runs
    // onViewChanged.
    setContentView(R.layout.activity_member);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every call re-runs onViewChanged, so setting the content twice binds the views and calls
    // initView twice.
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
}
