/*
 * Wires up OtherGoodsDetailActivity. onCreate swaps in this instance's view notifier, injects the
 * request helper, the user info and the "id" and "type" intent extras, then calls setContentView.
 * That call fires onViewChanged, which binds views, attaches click listeners and calls initViews,
 * so loading starts at the end of onCreate. loadGoodsDetail and reportShareScore are moved onto
 * BackgroundExecutor tasks tagged "info" and "share", the tags onDestroy cancels. IntentBuilder_
 * builds the launching intent with those two extras.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.widget.AutoNextLineLinearlayout;
import com.zhl.library.widget.AdvancedWebView;
import com.zhl.library.widget.NoScrollGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherGoodsDetailActivity_ extends OtherGoodsDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this instance's listener and fires onViewChanged each time one of the setContentView
   * overloads runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static OtherGoodsDetailActivity_.IntentBuilder_ intent(Context context)
  {
    return new OtherGoodsDetailActivity_.IntentBuilder_(context);
  }

  public static OtherGoodsDetailActivity_.IntentBuilder_ intent(Fragment supportFragment)
  {
    return new OtherGoodsDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapped in before init_ so registerOnViewChangedListener attaches to this instance's
    // notifier; the previous one is restored after super.onCreate so other instances keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Triggers notifyViewChanged, so view binding, initViews and the detail request all run at the
    // end of onCreate.
    setContentView(R.layout.a_housegoods_detail);
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // requestHelper and userInfo must be set before initViews, which reads userInfo.userRole and
    // sends the detail request.
    this.requestHelper = SingletonServiceInvoker.getInstance(this);
    this.userInfo = UserInfoManager.getInstance(this);
    injectExtras_();
  }

  private void injectExtras_()
  {
    Bundle extras_ = getIntent().getExtras();
    // With no extras, or a key missing, goodsId and goodsType keep their previous value, which is
    // null on first creation.
    if (extras_ != null) {
      if (extras_.containsKey("id"))
      {
        this.goodsId = extras_.getString("id");
      }
      if (extras_.containsKey("type"))
      {
        this.goodsType = extras_.getString("type");
      }
    }
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Re-reads "id" and "type" from the replacing intent; content already on screen is not
    // reloaded here.
    injectExtras_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout leaves its field null; initViews is called only after every
    // field and listener below is set.
    this.titleTv = ((TextView)hasViews.internalFindViewById(R.id.title_tv));
    this.nameTv = ((TextView)hasViews.internalFindViewById(R.id.title));
    this.priceTv = ((TextView)hasViews.internalFindViewById(R.id.price));
    this.marketPriceTv = ((TextView)hasViews.internalFindViewById(R.id.mprice_tv));
    this.addressTv = ((TextView)hasViews.internalFindViewById(R.id.address_tv));
    this.phoneTv = ((TextView)hasViews.internalFindViewById(R.id.phone_tv));
    this.describeTv = ((TextView)hasViews.internalFindViewById(R.id.describtion_tv));
    this.topImg = ((ImageView)hasViews.internalFindViewById(R.id.topimg));
    this.timeLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.time_layout));
    this.labelLayout = ((AutoNextLineLinearlayout)hasViews.internalFindViewById(R.id.lable_layout));
    this.detailWebView = ((AdvancedWebView)hasViews.internalFindViewById(R.id.webview));
    this.remarkWebView = ((AdvancedWebView)hasViews.internalFindViewById(R.id.webview2));
    this.mainContainer = ((FrameLayout)hasViews.internalFindViewById(R.id.maincontain));
    this.parentLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.parent));
    this.rightImg = ((ImageView)hasViews.internalFindViewById(R.id.right_img));
    this.rightBtn = ((RelativeLayout)hasViews.internalFindViewById(R.id.right_btn));
    this.goodsGrid = ((NoScrollGridView)hasViews.internalFindViewById(R.id.gridview));
    this.joinBtn = ((TextView)hasViews.internalFindViewById(R.id.join_btn));
    View view_phone_layout = hasViews.internalFindViewById(R.id.phone_layout);
    View view_left_btn = hasViews.internalFindViewById(R.id.left_btn);

    // Each listener is attached only when its view exists: share, back, join and the phone row.
    if (this.rightBtn != null) {
      this.rightBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OtherGoodsDetailActivity_.this.showSharePopup();
        }
      });
    }
    if (view_left_btn != null) {
      view_left_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OtherGoodsDetailActivity_.this.goBack();
        }
      });
    }
    if (this.joinBtn != null) {
      this.joinBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OtherGoodsDetailActivity_.this.goToOrder();
        }
      });
    }
    if (view_phone_layout != null) {
      view_phone_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OtherGoodsDetailActivity_.this.dialPhone();
        }
      });
    }initViews();
  }

  @Override
  void loadGoodsDetail()
  {
    // Runs the detail request on a background thread under tag "info" with no delay and an empty
    // serial key; any throwable is passed to the default uncaught-exception handler rather than
    // swallowed.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("info", 0L, "")
    {
      @Override
      public void execute() {
        try {
          OtherGoodsDetailActivity_.super.loadGoodsDetail();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void reportShareScore()
  {
    // Same pattern under tag "share", so onDestroy can cancel a share-score request still running.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("share", 0L, "")
    {
      @Override
      public void execute() {
        try {
          OtherGoodsDetailActivity_.super.reportShareScore();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the requested view type is not checked here, so a mismatch fails with
    // ClassCastException where the result is assigned.
    return (T) findViewById(id);
  }

  /**
   * goodsId and goodsType put the "id" and "type" extras that injectExtras_ reads.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<OtherGoodsDetailActivity_.IntentBuilder_>
  {
    private android.support.v4.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context)
    {
      super(context, OtherGoodsDetailActivity_.class);
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      // Uses the fragment's host activity as context and keeps the fragment so a result is
      // delivered back to it.
      super(fragment.getActivity(), OtherGoodsDetailActivity_.class);
      this.fragmentSupport_ = fragment;
    }

    public OtherGoodsDetailActivity_.IntentBuilder_ goodsId(String goodsId)
    {
      return super.extra("id", goodsId);
    }

    public OtherGoodsDetailActivity_.IntentBuilder_ goodsType(String goodsType)
    {
      return super.extra("type", goodsType);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Tried in order: support fragment, platform fragment, Activity context, plain context; with
      // a plain non-Activity context startActivity is used and requestCode is ignored, and
      // lastOptions is passed only on API 16 and later.
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment_ != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
          this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else {
          this.fragment_.startActivityForResult(this.intent, requestCode);
        }
      }
      else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }

      return new PostActivityStarter(this.context);
    }
  }
}
