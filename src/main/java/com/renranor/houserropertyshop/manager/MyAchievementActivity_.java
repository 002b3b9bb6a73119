/*
 * Supplies MyAchievementActivity's views, dependencies, click handlers and threading. onCreate
 * injects requestSender, loadingDialog and userInfo. setContentView then notifies onViewChanged,
 * which binds the layout's views, hooks the back and building rows to goBack and selectBuilding,
 * and only then calls initViews. Both request methods are overridden to run the parent's network
 * call on a BackgroundExecutor task, using the ids that onDestroy cancels. FragmentIntentBuilder
 * starts this screen from a support fragment, for a result when asked.
 */
package com.renranor.houserropertyshop.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class MyAchievementActivity_
        extends MyAchievementActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; onViewChanged fires through it whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around injection so registerOnViewChangedListener attaches this activity to
        // its own notifier; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(this.onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after injection: it triggers onViewChanged, which calls initViews, which uses
        // requestSender and userInfo.
        setContentView(R.layout.a_myachievement);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the layout is in place, so lookups find
        // the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong type fails with ClassCastException at the field
        // assignment that receives it.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleTv = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        this.houseTv = ((TextView) hasViews.internalFindViewById(R.id.house_tv));
        this.reportTv = ((TextView) hasViews.internalFindViewById(R.id.report_tv));
        this.visitTv = ((TextView) hasViews.internalFindViewById(R.id.visit_tv));
        this.signTv = ((TextView) hasViews.internalFindViewById(R.id.sign_tv));
        this.weekReportTv = ((TextView) hasViews.internalFindViewById(R.id.weekreport_tv));
        this.weekVisitTv = ((TextView) hasViews.internalFindViewById(R.id.weekvisit_tv));
        this.weekSignTv = ((TextView) hasViews.internalFindViewById(R.id.weeksign_tv));
        this.monthReportTv = ((TextView) hasViews.internalFindViewById(R.id.monthreport_tv));
        this.monthVisitTv = ((TextView) hasViews.internalFindViewById(R.id.monthvisit_tv));
        this.monthSignTv = ((TextView) hasViews.internalFindViewById(R.id.monthsign_tv));
        this.allReportTv = ((TextView) hasViews.internalFindViewById(R.id.allreport_tv));
        this.allVisitTv = ((TextView) hasViews.internalFindViewById(R.id.allvisit_tv));
        this.allSignTv = ((TextView) hasViews.internalFindViewById(R.id.allsign_tv));
        this.layoutContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.layout));
        this.mainContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.maincontain));
        {
            // The listener is attached only when the layout holds this id; a layout without it
            // leaves back unbound instead of throwing.
            View view = hasViews.internalFindViewById(R.id.left_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        goBack();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.all_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        selectBuilding();
                    }
                });
            }
        }
        // Runs last, so every field above is set before initViews reads titleTv and mainContainer.
        initViews();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.requestSender = SingletonServiceInvoker.getInstance(this);
        this.loadingDialog = LoadingDialogFactory.getInstance(this);
        this.userInfo = UserInfoManager.getInstance(this);
    }

    @Override
    void requestBuildList() {
        // Runs the parent request off the calling thread with no delay; the "getinfo" id is what
        // onDestroy cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {

                  @Override
                  public void execute() {
                      try {
                          MyAchievementActivity_.super.requestBuildList();
                      } catch (Throwable e) {
                          // Any failure is handed to the default uncaught handler instead of being
                          // lost inside the task.
                          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                      }
                  }
              }
        );
    }

    @Override
    void requestAchievement() {
        // Same pattern under the id "achieve", covering the first request from initViews and each
        // one after a building pick.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("achieve", 0L, "") {

                  @Override
                  public void execute() {
                      try {
                          MyAchievementActivity_.super.requestAchievement();
                      } catch (Throwable e) {
                          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                      }
                  }
              }
        );
    }

    /**
     * Entry point for starting this screen from a support fragment.
     */
    public static MyAchievementActivity_.FragmentIntentBuilder builderForFragment(Fragment fragment) {
        return new MyAchievementActivity_.FragmentIntentBuilder(fragment);
    }

    public static class FragmentIntentBuilder extends ActivityIntentBuilder<MyAchievementActivity_.FragmentIntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment platformFragment;

        public FragmentIntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached, since
            // getActivity returns null otherwise.
            super(fragment.getActivity(), MyAchievementActivity_.class);
            supportFragment = fragment;
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (platformFragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    platformFragment.startActivityForResult(intent,
                            requestCode, lastOptions);
                } else {
                    platformFragment.startActivityForResult(intent,
                            requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent,
                        requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context used above.
            return new PostActivityStarter(context);
        }
    }

}
