/*
 * Shows the details of one order. initPage sets up the progress view, publishes the page in
 * currentActivity and requests HOUSE-ORDERDETAIL for order.orderno, and onResume requests again
 * each time the page returns. onResult passes the reply to handler. Its success branch first fills
 * the card from order through bindOrderState, where the reply's state code also rewrites
 * order.state, and then overlays server fields for the house plan, area, total price, refund and
 * remark. order.state decides the status banner, the refund panels and whether actionButton shows.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.bean.OrderState;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.goods.house.HouseDetailActivity_;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherGoodsDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.DateFormatter;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements ResultCallback {

	LinearLayout headerLayout;

	LinearLayout housePicLayout;

	ImageView housePicView;

	TextView areaText;
	TextView priceText;
	LinearLayout priceLayout;

	LinearLayout houseLayout;
	TextView productNameText;
	TextView timeText;
	TextView orderNoText;
	TextView nameText;
	TextView typeText;
	LinearLayout remarkLayout;

	TextView remarkText;

	Button actionButton;

	ImageView thumbnailView;

	ImageView iconView;

	TextView titleText;

	void initPage() {
		inflater = getLayoutInflater();
		initProgress(headerLayout);
		titleText.setText("订单详情");
		// This static handle is read by CheckActivity.closeOrderFlow to finish this page together
		// with that one; it points at the most recently initialised detail page.
		currentActivity=this;
		Log.i("INFO","订单好:"+order.orderno);
		requestOrderDetail();
	}

	ServiceInvoker requestSender;

	UserInfo userInfo;

	void requestOrderDetail() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("JUDGEMETHOD", "HOUSE-ORDERDETAIL");
		map.put("m_uid", userInfo.userId);
		map.put("m_session", userInfo.session);
		// order must be set before initPage or onResume runs, because its orderno keys the
		// request.
		map.put("orderno", order.orderno);
		Log.i("INFO", "订单详情:" + order.orderno);
		requestSender.request(map, this);
	}

	public static Activity currentActivity;
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> data = (Map<String, Object>) msg.obj;
			if (data != null) {
				Log.i("INFO", "mapobj:" + data.toString());
			}
			switch (msg.what) {
			case 1001:

				// Order of steps matters: bindOrderState updates order.state from the reply's
				// state, and the refund check further down reads that updated value.
				String orderstate = (String) data.get("orderstate");
				String state = (String) data.get("state");
				bindOrderState(orderstate,state);
				showContent();
				String housepic = (String) data.get("housepic");
				Log.i("INFO", "户型图：" + housepic);
				// The plan picture row shows only for house orders (type "0") with a non-empty
				// URL. Glide starts requests on the main thread only, so the load is skipped
				// otherwise.
				if (!ToastUtil.isEmpty(housepic) && "0".equals(order.type)) {
					housePicLayout.setVisibility(View.VISIBLE);
					if (Util.isOnMainThread()) {
						ImageLoader.getInstance(getApplicationContext()).loadImage(
								housepic, housePicView,R.mipmap.empty_pic_bg,R.mipmap.empty_photo);
					}
				} else {
					housePicLayout.setVisibility(View.GONE);
				}

				String housetype = (String) data.get("housetype");
				String areanum = (String) data.get("areanum");

				// Missing parts become empty: housetype "3室" with areanum "120" gives "3室 120㎡",
				// and with both empty the text is a single space.
				if (ToastUtil.isEmpty(housetype)) {
					housetype = "";
				}
				if (ToastUtil.isEmpty(areanum)) {
					areanum = "";
				} else {
					areanum = areanum + "㎡";
				}
				areaText.setText(housetype + " " + areanum);
				// Overrides the visibility that bindOrderState set from order.price. A reply
				// without totalprice hides the price row even when order.price was set, and a
				// present totalprice replaces the shown price; String.valueOf also accepts a
				// numeric value.
				if (data.get("totalprice") == null || ToastUtil.isEmpty(String.valueOf(data.get("totalprice")))) {
					priceLayout.setVisibility(View.GONE);
				} else {
					priceLayout.setVisibility(View.VISIBLE);
					priceText.setText(String.valueOf(data.get("totalprice")));
				}

				String refundtime = (String) data.get("refundtime");
				// Without a refund time the earlier text stays as it was.
				if (!ToastUtil.isEmpty(refundtime)) {
					refundTimeText.setText(DateFormatter.formatDate(refundtime));
				}

				String refundreason = (String) data.get("refundreason");
				String mark = (String) data.get("mark");

				refundReasonText.setText(refundreason);
				markText.setText(mark);
				// mark 订单进行中，有refundreason则显示
				if (OrderState.INPROGRESS == order.state && !ToastUtil.isEmpty(refundreason)) {
					// 显示 订单进行中-退款-申请提交 + 原因
					refundInfoLayout.setVisibility(View.VISIBLE);
					// For an in-progress order that has a refund reason, the info panel shows the
					// reason while the progress part stays hidden.
					refundProgressLayout.setVisibility(View.GONE);
				}
				// 购买备注
				String remark = (String) data.get("m_remark");
				// Only an exact empty string hides the remark row; a missing key gives null, so
				// the row is shown with no text.
				if ("".equals(remark)) {
					remarkLayout.setVisibility(View.GONE);
				} else {
					remarkText.setText(remark);
					remarkLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// Error path: shows the server's ERRORDESTRIPTION through showEmpty in place of
				// the content.
				showEmpty((String) data.get("ERRORDESTRIPTION"));
				break;
			}
		}
	};
	OrderBean order;

	@Override
	public void onResult(Map<String, Object> result,
			String method, int state) {
		// Only the detail request's replies are dispatched; 1001 reaches the content branch and 1
		// reaches the error branch.
		if ("HOUSE-ORDERDETAIL".equals(method)) {
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
		}
	}

	/**
	 * Fills the fields from order, then maps the state string: 1 to INPROGRESS, 2 to
	 * REFUNDPROGRESS, 3 to REFUNDFINISH, 4 to FINISHMONEY, 5 to CANCLE and 6 to FINISH. Any other
	 * value keeps order.state as it was.
	 */
	private void bindOrderState(String orderstate,String state) {
		if (ToastUtil.isEmpty(order.housename)) {
			productNameText.setText(order.name);
		} else {
			productNameText.setText(order.name + " " + order.housename);
		}
		// A type outside "0" to "5" leaves typeText unchanged.
		switch (order.type) {
		case "0":
			typeText.setText("房产");
			break;
		case "1":
			typeText.setText("汽车");
			break;
		case "2":
			typeText.setText("教育");
			break;
		case "3":
			typeText.setText("智投");
			break;
		case "4":
			typeText.setText("旅游");
			break;
		case "5":
			typeText.setText("护航");
			break;
		}

		if ("0".equals(order.type)) {
			houseLayout.setVisibility(View.VISIBLE);
		} else {
			houseLayout.setVisibility(View.GONE);
		}

		if (ToastUtil.isEmpty(order.price)) {
			priceLayout.setVisibility(View.GONE);
		} else {
			priceLayout.setVisibility(View.VISIBLE);
			priceText.setText(order.price);
		}
		timeText.setText(DateFormatter.formatDate(order.time));
		orderNoText.setText(order.orderno);
		nameText.setText(order.name);
		if (Util.isOnMainThread()) {
			ImageLoader.getInstance(getApplicationContext()).loadImage(order.imgurl,
					thumbnailView,R.mipmap.empty_pic_bg,R.mipmap.empty_photo);
		}

		// Makes the thumbnail a square a quarter of the screen wide: a 1080 px screen gives 270 by
		// 270.
		thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth / 4,
				App.screenWidth / 4));

		// The plan picture spans the width less 10 dp and is half as tall, with 5 dp margins on
		// every side so the two side margins add up to the 10 dp removed. At 1080 px and density 3
		// it is 1050 by 525 with 15 px margins.
		int width = App.screenWidth - (int) (10 * App.screenDensity);
		int height = width / 2;
		int padding = (int) (5 * App.screenDensity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(padding, padding, padding, padding);
		housePicView.setLayoutParams(params);

		// orderstate is appended to every status label, so null or empty becomes "" and never the
		// text "null".
		if(ToastUtil.isEmpty(orderstate)){
			orderstate="";
		}
		if ("1".equals(state)) {
			order.state = OrderState.INPROGRESS;
		}
		if ("2".equals(state)) {
			order.state = OrderState.REFUNDPROGRESS;
		}
		if ("3".equals(state)) {
			order.state = OrderState.REFUNDFINISH;
		}
		if ("4".equals(state)) {
			order.state = OrderState.FINISHMONEY;
		}
		if ("6".equals(state)) {
			order.state = OrderState.FINISH;
		}
		if ("5".equals(state)) {
			order.state = OrderState.CANCLE;
		}
		
		// INPROGRESS and CANCLE share one rule for actionButton. Goodstype "1" or "2" shows it
		// unless the price is exactly "0.00". Other goods hide it for house orders (type "0") and
		// for a "0.00" price, and show it otherwise. The other four cases always hide it.
		switch (order.state) {
		case INPROGRESS:// 1
			statusText.setText("交易进行中" + orderstate);
			statusText.setBackgroundColor(inProgressColor);
			if("1".equals(order.goodstype)|| "2".equals(order.goodstype)){//活动、团购
				if("0.00".equals(order.price)){
					actionButton.setVisibility(View.GONE);
				}else{
					actionButton.setVisibility(View.VISIBLE);
				}
			}else{
				if("0".equals(order.type)){ //房产
					actionButton.setVisibility(View.GONE); //房产无申请退款
				}else if("0.00".equals(order.price)){
					actionButton.setVisibility(View.GONE);
				}else{
					actionButton.setVisibility(View.VISIBLE);
				}
			}
			
			// The handler may show refundInfoLayout again afterwards when the reply carries a
			// refund reason.
			refundInfoLayout.setVisibility(View.GONE);
			break;
		case FINISH:// 6
			statusText.setText("交易完成" + orderstate);
			statusText.setBackgroundColor(finishColor);
			actionButton.setVisibility(View.GONE);
			refundInfoLayout.setVisibility(View.GONE);
			break;
		case FINISHMONEY:// 4
			statusText.setText("交易完成 已结算" + orderstate);
			statusText.setBackgroundColor(finishColor);
			actionButton.setVisibility(View.GONE);
			refundInfoLayout.setVisibility(View.GONE);
			break;
		case REFUNDPROGRESS:// 2
			statusText.setText("退款处理中" + orderstate);
			statusText.setBackgroundColor(inProgressColor);
			actionButton.setVisibility(View.GONE);
			// A refund in progress shows both refund panels, while a finished refund (3) shows
			// only the info panel.
			refundInfoLayout.setVisibility(View.VISIBLE);
			refundProgressLayout.setVisibility(View.VISIBLE);
			break;
		case REFUNDFINISH:// 3
			statusText.setText("已退款" + orderstate);
			statusText.setBackgroundColor(refundColor);
			actionButton.setVisibility(View.GONE);
			refundInfoLayout.setVisibility(View.VISIBLE);
			refundProgressLayout.setVisibility(View.GONE);
			break;
		case CANCLE: // 5
			statusText.setText("交易结束" + orderstate);
			statusText.setBackgroundColor(refundColor);
			// Hidden first, then possibly shown again by the shared rule below.
			actionButton.setVisibility(View.GONE);
			refundInfoLayout.setVisibility(View.GONE);
			if("1".equals(order.goodstype)|| "2".equals(order.goodstype)){//活动、团购
				if("0.00".equals(order.price)){
					actionButton.setVisibility(View.GONE);
				}else{
					actionButton.setVisibility(View.VISIBLE);
				}
			}else{
				if("0".equals(order.type)){ //房产
					actionButton.setVisibility(View.GONE); //房产无申请退款
				}else if("0.00".equals(order.price)){
					actionButton.setVisibility(View.GONE);
				}else{
					actionButton.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		}
	}

	void openRefund() {
		// Passes this same order to the refund page through setBean.
		RefundActivity_.builder(this).setBean(order).start();
	}

	void openProductDetail() {
		// For non-house orders, order.type must be a numeric string because Integer.valueOf parses
		// it.
		String goodstype=order.goodstype;
		// Non-house orders open the Other* detail pages and pass the category code as type (order
		// type 0 to 5 is category 1 to 6). In both groups goodstype 1 and 2 pick the TuanGou and
		// HuoDong pages, and any other value opens plain goods.
		if (!"0".equals(order.type)) {
			//它类
			String type = "" + (Integer.valueOf(order.type) + 1);
			if ("1".equals(goodstype)) {
				OtherTuanGouDetailActivity_.intentBuilder(this).withId(order.id).withType(type).start();
			} else if ("2".equals(goodstype)) {
				OtherHuoDongDetailActivity_.builder(this).setId(order.id).setType(type).start();
			} else {
				OtherGoodsDetailActivity_.intent(this).goodsId(order.id).goodsType(type).start();
			}
		} else {
			//房产
			if ("1".equals(goodstype)) {
				TuanGouDetailActivity_.intentBuilder(this).setId(order.id).start();
			} else if ("2".equals(goodstype)) {
				HuoDongDetailActivity_.intent(this).id(order.id).start();
			} else {
				HouseDetailActivity_.intent(this).withId(order.id).start();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels background tasks registered under id "detail", interrupting any that are
		// running, so none outlive the page.
		BackgroundExecutor.cancelAll("detail", true);
	}

	void exitPage() {
		finish();
	}

	// Status background colours
	int inProgressColor;
	int refundColor;
	int finishColor;
	
	TextView statusText;
	LinearLayout refundInfoLayout;
	TextView refundTimeText;

	LinearLayout refundProgressLayout;
	TextView refundReasonText;
	TextView markText;

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches whenever the page returns to the foreground, for example after the refund page
		// closes, so the state and refund panels follow the server.
		showProgress();
		requestOrderDetail();
	}
}
