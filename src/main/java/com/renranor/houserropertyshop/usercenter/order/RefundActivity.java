/*
 * Lets the user request a refund for one order. initViews shows the order's name, type, number,
 * time, price and picture. submitRefund checks the typed reason before sendRefundRequest posts it
 * with the order number and session. Every service reply goes through onResult to handler on the
 * main thread. handler closes the loading dialog, then either opens the check screen and finishes,
 * or shows the server's error text and stays open for another try.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.DateFormatter;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class RefundActivity extends BaseActivity implements ResultCallback {
    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Unlike OrderListActivity, there is no method check here: any reply to this callback is
        // treated as the refund result, and handler acts on what values 1001 and 1.
        MessageDispatcher.create()
                .prepare(result, state ,handler, 1)
                .setSuccessWhat(1001)
                .send(1);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> map= (Map<String, Object>) msg.obj;
            // The dialog is dismissed before the switch, so it closes on both success and error.
            loadingDialog.dismiss();
            switch (msg.what){
                case 1001://提交成功
                    CheckActivity_.intentBuilder(RefundActivity.this).start();
                    RefundActivity.this.finish();
                    break;
                case 1:
                    ToastUtil.showToast((String) map.get("ERRORDESTRIPTION"));
                    break;
            }
        }
    };
    UserInfo userSession;
    /**
     * Read by bindOrder and sendRefundRequest. order and order.type must be non-null before
     * initViews, since a switch on a null String throws NullPointerException.
     */
    OrderBean order;


    ServiceInvoker requestSender;

    TextView titleView;
    TextView nameView;
    TextView typeView;
    TextView orderNoView;
    TextView orderTimeView;
    TextView priceView;
    ImageView productImage;
    EditText reasonEdit;

    LoadingDialog loadingDialog;

    void initViews(){
        titleView.setText("订单详情");
        bindOrder();
    }

    private void bindOrder(){
        nameView.setText(order.name);
        // Type codes 0 to 5 map to category labels; any other code leaves typeView with its layout
        // text.
        switch (order.type) {
            case "0":
                typeView.setText("房产");
                break;
            case "1":
                typeView.setText("汽车");
                break;
            case "2":
                typeView.setText("教育");
                break;
            case "3":
                typeView.setText("智投");
                break;
            case "4":
                typeView.setText("旅游");
                break;
            case "5":
                typeView.setText("护航");
                break;
        }
        orderNoView.setText(order.orderno);
        orderTimeView.setText(DateFormatter.formatDate(order.time));
        priceView.setText(order.price);

        // Gives the image a square a quarter of the screen width; a screen 1080 pixels wide gives
        // 270 by 270.
        productImage.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth / 4, App.screenWidth / 4));
        // The image is requested only on the main thread; off it, no load is started.
        if (Util.isOnMainThread()) {
            ImageLoader.getInstance(getApplicationContext()).loadImage(order.imgurl, productImage,
                    R.mipmap.empty_pic_bg, R.mipmap.empty_photo);
        }
    }

    void close(){
        finish();
    }

    void submitRefund(){
        // The reason is checked as typed and then again trimmed, so input made only of spaces is
        // caught by the second test. In both cases no request is sent.
        if (ToastUtil.isEmpty(reasonEdit.getText().toString())){
            ToastUtil.showToast("请填写退款理由");
            return;
        } else {
            if (ToastUtil.isEmpty(reasonEdit.getText().toString().trim())){
                ToastUtil.showToast("请填写退款理由");
                return;
            }
        }
        loadingDialog.show("提交中");
        // The dialog is shown before the request, and handler closes it when the reply arrives.
        sendRefundRequest();
    }

    void sendRefundRequest(){
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-REFUND");
        map.put("m_uid", userSession.userId);
        map.put("m_session", userSession.session);
        map.put("orderno", order.orderno);
        // The reason is sent untrimmed, exactly as typed, together with the order number from
        // order.
        map.put("reason", reasonEdit.getText().toString());
        requestSender.request(map, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll("refund", true);
    }
}
