/*
 * Message-centre screen listing the signed-in user's messages with content and time. initViews
 * sets the title, installs an empty adapter and calls requestMessageList, which sends
 * HOUSE-MESSAGECENTER with the user id and session. onResult passes the reply to the handler,
 * which updates the list and the loading dialog on the activity's thread. onResume shows or hides
 * notice_btn, the link to ChangeUserInfoActivity, based on five profile fields.
 */
package com.renranor.houserropertyshop.usercenter;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.UserTypeTimeAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明 消息中心
 */
public class NewsCenterActivity extends BaseActivity implements ResultCallback {
	UserInfo userInfo;

	ServiceInvoker requester;

	LoadingDialog loadingDialog;

	TextView title_tv, notice_btn;
	ListView listView;

	private UserTypeTimeAdapter adapter;
	private List<UserListBean> messages;

	/**
	 * Bound to the looper of the constructing thread. Every message dismisses loadingDialog; 1001
	 * reads m_messagelist and 1 shows the error text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> item = (Map<String, Object>) msg.obj;
			loadingDialog.dismiss();
			List<Map<String, Object>> messageList;

			switch (msg.what) {

			case 1001:
				showContent();
				messageList = (List<Map<String, Object>>) item.get("m_messagelist");
				// A null or empty m_messagelist leaves the rows already shown in place, so a reply
				// with no messages does not clear the list.
				if(null != messageList && messageList.size() > 0){
					populateMessages(messageList);
				}
				break;

			case 1:
				// 失败
				showEmpty((String) item.get("ERRORDESTRIPTION"));
				break;
			}
		}
	};
	
	/**
	 * Builds a new list on each call from m_id, m_content and m_buildtime, so two maps give two
	 * rows, then swaps it into the adapter and refreshes.
	 */
	private void populateMessages(List<Map<String, Object>> messageList) {
		messages = new ArrayList<UserListBean>();
		for (int i = 0; i < messageList.size(); i++) {
			UserListBean user = new UserListBean();
			user.id = NumberUtils.getInstance().firstNonEmpty(messageList.get(i).get("m_id"));
			user.title = NumberUtils.getInstance().firstNonEmpty(messageList.get(i).get("m_content"));
			user.time = NumberUtils.getInstance().firstNonEmpty(messageList.get(i).get("m_buildtime"));
			messages.add(user);
		}
		adapter.setData(messages);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		// Only replies for this method are handled; the codes 1 and 1001 match the handler's
		// cases.
		if ("HOUSE-MESSAGECENTER".equals(method)) {
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
		}
	}

	void initViews() {
		inflater = getLayoutInflater();
		initProgress(listView);

		title_tv.setText("消息中心");
		// Created before requestMessageList so that the handler has an adapter to fill.
		adapter = new UserTypeTimeAdapter(this, new ArrayList<UserListBean>(), R.layout.i_newscenter);
		listView.setAdapter(adapter);
		requestMessageList();
		notice_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	void goBack() {
		finish();
	}

	void openChangeUserInfo() {
		ChangeUserInfoActivity_.createIntentBuilder(this).start();
	}

	void requestMessageList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-MESSAGECENTER");
		params.put("m_uid", userInfo.userId);
		params.put("m_session", userInfo.session);
		requester.request(params, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the background request task is registered under this id
		org.androidannotations.api.BackgroundExecutor.cancelAll("HOUSE_MESSAGECENTER", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Evaluated again on every resume, so the notice hides after the user returns with all
		// five fields filled.
		if (ToastUtil.isEmpty(userInfo.username)
				|| ToastUtil.isEmpty(userInfo.idCardNo)
				|| ToastUtil.isEmpty(userInfo.bankName)
				|| ToastUtil.isEmpty(userInfo.bankNo)
				|| ToastUtil.isEmpty(userInfo.gender)) {
			notice_btn.setVisibility(View.VISIBLE);
		} else {
			notice_btn.setVisibility(View.GONE);
		}
	}
}
