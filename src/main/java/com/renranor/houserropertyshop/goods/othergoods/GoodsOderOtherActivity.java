/*
 * Order-confirmation screen for a non-house group-buy item: it shows the item from goodsBean,
 * labels it by orderType, and submits an order with an optional remark. Its views, user data,
 * request sender and dialog are assigned by GoodsOderOtherActivity_ before initViews runs. The
 * server reply reaches onResult, becomes a handler message, and on the main thread either opens
 * the payment-type screen or, for a zero price, closes this screen.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.os.Handler;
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

import java.util.HashMap;
import java.util.Map;

public class GoodsOderOtherActivity extends BaseActivity implements ResultCallback {
	TextView titleTextView;
	TextView goodsTitleView, labelView, buildingNumView, priceView,
			shopNameView, totalPriceView, tipView;
	ImageView goodsImageView, houseImageView;
	LinearLayout contentLayout;
	EditText remarkEdit;
	UserInfo userInfo;
	ServiceInvoker requestSender;
	LoadingDialog loadingDialog;
	TuangouDetailListBean goodsBean;
	String orderType, buildId, groupBuyId, picUrl, oneClass, merchantName;
	private String orderNo, orderPrice;

	void initViews() {
		// Sizes the house image to the full screen width at a 5:3 ratio; a screen 1080 pixels wide
		// gives 1080 by 648.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				App.screenWidth, App.screenWidth * 3 / 5);
		houseImageView.setLayoutParams(params);

		titleTextView.setText("确认订单");
		buildingNumView.setVisibility(View.GONE);
		houseImageView.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		// The image is loaded only when this runs on the main thread; otherwise goodsImageView
		// keeps whatever the layout gives it.
		if (Util.isOnMainThread()) {
			ImageLoader.getInstance(getApplicationContext()).loadImage(
					goodsBean.imgurl, goodsImageView);
		}

		goodsTitleView.setText(goodsBean.title);
		priceView.setText(goodsBean.price);
		totalPriceView.setText(goodsBean.price);
		// orderType must be non-null here, because switching on a null String throws; codes other
		// than "2" to "6" leave labelView's text unchanged.
		switch (orderType) {
		case "2":
			labelView.setText("汽车");
			break;

		case "3":
			labelView.setText("教育");
			break;

		case "4":
			labelView.setText("智投");
			break;

		case "5":
			labelView.setText("旅游");
			break;

		case "6":
			labelView.setText("护航");
			break;

		default:
			break;
		}
	}

	void goBack() {
		finish();
	}

	/**
	 * Shows the dialog before sending; resultHandler dismisses it for every reply message.
	 */
	void submitWithLoading() {
		loadingDialog.show("提交中");
		submitOrder();
	}

	/**
	 * Sends the item id, goodsBean.price under m_shifu, and the remark text; onResult acts only on
	 * replies whose method is "HOUSE-GOODSORDER".
	 */
	void submitOrder() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("JUDGEMETHOD", "HOUSE-GOODSORDER");
		map.put("m_uid", userInfo.userId);
		map.put("m_session", userInfo.session);
		map.put("gid", goodsBean.id);
		map.put("m_shifu", goodsBean.price);
		map.put("m_remark", remarkEdit.getText().toString());
		requestSender.request(map, this);
	}

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		if ("HOUSE-GOODSORDER".equals(method)) {
			// 1001 is posted to the handler on success, 1 on error
			MessageDispatcher.create().prepare(result, state, resultHandler, 1)
					.setSuccessWhat(1001).send(1);
		}

	}

	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there even
	 * when the request went out from a worker.
	 */
	private Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
			loadingDialog.dismiss();
			switch (msg.what) {
			case 1:
				ToastUtil.showToast((String) resultMap.get("ERRORDESTRIPTION"));
				break;
			case 1001:
				orderNo = (String) resultMap.get("m_orderno");
				orderPrice = String.valueOf(resultMap.get("m_price"));
				// Only the exact strings "0" and "0.00" count as free and show a success toast
				// before closing; any other price, such as "12.50", opens ChoosePaytypeActivity_
				// with the order number and price.
				if (!"0".equals(orderPrice) && !"0.00".equals(orderPrice)) {
					ChoosePaytypeActivity_.builder(GoodsOderOtherActivity.this)
							.orderNo(orderNo).price(orderPrice).start();
				} else {
					ToastUtil.showToast("参与成功");
					GoodsOderOtherActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	public void onDestroy() {
		super.onDestroy();
		// Cancels tasks tagged "goodsubmit", the tag GoodsOderOtherActivity_ uses for submitOrder,
		// interrupting one that is already running.
		org.androidannotations.api.BackgroundExecutor.cancelAll("goodsubmit", true);
	}
}
