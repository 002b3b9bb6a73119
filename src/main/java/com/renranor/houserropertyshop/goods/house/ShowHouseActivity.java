/*
 * Screen for booking a house viewing: it shows the building and the logged-in user's name and
 * phone, then on confirmation sends a "HOUSE-READTOCHECK" request built from the user's session
 * and the building id. onResult passes the reply through MessageDispatcher to the handler on the
 * activity's thread, which closes the loading dialog, shows the server's message and closes the
 * screen on success. The view, user, requester, loadingDialog and building fields must be set
 * before showHouseInfo or startSubmit runs.
 */
package com.renranor.houserropertyshop.goods.house;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ShowHouseActivity extends BaseActivity implements ResultCallback {

	TextView titleTv;
	TextView nameTv;
	TextView addressTv;
	TextView usernameTv;
	TextView phoneTv;
	TextView noticeTv;

	ServiceInvoker requester;
	UserInfo user;
	LoadingDialog loadingDialog;

	String houseName;
	String houseAddress;
	String buildingId;

	/**
	 * The name and phone come from the current user, not from any input, so this screen has
	 * nothing to validate before submitting.
	 */
	void showHouseInfo() {
		Log.i("INFO", "楼盘id" + buildingId + "楼盘名称:"
				+ houseName + "楼盘地址:" + houseAddress);
		titleTv.setText("我要看房");
		phoneTv.setText(user.phone);
		usernameTv.setText(user.username);
		addressTv.setText(houseAddress);
		nameTv.setText(houseName);
		noticeTv.setText("您正在预约【" + houseName + "】看房，稍后会有客服与您联系。");
	}

	void goBack() {
		finish();
	}

	/**
	 * The dialog is shown before the request so that the handler's dismiss has one to close.
	 */
	void startSubmit() {
		loadingDialog.show("提交中");
		submitRequest();
	}

	/**
	 * The name and phone sent are the stored user values shown in showHouseInfo.
	 */
	void submitRequest() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("JUDGEMETHOD", "HOUSE-READTOCHECK");
		data.put("m_uid", user.userId);
		data.put("m_session", user.session);
		data.put("m_phone", user.phone);
		data.put("m_name", user.username);
		data.put("buildingid", buildingId);
		Log.i("INFO", "看房:" + buildingId);
		requester.request(data, ShowHouseActivity.this);
	}

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		if ("HOUSE-READTOCHECK".equals(method)) {
			// The handler's cases show that what 1001 is treated as success and what 1 as the
			// other outcome.
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			// The dialog is dismissed for every message, whether or not the switch handles its
			// code.
			loadingDialog.dismiss();
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
				finish();
				break;
			case 1:
				ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
				break;
			}
		}
	};
}
