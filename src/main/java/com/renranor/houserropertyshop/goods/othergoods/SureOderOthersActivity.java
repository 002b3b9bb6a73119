/*
 * Confirms a group-buy order. bindViews fills the summary from groupBuyItem and categoryType and
 * hides the house-specific views. submitOrder shows the loading dialog and sends the join request
 * with the user id, session, item id, category, price and remark. onResult passes the reply for
 * that request to handler, which closes the dialog and either finishes on a zero price or opens
 * the payment-type screen with the order number and price. onDestroy cancels pending "submit"
 * tasks.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.goods.house.ChoosePaytypeActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class SureOderOthersActivity extends BaseActivity implements ResultCallback {
	TextView titleView;
	TextView productTitleView;
	TextView typeLabel;
	TextView buildingNumView;
	TextView priceView;
	TextView shopNameView;
	TextView totalPriceView;
	TextView hintView;
	ImageView productImageView;
	ImageView housePicView;
	LinearLayout infoLayout;

	EditText remarkEdit;

	TuangouDetailListBean groupBuyItem;
	String categoryType;
	String buildId;
	String tuangouId;
	String picUrl;
	String oneClass;
	String merchantName;

	ServiceInvoker requestSender;
	LoadingDialog loadingDialog;
	UserInfo userInfo;

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		// Only replies to the join request are handled; results for any other method are ignored.
		if ("HOUSE-JOINGROUPBUYGOODS".equals(method)) {
			// The reply goes to handler, which treats what 1001 as success and what 1 as an error.
			MessageDispatcher.create()
			.prepare(result, state, handler,1)
			.setSuccessWhat(1001)
			.send(1);
		}

	}

	void bindViews() {
		// The picture fills the screen width at three-fifths height. With a width of 1080 that is
		// 3*1080/5 = 648; multiplying first keeps the integer division exact.
		housePicView.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, 3 * App.screenWidth/5));
		titleView.setText("确认订单");
		buildingNumView.setVisibility(View.GONE);
		housePicView.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		infoLayout.setVisibility(View.GONE);
		
		// Glide's check means the image is loaded only when this runs on the main thread;
		// otherwise the image view is left as it is.
		if (Util.isOnMainThread()) {
			ImageLoader.getInstance(getApplicationContext()).loadImage(groupBuyItem.imgurl,productImageView);
		}
		productTitleView.setText(groupBuyItem.title);
		priceView.setText(groupBuyItem.price);
		totalPriceView.setText(groupBuyItem.price);
		// Each known category code sets its label. Any other code leaves the label with whatever
		// text it already has.
		switch (categoryType) {

		case "3":
			typeLabel.setText("教育");
			break;
		case "5":
			typeLabel.setText("旅游");
			break;
		case "2":
			typeLabel.setText("汽车");
			break;
		case "6":
			typeLabel.setText("护航");
			break;
		case "4":
			typeLabel.setText("智投");
			break;
		}
	}
	

	void goBack() {
		finish();
	}

	void submitOrder() {
		// The dialog stays up until handler dismisses it, on success or error.
		loadingDialog.show("提交中");
		joinGroupBuy();

	}
	
	void joinGroupBuy(){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("JUDGEMETHOD", "HOUSE-JOINGROUPBUYGOODS");
		// These values come from userInfo and groupBuyItem, which must both be set before
		// submitting.
		param.put("m_uid", userInfo.userId);
		param.put("m_session", userInfo.session);
		param.put("m_tuid", groupBuyItem.id);
		param.put("m_oneclass", categoryType);
		param.put("m_shifu", groupBuyItem.price);
		param.put("m_remark", remarkEdit.getText().toString());
		// the session token is kept out of the log
		Map<String, Object> logParam = new HashMap<String, Object>(param);
		logParam.remove("m_session");
		Log.i("INFO", logParam.toString());
		// Passing this makes onResult receive the reply.
		requestSender.request(param, this);
	}
	

	private String orderNo;
	private String payPrice;

	/**
	 * Created with no looper argument, so it uses the looper of the thread that builds the
	 * activity, and handleMessage can update views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			// The dialog is dismissed before the switch, so it closes for every message type.
			loadingDialog.dismiss();
			switch (msg.what) {
			case 1001:
				orderNo = (String) map.get("m_orderno");
				payPrice = String.valueOf(map.get("m_price"));
				// Only the exact strings "0" and "0.00" count as free. For example, an m_price of
				// "0.00" shows a toast and closes the screen, while "12.50" opens the payment
				// screen. A missing price becomes "null" through String.valueOf and also opens the
				// payment screen.
				if("0".equals(payPrice)||"0.00".equals(payPrice)){
					ToastUtil.showToast("参与成功");
					finish();
				}else{
					ChoosePaytypeActivity_.builder(SureOderOthersActivity.this).orderNo(orderNo).price(payPrice).start();
				}
				break;
			case 1:
				ToastUtil.showToast((String) map.get("ERRORDESTRIPTION"));

				break;

			}
		}
	};
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any queued or running join task that uses the id "submit", so no request is sent
		// after the screen is gone.
		BackgroundExecutor.cancelAll("submit", true);
	}
}
