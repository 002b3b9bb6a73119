/*
 * Subclass that wires MineFragment into the fragment lifecycle. onCreate injects userInfo,
 * requestClient and loadingHelper and registers this fragment for view notification; onCreateView
 * inflates f_mine; onViewCreated fires onViewChanged, which binds every view field, attaches row
 * click listeners and then calls initViews. It also forwards request code 10 results to
 * handleActivityResult, moves requestVipInfo onto a background executor and drops all view
 * references in onDestroyView. The services exist before any view work starts, and the views are
 * bound before initViews touches them.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_ extends MineFragment implements HasViews, OnViewChangedListener {

	/**
	 * Holds the view returned by onCreateView; internalFindViewById searches only under it.
	 */
	private View rootView;
	/**
	 * Notifier owned by this instance: onCreate makes it current while injectServices registers
	 * this fragment, and onViewCreated fires it.
	 */
	private final OnViewChangedNotifier viewPreparer = new OnViewChangedNotifier();

	private void injectServices(Bundle savedInstanceState) {
		// Registers with whichever notifier is current. onCreate() installs viewPreparer first, so
		// onViewChanged is reached through viewPreparer.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// These are fetched with the host activity, which is available here because onCreate runs
		// after the fragment is attached.
		userInfo = UserInfoManager.getInstance(getActivity());
		requestClient = SingletonServiceInvoker.getInstance(getActivity());
		loadingHelper = LoadingDialogFactory.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view supplied by the superclass wins; otherwise f_mine is inflated without attaching,
		// because the fragment manager adds the returned view to container itself.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_mine, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10, used by openUserInfo, is forwarded; the superclass still sees
		// every result first.
		switch (requestCode) {
		case 10:
			handleActivityResult(resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This call reaches onViewChanged because the fragment registered with viewPreparer during
		// onCreate.
		viewPreparer.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		// Fields are bound through internalFindViewById, so each lookup is limited to rootView.
		this.leftBtn = (RelativeLayout) finder.internalFindViewById(R.id.left_btn);
		this.titleTv = (TextView) finder.internalFindViewById(R.id.title_tv);
		this.nameTv = (TextView) finder.internalFindViewById(R.id.name_tv);
		this.phoneTv = (TextView) finder.internalFindViewById(R.id.phone_tv);
		this.jifenTv = (TextView) finder.internalFindViewById(R.id.jifen_tv);
		this.orderTv = (TextView) finder.internalFindViewById(R.id.order_tv);
		this.rewardTv = (TextView) finder.internalFindViewById(R.id.reward_tv);
		this.myCodeTv = (TextView) finder.internalFindViewById(R.id.mycode_tv);
		this.myInviteTv = (TextView) finder.internalFindViewById(R.id.myinvite_tv);
		this.companyTv = (TextView) finder.internalFindViewById(R.id.company_tv);
		this.inviteNumTv = (TextView) finder.internalFindViewById(R.id.invitenum_tv);
		this.agencyIdTv = (TextView) finder.internalFindViewById(R.id.agencyid_tv);
		this.shopNameTv = (TextView) finder.internalFindViewById(R.id.shopname_tv);
		this.agencyAreaTv = (TextView) finder.internalFindViewById(R.id.agencyarea_tv);
		this.vipLayout = (LinearLayout) finder.internalFindViewById(R.id.layout1);
		this.agentLayout = (LinearLayout) finder.internalFindViewById(R.id.layout2);
		this.headImg = (ImageView) finder.internalFindViewById(R.id.headimg);
		this.levelImg = (ImageView) finder.internalFindViewById(R.id.level_img);
		View view_headlayout = finder.internalFindViewById(R.id.headlayout);
		View view_integral_layout = finder.internalFindViewById(R.id.integral_layout);
		View view_order_layout = finder.internalFindViewById(R.id.order_layout);
		View view_reward_layout = finder.internalFindViewById(R.id.reward_layout);
		View view_msg_layout = finder.internalFindViewById(R.id.msg_layout);
		View view_recommend_layout = finder.internalFindViewById(R.id.recommend_layout);
		View view_company_layout = finder.internalFindViewById(R.id.company_layout);
		View view_yaoqing_btn = finder.internalFindViewById(R.id.yaoqing_btn);
		View view_msg_layout2 = finder.internalFindViewById(R.id.msg_layout2);
		View view_help_layout = finder.internalFindViewById(R.id.help_layout);
		View view_about_layout = finder.internalFindViewById(R.id.about_layout);
		View view_quit_layout = finder.internalFindViewById(R.id.quit_layout);

		// Each listener is attached only if its id is present in the layout, so a missing row is
		// skipped rather than causing a null dereference.
		if (view_headlayout != null) {
			view_headlayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openUserInfo();
				}
			});
		}

		if (view_integral_layout != null) {
			view_integral_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openIntegralRecord();
				}
			});
		}

		if (view_order_layout != null) {
			view_order_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openOrderList();
				}
			});
		}

		if (view_reward_layout != null) {
			view_reward_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openRewardRecord();
				}
			});
		}

		if (view_msg_layout != null) {
			view_msg_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openNewsCenter();
				}
			});
		}

		if (view_recommend_layout != null) {
			view_recommend_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openMyRecommender();
				}
			});
		}

		if (view_company_layout != null) {
			view_company_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openMyCompany();
				}
			});
		}

		if (view_yaoqing_btn != null) {
			view_yaoqing_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openShare();
				}
			});
		}

		if (view_msg_layout2 != null) {
			view_msg_layout2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openMsgCenter();
				}
			});
		}

		if (view_help_layout != null) {
			view_help_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openCommonHelp();
				}
			});
		}

		if (view_about_layout != null) {
			view_about_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openAbout();
				}
			});
		}

		if (view_quit_layout != null) {
			view_quit_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onQuitClick();
				}
			});
		}

		// initViews runs last because it writes to leftBtn and titleTv and marks the views as
		// ready for setUserVisibleHint.
		initViews();
	}

	@Override
	void requestVipInfo() {
		// The parent body runs as a background executor task with id "getrecommend" and no delay,
		// so the request stays off the calling thread; its reply comes back through onResult and
		// handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("getrecommend", 0, "") {
			@Override
			public void execute() {
				try {
					MineFragment_.super.requestVipInfo();
				} catch (Throwable e) {
					// Any throwable from the request is passed to the default uncaught-exception
					// handler rather than lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is put back after super.onCreate, so only the registration made in
		// injectServices goes to viewPreparer.
		OnViewChangedNotifier previousPreparer = OnViewChangedNotifier.replaceNotifier(this.viewPreparer);
		injectServices(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousPreparer);
	}

	@Override
	public <T extends View> T internalFindViewById(int resId) {
		// Returns null until onCreateView() has set rootView.
		return rootView == null ? null : (T) rootView.findViewById(resId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping these references keeps the fragment from holding the destroyed view tree; they
		// are bound again on the next onViewChanged.
		this.rootView = null;
		this.leftBtn = null;
		this.titleTv = null;
		this.nameTv = null;
		this.phoneTv = null;
		this.jifenTv = null;
		this.orderTv = null;
		this.rewardTv = null;
		this.myCodeTv = null;
		this.myInviteTv = null;
		this.companyTv = null;
		this.inviteNumTv = null;
		this.agencyIdTv = null;
		this.shopNameTv = null;
		this.agencyAreaTv = null;
		this.vipLayout = null;
		this.agentLayout = null;
		this.headImg = null;
		this.levelImg = null;
	}

}
