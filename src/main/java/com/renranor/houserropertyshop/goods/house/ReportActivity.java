/*
 * Screen for reporting a client for a building: it shows the building name and address, validates
 * a client name and one or two phone numbers, then sends a "HOUSE-REPORT" request. The service
 * replies through onResult, which passes the result through MessageDispatcher to the handler on
 * the activity's thread. The handler closes the loading dialog, shows the server's message and
 * closes the screen on success. The view fields and the user, requester, loadingDialog and
 * building fields must be set before showHouseInfo or checkAndSubmit runs.
 */
package com.renranor.houserropertyshop.goods.house;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends BaseActivity implements ResultCallback {

	TextView titleTv;
	TextView nameTv;
	TextView addressTv;

	EditText nameEdt;
	EditText phoneEdt;
	EditText phoneEdt2;

	ServiceInvoker requester;
	UserInfo user;
	LoadingDialog loadingDialog;

	String houseName;
	String houseAddress;
	String buildingId;

	void showHouseInfo() {
		titleTv.setText("报备");
		nameTv.setText(houseName);
		addressTv.setText(houseAddress);
	}

	void goBack() {
		finish();
	}

	/**
	 * Checks stop at the first failure: for example, an empty name shows only the name toast, and
	 * a first phone of "123" fails isMobileNumber, so nothing is sent.
	 */
	void checkAndSubmit() {
		if (ToastUtil.isEmpty(nameEdt.getText().toString())) {
			ToastUtil.showToast("请填写客户姓名");
		} else if (ToastUtil.isEmpty(phoneEdt.getText().toString())
				|| !ToastUtil.isMobileNumber(phoneEdt.getText().toString())) {
			ToastUtil.showToast("请填写合法的手机号");
		} else {
			// The second phone number is optional, but must be valid when given
			if (ToastUtil.isEmpty(phoneEdt2.getText().toString())
					|| ToastUtil.isMobileNumber(phoneEdt2.getText().toString())) {
				// Also reached when the second number is blank, but a blank value cannot equal the
				// first number, which has already passed validation.
				if (phoneEdt.getText().toString().equals(phoneEdt2.getText().toString())) {
					ToastUtil.showToast("两次手机号不能相同");
				} else {
					// The dialog is shown before the request so that the handler's dismiss always
					// has one to close.
					loadingDialog.show("提交中");
					submitReport();
				}
			} else {
				ToastUtil.showToast("请填写合法的手机号");
			}
		}
	}
	
	void submitReport() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("JUDGEMETHOD", "HOUSE-REPORT");
		// Session fields come from the current user; the building id comes from the launch intent.
		data.put("m_uid", user.userId);
		data.put("m_session", user.session);
		data.put("m_bid", buildingId);
		data.put("m_name", nameEdt.getText().toString());
		data.put("m_phone1", phoneEdt.getText().toString());
		data.put("m_phone2", phoneEdt2.getText().toString());
		requester.request(data, ReportActivity.this);
	}

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		if ("HOUSE-REPORT".equals(method)) {
			// The handler's cases show that what 1001 is treated as success and what 1 as the
			// other outcome.
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001)
					.send(1);
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			// The dialog is dismissed for every message, including codes the switch does not
			// handle.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// "submit" is the task id ReportActivity_ gives submitReport, so a queued or running
		// submission is cancelled, and interrupted if running, when the screen is destroyed.
		BackgroundExecutor.cancelAll("submit", true);
	}
}
