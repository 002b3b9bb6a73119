/*
 * Screen listing the users the signed-in user has recommended, with their number saved back into
 * UserInfo. initViews installs an empty adapter and calls requestInvitedList, which sends a
 * HOUSE-INVITEDLIST request carrying the user id and session. The reply comes back through
 * onResult, which passes it to the handler so the list, loading dialog and count are updated
 * there. onResume shows notice_btn, a link to ChangeUserInfoActivity, while any of five profile
 * fields is empty, and finish posts an empty NameHolder on the EventBus.
 */
package com.renranor.houserropertyshop.usercenter;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.UserTitleTimeAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.NameHolder;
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
 * 
 *         我推荐的人
 */
public class MyRecommenderActivity extends BaseActivity implements
		ResultCallback {

	TextView title_tv, notice_btn;
	ListView listView;

	UserInfo userInfo;

	ServiceInvoker requester;

	LoadingDialog loadingDialog;

	private UserTitleTimeAdapter adapter;
	private List<UserListBean> users;

	/**
	 * Bound to the looper of the thread that constructs the activity. Every message dismisses
	 * loadingDialog, 1001 fills the list and 1 shows the server's error text. Any other code only
	 * dismisses the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Map<String, Object> item = (Map<String, Object>) msg.obj;
			loadingDialog.dismiss();
			switch (msg.what) {

			case 1001:
				showContent();
				List<Map<String, Object>> list = (List<Map<String, Object>>) item
						.get("LIST");
				if (list != null) {
					populateUsers(list);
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
	 * Replaces the whole list on each call: an empty LIST gives zero rows and an invite count of
	 * "0", while three entries give "3". Each row's title is the nickname followed by the mobile
	 * in full-width brackets, e.g. Ann and 123 give "Ann（123）".
	 */
	private void populateUsers(List<Map<String, Object>> list) {
		users = new ArrayList<UserListBean>();
		for (int i = 0; i < list.size(); i++) {
			UserListBean user = new UserListBean();
			String nickName = NumberUtils.getInstance().firstNonEmpty(
					list.get(i).get("nicheng"));
			String mobile = NumberUtils.getInstance().firstNonEmpty(
					list.get(i).get("phone"));
			String rigstTime = NumberUtils.getInstance().firstNonEmpty(
					list.get(i).get("registtime"));
			user.time = rigstTime;
			user.title = nickName + "（" + mobile + "）";
			users.add(user);
		}

		userInfo.setInviteNum(users.size() + "");
		adapter.setData(users);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		// Replies for other methods are ignored; the codes 1 and 1001 given here are the two cases
		// the handler switches on.
		if ("HOUSE-INVITEDLIST".equals(method)) {
			// 邀请列表
			MessageDispatcher.create().prepare(result, state, handler, 1)
					.setSuccessWhat(1001).send(1);
		}

	}

	@Override
	public void finish() {
		super.finish();
		org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder(""));
	}

	void initViews() {
		inflater = getLayoutInflater();
		initProgress(listView);

		title_tv.setText("我的推荐");
		// The adapter exists before the request is sent, so populateUsers has an adapter to fill
		// when the reply arrives.
		adapter = new UserTitleTimeAdapter(this, new ArrayList<UserListBean>(),
				R.layout.i_myrecommender);
		listView.setAdapter(adapter);
		requestInvitedList();
		notice_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	void openChangeUserInfo() {
		ChangeUserInfoActivity_.createIntentBuilder(this).start();
	}

	void goBack() {
		finish();
	}

	void requestInvitedList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-INVITEDLIST");
		params.put("m_uid", userInfo.userId);
		params.put("m_session", userInfo.session);
		requester.request(params, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels tasks under the id that the subclass's request task uses; true lets a running
		// one be interrupted.
		org.androidannotations.api.BackgroundExecutor.cancelAll("HOUSE-INVITEDLIST", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the notice disappears once the user comes back with all five
		// fields filled.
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
