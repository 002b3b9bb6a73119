/*
 * Reward-record screen showing the signed-in user's total reward and a list of reward entries.
 * initViews installs an empty RewardAdapter and calls requestRewardRecords, which sends
 * HOUSE-MYREWARD with the user id and session. onResult passes the reply to the handler, which
 * shows the total, saves it through userInfo.setPrize and fills the list. onResume shows or hides
 * notice_btn based on five profile fields, and finish posts an empty NameHolder on the EventBus.
 */
package com.renranor.houserropertyshop.usercenter;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.RewardAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.RewardRecordBean;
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
 *         奖励记录
 */
public class RewardRecordActivity extends BaseActivity implements ResultCallback {
	TextView title_tv, amount_tv, notice_btn;
	ListView listView;
	
	UserInfo userInfo;
	
	ServiceInvoker requester;
	
	LoadingDialog loadingDialog;
	
	private RewardAdapter adapter;
	private List<RewardRecordBean> rewards;
	
	/**
	 * Every message dismisses loadingDialog. On 1001 the reward value is shown with a yuan sign,
	 * so "12.5" becomes "￥12.5", and is stored in userInfo. On 1 the error text is shown and the
	 * total becomes "---".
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
				String prize = NumberUtils.getInstance().firstNonEmpty(item.get("reward"));
				amount_tv.setText("￥" + prize);
				userInfo.setPrize(prize);
				List<Map<String, Object>> list = (List<Map<String, Object>>) item.get("LIST");
				// A missing LIST keeps the previous rows, while the total above has already been
				// updated.
				if (list != null) {
					populateRewards(list);
				}
				break;
				
			case 1:
				// 失败
				showEmpty((String) item.get("ERRORDESTRIPTION"));
				amount_tv.setText("---");
				break;
			}
		}

	};
	
	/**
	 * Maps each entry's mark to username and fee to reward; the new list replaces the adapter's
	 * data, so an empty LIST clears the rows.
	 */
	private void populateRewards(List<Map<String, Object>> list) {
		rewards = new ArrayList<RewardRecordBean>();
		for (int i = 0; i < list.size(); i++) {
			RewardRecordBean reward = new RewardRecordBean();
			String username = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("mark"));
			String prize = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("fee"));
			reward.username = username;
			reward.reward = prize;
			rewards.add(reward);
		}
		
		adapter.setData(rewards);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		// Other methods are ignored; 1 and 1001 are the codes the handler switches on.
		if ("HOUSE-MYREWARD".equals(method)) {
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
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
		
		title_tv.setText("奖励记录");
		// Created before the request so that the handler has an adapter to fill.
		adapter = new RewardAdapter(this, new ArrayList<RewardRecordBean>(), R.layout.i_rewardrecord);
		listView.setAdapter(adapter);
		requestRewardRecords();
		notice_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	void openChangeUserInfo() {
		ChangeUserInfoActivity_.createIntentBuilder(this).start();
	}
	
	void goBack() {
		finish();
	}
	
	void requestRewardRecords() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-MYREWARD");
		params.put("m_uid", userInfo.userId);
		params.put("m_session", userInfo.session);
		requester.request(params, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels background tasks registered under this id; true lets one that is already running
		// be interrupted.
		org.androidannotations.api.BackgroundExecutor.cancelAll("HOUSE-MYREWARD", true);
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
