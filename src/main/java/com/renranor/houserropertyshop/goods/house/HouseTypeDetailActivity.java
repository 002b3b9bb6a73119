/*
 * Shows one house type: its picture, room layout, floor area, owning building, an HTML description
 * and a row of sibling house types. initViews sets button visibility from the login flag and the
 * user role, sizes the top image and sends the detail request; the report button sends a second
 * request. Both responses come back through onResult, which hands them to a Handler keyed by
 * message code. The handler fills the views, stores the building name, id and address used by
 * later navigation, or shows the error.
 */
package com.renranor.houserropertyshop.goods.house;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.ImageCardAdapter;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.enlargepicture.ImagePagerActivity_;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.handler.PreferenceHandler;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.AdvancedWebView;
import com.zhl.library.widget.NoScrollGridView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseTypeDetailActivity extends BaseActivity implements ResultCallback{
	View mainContainer;
	NoScrollGridView gridView;
	AdvancedWebView webView;
	ImageView topImage;
	TextView titleView;
	Button reportButton;
	Button lookButton;
	TextView typeView;
	TextView areaView;
	TextView buildingView;

	private String buildingName;
	private String buildingId;
	private String address;
	private String picUrl;
	private String houseName;
	private List<BuildingInfo> houseTypes;
	private ImageCardAdapter typeAdapter;
	LoadingDialog loadingDialog;
	private String reportSign;

	/**
	 * Id of the house type on screen, sent as m_hid in both requests.
	 */
	String houseTypeId;

	ServiceInvoker requestSender;
	UserInfo userInfo;

	void initViews(){
		inflater = getLayoutInflater();
		initProgress(mainContainer);
		titleView.setText("户型信息详情");
		// Logged-out users see only the look button. Logged-in users get the look button for role
		// "1" and the report button for role "0"; any other role keeps the layout's default
		// visibility.
		if (!(boolean)PreferenceHandler.get("other", "login_flag",2)) {
			lookButton.setVisibility(View.VISIBLE);
			reportButton.setVisibility(View.GONE);
		} else {
			if ("1".equals(userInfo.userRole)) {
				lookButton.setVisibility(View.VISIBLE);
			}
			if ("0".equals(userInfo.userRole)) {
				reportButton.setVisibility(View.VISIBLE);
			}
		}
		// The top image is shown at full screen width with a 3:2 ratio.
		topImage.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth*2/3));
		// The detail request is the last step, so every view set above is ready when its response
		// arrives.
		requestDetail();
	}

	void requestDetail() {
		Map<String, Object> param = new HashMap<String, Object>();
		// JUDGEMETHOD names the server call, and onResult matches the same string to route the
		// response.
		param.put("JUDGEMETHOD", "HOUSE-HOUSETYPE");
		param.put("m_hid",houseTypeId);
		requestSender.request(param, this);
	}

	void requestReport() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("JUDGEMETHOD", "HOUSE-HOUSETYPEREPORT");
		// Needs the logged-in user's id and session. The report button is made visible only for
		// logged-in users with role "0".
		param.put("m_uid",userInfo.userId);
		param.put("m_session",userInfo.session);
		param.put("m_hid", houseTypeId);
		requestSender.request(param, this);
	}

	void submitReport() {
		// The handler dismisses this dialog when any response message arrives.
		loadingDialog.show("提交中");
		requestReport();
	}

	void showBigImage() {
		ArrayList<String> pictures = new ArrayList<String>();
		// Only a non-empty picUrl, which is filled from the detail response, yields an image;
		// without one the tap does nothing.
		if (picUrl != null && !picUrl.isEmpty()) {
			pictures.add(picUrl);
		}
		if (pictures == null || pictures.isEmpty()) {
		} else {
			// Reloads the image and replaces the top image's click listener, so it is a later tap
			// that opens the pager with this one-picture list.
			ImageLoader.getInstance(this).loadImage(pictures.get(0), topImage,R.mipmap.empty_photo);
			// The view id doubles as the index of the image to open first.
			topImage.setId(0);
			topImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImagePagerActivity_.intentBuilder(HouseTypeDetailActivity.this)
					.withPagerPosition(v.getId())
					.withImageType(100)
					.withResIds(pictures)
					.start();
				}
			});
		}
	}

	void openShowHouse(){
		// Logged-out users are sent to the login screen instead. The building fields stay null
		// until a detail response has arrived.
		if (!(boolean)PreferenceHandler.get("other", "login_flag",2)) {
			LoginActivity_.intentBuilder(this).extra("flag", 1).start();
		} else {
			ShowHouseActivity_.intent(this)
			.extra("name", buildingName)
			.extra("address", address)
			.extra("id", buildingId)
			.start();
		}
	}

	void goBack() {
		this.finish();
	}

	void openTypeDetail(int position){
		// Opens this screen again for the tapped sibling type. The position indexes the adapter
		// built from the last detail response.
		HouseTypeDetailActivity_.intentFrom(this).extra("id", typeAdapter.getData().get(position).id).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These ids match the tags of the detail and report tasks, and true lets a task that is
		// already running be interrupted.
		BackgroundExecutor.cancelAll("detail", true);
		BackgroundExecutor.cancelAll("getstate", true);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is the response map. The dialog is closed for every message, whatever its
			// code.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			loadingDialog.dismiss();
			switch (msg.what) {
			// onResult sends 1 and 2 as the detail and report codes, and 1001 and 1002 as their
			// success codes.
			case 1:
				showEmpty((String) map.get("ERRORDESTRIPTION"));
				break;
			case 2:
				ToastUtil.showToast((String) map.get("ERRORDESTRIPTION"));
				String err = (String) map.get("ERRORDESTRIPTION");
				Log.i("err", err.toString());
				// Only this exact session-timeout text sends the user back to login, clearing the
				// activities above it.
				if ("登录超时，请重新登录！".equals(err)) {
					LoginActivity_.intentBuilder(HouseTypeDetailActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
				}
				break;
			case 1001:
				showContent();
				picUrl = (String) map.get("m_housepic");
				houseName = (String) map.get("m_name");
				// With m_roomnum "3", m_hallnum "2" and m_toiletnum "1" this reads "3室2厅1卫"; a
				// missing value appears as "null".
				String typeStr = (String) map.get("m_roomnum")+"室"+map.get("m_hallnum")+"厅"+
						map.get("m_toiletnum")+"卫";
				String areaStr = (String) map.get("m_areanum");
				String htmlStr = (String) map.get("m_housedetail");
				buildingName = (String) map.get("m_building");
				buildingId = (String) map.get("m_bid");
				address = (String) map.get("m_address");
				typeView.setText(houseName+"  "+typeStr);
				buildingView.setText(buildingName);
				// An area of "89" is shown as "89平方米".
				areaView.setText(areaStr + "平方米");
				if (!ToastUtil.isEmpty(htmlStr)) {
					HtmlUtils.loadHtml(webView, htmlStr);
				}
				// The image loader is called only when Glide's Util reports that this is the main
				// thread.
				if (Util.isOnMainThread()) {
					ImageLoader.getInstance(getApplicationContext()).loadImage(picUrl,topImage);
				}

				houseTypes = new ArrayList<BuildingInfo>();
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("m_housetype");
				// A missing list becomes an empty one, which leaves a grid of zero columns and
				// zero width.
				if (list == null) {
					list = new ArrayList<Map<String, Object>>();
				}
				for (Map<String, Object> m : list) {
					String typeId = (String) m.get("m_hid");
					String typeName = (String) m.get("m_hname");
					String imgUrl = (String) m.get("m_housepic");
					// Sibling cards show rooms and halls only, for example "2室1厅".
					String typeDesc = (String) m.get("m_roomnum") + "室" + (String) m.get("m_hallnum") + "厅";
					BuildingInfo info = new BuildingInfo();
					info.picture = imgUrl;
					info.name = typeName;
					info.id = typeId;
					info.content = typeDesc;
					houseTypes.add(info);
				}
				typeAdapter = new ImageCardAdapter(HouseTypeDetailActivity.this, houseTypes, R.layout.i_housetype);
				gridView.setAdapter(typeAdapter);
				
				// One column per type keeps all the cards in a single row.
				gridView.setNumColumns(houseTypes.size());
				// Each house type card takes two sevenths of the screen width without margins.
				int width = (int) ((App.screenWidth - (20 * App.screenDensity)) * 2 / 7 * houseTypes.size() + 0 * App.screenDensity);
				// With screenWidth 1080, density 3 and three types, the width is (1080 − 60) × 2 /
				// 7 × 3, about 874 pixels.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				gridView.setLayoutParams(layoutParams);
				break;
			case 1002:
				reportSign = (String) map.get("m_sign");
				// A sign of "0" opens the report form for this building; any other value is
				// treated as a failed submission.
				if ("0".equals(reportSign)) {
					ReportActivity_.intent(HouseTypeDetailActivity.this)
					.extra("name", buildingName)
					.extra("address", address)
					.extra("id", buildingId)
					.start();
				} else {
					ToastUtil.showToast("报备提交失败");
				}
				break;
			}
		}
	};

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		// Routes each response by its method name and hands it to the handler, so the views are
		// changed on the handler's thread. Each request gets its own failure code (1 or 2) and
		// success code (1001 or 1002).
		if ("HOUSE-HOUSETYPE".equals(method)) {
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
		} else if ("HOUSE-HOUSETYPEREPORT".equals(method)) {
			MessageDispatcher.create().prepare(result, state, handler, 2).setSuccessWhat(1002).send(2);
		} 
	}
}
