/*
 * Wires the group-buy detail screen at runtime by injecting shared user, request and
 * loading-dialog singletons, reading the "id" extra into groupId, and binding layout views and
 * click handlers onto the fields and methods of TuanGouDetailActivity. onCreate makes this
 * activity's notifier current, registers itself on it, then installs the layout. The
 * setContentView override fires onViewChanged, which binds views and finally calls initViews.
 * requestDetail and requestShareScore are overridden so the parent's versions run on
 * BackgroundExecutor worker threads. The nested builder creates launch intents carrying "id" and
 * starts the activity from a context or a support fragment.
 */
package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TuanGouDetailActivity_ extends TuanGouDetailActivity implements HasViews, OnViewChangedListener {
   /**
    * Notifier owned by this activity; listeners registered on it during initInjected are called
    * each time a setContentView variant completes.
    */
   private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

   /**
    * The intent targets this subclass, so injection and extra reading happen on launch; pair it
    * with setId so groupId gets a value.
    */
   public static TuanGouDetailIntentBuilder intentBuilder(Context context) {
      return new TuanGouDetailIntentBuilder(context);
   }

   /**
    * Registers this activity as a view listener on the current notifier and fills the injected
    * fields, passing the activity as context to each singleton lookup.
    */
   private void initInjected(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.userInfo = UserInfoManager.getInstance(this);
      this.requester = SingletonServiceInvoker.getInstance(this);
      this.loadingDialog = LoadingDialogFactory.getInstance(this);
      this.readIntentExtras();
   }

   /**
    * The intent's context is the fragment's host activity, and startForResult later launches
    * through the fragment so the result goes back to it.
    */
   public static TuanGouDetailIntentBuilder intentBuilderFromFragment(Fragment fragment) {
      return new TuanGouDetailIntentBuilder(fragment);
   }

   /**
    * With no extras or no "id" key, groupId keeps its current value; the value normally comes from
    * TuanGouDetailIntentBuilder.setId.
    */
   private void readIntentExtras() {
      Bundle args_ = this.getIntent().getExtras();
      if(args_ != null && args_.containsKey("id")) {
         this.groupId = args_.getString("id");
      }

   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Each field is looked up by id in the installed content view; an id missing from the layout
      // leaves that field null.
      this.detailTab = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.title_tv);
      this.groupTab = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.type_tv);
      this.emptyView2 = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.house_tv2);
      this.nameView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.title);
      this.serviceFeeView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.servefee);
      this.marketPriceView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.price);
      this.contactView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.busyaddress);
      this.phoneView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.busytel);
      this.startTimeView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.stime);
      this.endTimeView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.etime);
      this.limitLevelView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.vip_tv);
      this.coverImage = (ImageView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.topimg);
      this.shareIcon = (ImageView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.right_img);
      this.shareLayout = (RelativeLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.right_btn);
      this.contentFrame = (FrameLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.framelayout);
      this.houseListView = (NoScrollListView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.nolistView);
      this.rootLayout = (LinearLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.parent);
      this.activityTimeView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.activity_time_tv);
      this.detailWebView = (WebView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.webview);
      this.noticeWebView = (WebView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.webview2);
      this.buyButton = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.join_btn);
      this.labelContainer = (LinearLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.lable_layout);
      View view_left_btn = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.left_btn);
      View view_phone_tv = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.phone_tv);
      // Listeners are attached only to views that exist, so a layout without one of these ids
      // skips that handler instead of throwing.
      if(this.shareLayout != null) {
         this.shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               TuanGouDetailActivity_.this.showSharePopup();
            }
         });
      }

      if(view_left_btn != null) {
         view_left_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               TuanGouDetailActivity_.this.goBack();
            }
         });
      }

      if(this.buyButton != null) {
         this.buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               TuanGouDetailActivity_.this.placeOrder();
            }
         });
      }

      if(view_phone_tv != null) {
         view_phone_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               TuanGouDetailActivity_.this.callPhone();
            }
         });
      }

      // Called after every lookup so initViews can use all bound views; it runs again whenever
      // setContentView is called again.
      this.initViews();
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      // Unchecked cast: a view of another class fails with ClassCastException where the caller
      // casts the result.
      return (T) this.findViewById(id);
   }

   public void onCreate(Bundle savedInstanceState) {
      // Injected beans register their view listeners on this activity's notifier
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
      // Must run while annotationHelper is the current notifier, because that registration lets
      // setContentView reach onViewChanged later. Extras are read before super.onCreate, so groupId is
      // already set there.
      this.initInjected(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // Runs last. It fires onViewChanged, which binds the fields and calls initViews, so
      // initViews sees the injected beans and groupId.
      this.setContentView(com.renranor.houserropertyshop.R.layout.activity_tuangoudetail);
   }

   /**
    * Runs the parent's requestDetail on a BackgroundExecutor thread under the id
    * "HOUSE-GROUPBUYDETAIL" with zero delay, so a caller on the main thread returns at once.
    */
   void requestDetail() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("HOUSE-GROUPBUYDETAIL", 0L, "") {
         @Override
         public void execute() {
            try {
               TuanGouDetailActivity_.super.requestDetail();
            } catch (Throwable e) {
               // Any failure on the worker is handed to the default uncaught-exception handler, as
               // if thrown on that thread.
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   /**
    * Each setContentView variant notifies only after the layout is installed, so the lookups in
    * onViewChanged find the new views.
    */
   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      this.annotationHelper.notifyViewChanged(this);
   }

   public void setContentView(View view) {
      super.setContentView(view);
      this.annotationHelper.notifyViewChanged(this);
   }

   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.annotationHelper.notifyViewChanged(this);
   }

   /**
    * Keeps groupId in step with the newest intent. If the new intent lacks "id", the old value stays.
    */
   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      this.readIntentExtras();
   }

   /**
    * Same background pattern as requestDetail, under the id "share".
    */
   void requestShareScore() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("share", 0L, "") {
         @Override
         public void execute() {
            try {
               TuanGouDetailActivity_.super.requestShareScore();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   /**
    * Intent builder for this activity; its fragment fields decide in startForResult which object
    * performs the launch.
    */
   public static class TuanGouDetailIntentBuilder extends ActivityIntentBuilder<TuanGouDetailIntentBuilder> {
      private android.app.Fragment nativeFragment;
      private Fragment supportFragment;

      public TuanGouDetailIntentBuilder(Context context) {
         super(context, TuanGouDetailActivity_.class);
      }

      public TuanGouDetailIntentBuilder(Fragment fragment) {
         super(fragment.getActivity(), TuanGouDetailActivity_.class);
         this.supportFragment = fragment;
      }

      /**
       * Stores the group-buy id under "id", the key readIntentExtras copies into groupId.
       */
      public TuanGouDetailIntentBuilder setId(String id) {
         return super.extra("id", id);
      }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
         // Launchers are tried in order: support fragment, framework fragment, activity, then
         // plain context. A plain context uses startActivity, so requestCode has no effect and no
         // result comes back; below Jelly Bean the launch options are dropped as well.
         if(this.supportFragment != null) {
            this.supportFragment.startActivityForResult(this.intent, requestCode);
         } else if(this.nativeFragment != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               this.nativeFragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else {
               this.nativeFragment.startActivityForResult(this.intent, requestCode);
            }
         } else if(this.context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
         } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.context.startActivity(this.intent, this.lastOptions);
         } else {
            this.context.startActivity(this.intent);
         }

         return new PostActivityStarter(this.context);
      }
   }
}
