/*
 * Sends a HOUSE-CANCELCOMPANY request for the current user once a confirm dialog is accepted. The
 * request reports back through onResult, which hands the reply map to handler. On success the
 * stored login is wiped and the login page replaces this one. On failure the server's error text
 * is toasted.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class MyCompanyActivity extends BaseActivity implements ResultCallback {

	TextView cancelText;

	TextView titleText;

	ServiceInvoker requestSender;

	UserInfo userInfo;

	void setCancelLabel() {
		titleText.setText("解除经纪人关系");
	}

	void showCancelDialog() {
		showConfirmDialog();
	}

	// Runs on a background thread through the generated subclass
	void requestCancelCompany() {
		// Uses the id and session from userInfo, which the subclass injects before onCreate
		// together with requestSender.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("JUDGEMETHOD", "HOUSE-CANCELCOMPANY");
		map.put("m_uid", userInfo.userId);
		map.put("m_session", userInfo.session);
		requestSender.request(map, this);
	}

	private Handler handler = new Handler() {

		@Override
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, String> data = (Map<String, String>) msg.obj;
			switch (msg.what) {
			case 1001:
				// 退出登录
				com.zhl.library.handler.PreferenceHandler.put("other", "login_flag", false);
				// Clears both the preference flag and App.loggedIn, then empties the userinfo
				// store and reloads userInfo from it before the login page opens.
				App.loggedIn = false;
				com.zhl.library.handler.PreferenceHandler.clear("userinfo");
				userInfo.loadUserInfo();
				LoginActivity_.intentBuilder(MyCompanyActivity.this).extra("flag", 0).start();
				finish();

				break;
			case 1:
				ToastUtil.showToast(data.get("ERRORDESTRIPTION"));
				break;
			}
		}
	};

	@Override
	public void onResult(Map<String, Object> result,
			String method, int state) {
		// Only this method's replies are dispatched: handler's 1001 branch is the success path and
		// branch 1 shows the error.
		if ("HOUSE-CANCELCOMPANY".equals(method)) {
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any queued or running task with id "cancelco", the id the subclass gives
		// requestCancelCompany, interrupting it if it is running.
		BackgroundExecutor.cancelAll("cancelco", true);
	};

	void exitPage() {
		finish();
	}

	private void showConfirmDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() must come first, because an AlertDialog builds its own content when shown and
		// would otherwise replace the layout set below.
		dialog.show();
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		window.setContentView(R.layout.dialog_jiechu);
		// Sizes the dialog at 260 by 120 dp in pixels; at density 2.0 that is 520 by 240 px.
		window.setLayout((int) (260 * App.screenDensity),
				(int) (120 * App.screenDensity));
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs in the background through the subclass, so the dialog closes at
				// once without waiting for the reply.
				requestCancelCompany();
				dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

	}
}
