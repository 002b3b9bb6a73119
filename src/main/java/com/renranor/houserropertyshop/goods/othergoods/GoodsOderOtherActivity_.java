/*
 * Wires GoodsOderOtherActivity at runtime: onCreate injects the user, request-sender and
 * loading-dialog singletons, reads the launch extras into the parent's fields, then installs the
 * a_sureorders layout. Installing the layout fires onViewChanged through this activity's notifier,
 * which binds views, attaches the back and submit handlers, and calls initViews. submitOrder is
 * overridden so the parent's request runs on a BackgroundExecutor thread tagged "goodsubmit", the
 * tag the parent's onDestroy cancels. The nested builder offers setters only for the "bean" and
 * "type" extras, the two values initViews reads.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsOderOtherActivity_ extends GoodsOderOtherActivity implements HasViews, OnViewChangedListener {
   /**
    * Notifier owned by this activity; onViewChanged is registered on it and runs each time a
    * setContentView variant completes.
    */
   private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

   /**
    * Launch intents must target this subclass for injection and extra reading to happen.
    */
   public static GoodsOderOtherIntentBuilder intentBuilder(Context context) {
      return new GoodsOderOtherIntentBuilder(context);
   }

   /**
    * Must run while annotationHelper is the current notifier, so the registration lands on this
    * activity's notifier.
    */
   private void initInjected(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.userInfo = UserInfoManager.getInstance(this);
      this.requestSender = SingletonServiceInvoker.getInstance(this);
      this.loadingDialog = LoadingDialogFactory.getInstance(this);
      this.readIntentExtras();
   }

   /**
    * Each key is copied only when present, so an absent key keeps the field's current value;
    * goodsBean is read back as a Serializable extra.
    */
   private void readIntentExtras() {
      Bundle args_ = this.getIntent().getExtras();
      if(args_ != null) {
         if(args_.containsKey("bean")) {
            this.goodsBean = (TuangouDetailListBean)args_.getSerializable("bean");
         }

         if(args_.containsKey("type")) {
            this.orderType = args_.getString("type");
         }

         if(args_.containsKey("buildid")) {
            this.buildId = args_.getString("buildid");
         }

         if(args_.containsKey("tgid")) {
            this.groupBuyId = args_.getString("tgid");
         }

         if(args_.containsKey("pic")) {
            this.picUrl = args_.getString("pic");
         }

         if(args_.containsKey("oneclass")) {
            this.oneClass = args_.getString("oneclass");
         }

         if(args_.containsKey("m_name")) {
            this.merchantName = args_.getString("m_name");
         }
      }

   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Looks up each view in the installed layout; a missing id leaves its field null, so the
      // layout must contain every id initViews touches.
      this.titleTextView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.title_tv);
      this.goodsTitleView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.title);
      this.labelView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.label);
      this.buildingNumView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.buildingnum);
      this.priceView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.price);
      this.shopNameView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.shopname);
      this.totalPriceView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.totalprice);
      this.tipView = (TextView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.tv);
      this.goodsImageView = (ImageView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.image);
      this.houseImageView = (ImageView)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.housepic);
      this.contentLayout = (LinearLayout)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.layout);
      this.remarkEdit = (EditText)hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.beizhu_edt);
      View view_left_btn = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.left_btn);
      View view_submitorder_tv = hasViews.internalFindViewById(com.renranor.houserropertyshop.R.id.submitorder_tv);
      // Handlers are attached only when the view exists in the layout.
      if(view_left_btn != null) {
         view_left_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               GoodsOderOtherActivity_.this.goBack();
            }
         });
      }

      if(view_submitorder_tv != null) {
         view_submitorder_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               GoodsOderOtherActivity_.this.submitWithLoading();
            }
         });
      }

      // Runs after all lookups, so initViews sees every bound view plus the extras read in
      // onCreate.
      this.initViews();
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return (T) this.findViewById(id);
   }

   /**
    * Returns at once; the parent's map building and request send run on a worker thread, after
    * submitWithLoading has already shown the dialog.
    */
   void submitOrder() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("goodsubmit", 0L, "") {
         @Override
         public void execute() {
            try {
               GoodsOderOtherActivity_.super.submitOrder();
            } catch (Throwable e) {
               // Failures on the worker are routed to the default uncaught-exception handler as if
               // thrown on that thread.
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   public void onCreate(Bundle savedInstanceState) {
      // Injected beans register their view listeners on this activity's notifier
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
      // Reads "bean" and "type" before any layout exists, so both are in place when initViews
      // runs.
      this.initInjected(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // Installing the layout is the step that triggers onViewChanged and therefore initViews.
      this.setContentView(com.renranor.houserropertyshop.R.layout.a_sureorders);
   }

   /**
    * Every variant notifies after installing the layout, so calling it again rebinds views and
    * reruns initViews.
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
    * A replacement intent updates only the extras it contains; the other fields keep their values.
    */
   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      this.readIntentExtras();
   }

   public static class GoodsOderOtherIntentBuilder extends ActivityIntentBuilder<GoodsOderOtherIntentBuilder> {
      private Fragment nativeFragment;
      private android.support.v4.app.Fragment supportFragment;

      public GoodsOderOtherIntentBuilder(Context context) {
         super(context, GoodsOderOtherActivity_.class);
      }

      /**
       * Stored under "bean" and read back with getSerializable in readIntentExtras.
       */
      public GoodsOderOtherIntentBuilder setBean(TuangouDetailListBean bean) {
         return super.extra("bean", bean);
      }

      /**
       * Stored under "type"; initViews maps "2" through "6" to the label text.
       */
      public GoodsOderOtherIntentBuilder setType(String type) {
         return super.extra("type", type);
      }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
         // Same launcher order as the detail screen's builder: support fragment, framework
         // fragment, activity, then plain context, where requestCode has no effect; below Jelly
         // Bean the options are dropped.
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
