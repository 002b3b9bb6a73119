/*
 * Lets the user pay an order's price with Alipay or WeChat. The two checkboxes act as a single
 * choice, and submitPayment validates the displayed price before handing off to one of two paths.
 * The WeChat path builds an OrderInfo and passes it straight to WechatPayLauncher. The Alipay path
 * builds parameters, keeps the unsigned order string in orderParamString, and asks the server for
 * a signature. The handler then appends the encoded signature and calls payManager.pay. The screen
 * closes on a 9000 message or on any Flags.Flag event.
 */
package com.renranor.houserropertyshop.goods.house;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.Flags;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.pay.OrderInfo;
import com.renranor.houserropertyshop.pay.alipay.PayManager;
import com.renranor.houserropertyshop.pay.alipay.util.PayParamBuilder;
import com.renranor.houserropertyshop.pay.wechat.WechatPayLauncher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.handler.LogHandler;
import com.zhl.library.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ChoosePaytypeActivity extends BaseActivity implements ResultCallback {

    String price;
    String orderNo;

    TextView titleView;
    TextView priceView;
    CheckBox alipayCheckBox;
    CheckBox wechatCheckBox;
    UserInfo userInfo;
    ServiceInvoker requestSender;
    LoadingDialog loadingDialog;

    private PayManager payManager;
    /**
     * Set by payWithAlipay and read by the handler when the signature arrives, so a signature
     * response only makes sense after payWithAlipay has run.
     */
    private String orderParamString;

    private void payWithWechat(double price) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderNo(orderNo);
        orderInfo.setProductname(getString(R.string.app_name));
        orderInfo.setDesccontext("支付" + price + "元");
        // The user's id travels in the attach field, and the amount is passed without rounding.
        orderInfo.setAttach(userInfo.userId);
        orderInfo.setTotalamount(price);
        new WechatPayLauncher(this, orderInfo);
    }

    private void payWithAlipay(double price) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderNo(orderNo);
        orderInfo.setProductname(getString(R.string.app_name));
        orderInfo.setDesccontext("支付" + price + "元");
        // Formats with at most two decimals and US symbols, so the decimal separator is a dot in
        // every locale. For example, 99.999 becomes "100", and the amount set is 100.0.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        orderInfo.setTotalamount(Double.parseDouble(df.format(price)));

        Map<String, String> params = PayParamBuilder.buildParams("YOUR_ALIPAY_APP_ID", orderInfo, false);
        orderParamString = PayParamBuilder.toOrderString(params);
        LogHandler.tag("orderParam").debug(params);
        // Only the sign content goes to the server; the order string stays on the device until the
        // handler joins the two.
        requestAlipaySign(PayParamBuilder.buildSignContent(params));
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Every result is forwarded whatever its method. The dispatcher is given what 1001 for
        // success and what 1 for failure, matching the handler's cases.
        MessageDispatcher
                .create()
                .prepare(result, state, handler, 1)
                .setSuccessWhat(1001)
                .send(1);
    }

    void requestAlipaySign(String content) {
        Map<String, Object> request = new HashMap<>();
        request.put("JUDGEMETHOD", "HOUSE-ALIPAY-SIGN");
        request.put("m_content", content);
        requestSender.request(request, this);
    }

    void initUi(){
        // Registers for the Flags.Flag events handled by onEventMainThread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        titleView.setText("选择支付方式");
        priceView.setText(price);
        // payManager is given this screen's handler, so its messages go through the same switch as
        // the server results.
        payManager = new PayManager(this, handler);
    }

    void onBackClicked(){
        finish();
    }

    void selectAlipay() {
        // Clearing the other box first keeps at most one method checked; tapping the selected one
        // again unchecks it.
        wechatCheckBox.setChecked(false);
        if (alipayCheckBox.isChecked()) {
            alipayCheckBox.setChecked(false);
        } else {
            alipayCheckBox.setChecked(true);
        }
    }

    void selectWechat() {
        alipayCheckBox.setChecked(false);
        if (wechatCheckBox.isChecked()) {
            wechatCheckBox.setChecked(false);
        } else {
            wechatCheckBox.setChecked(true);
        }
    }

    void submitPayment() {
        // The amount comes from the price text view, which initUi filled from the price extra.
        String priceString = priceView.getText().toString();
        if (NumberUtils.getInstance().toDouble(priceString) <= 0.0) {
            ToastUtil.showToast("无效金额");
        } else if (alipayCheckBox.isChecked()) {
            if (!ToastUtil.isEmpty(priceString)) {
                payWithAlipay(Double.parseDouble(priceString));
            }
        } else if (wechatCheckBox.isChecked()) {
            if (!ToastUtil.isEmpty(priceString)) {
                payWithWechat(Double.parseDouble(priceString));
            }
        } else {
            ToastUtil.showToast("选择支付方式");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                case 1001:
                    String sign = (String) result.get("m_sign");
                    // The signed order string is the saved unsigned string plus "&" and the
                    // encoded signature.
                    String orderInfo = orderParamString + "&" + PayParamBuilder.encodeSign(sign);
                    LogHandler.tag("orderParam").debug(orderParamString);
                    LogHandler.tag("sign").debug(sign);
                    LogHandler.tag("orderInfo").debug(orderInfo);
                    payManager.pay(orderInfo);
                    break;
                case 1:
                    // On failure, closes the loading dialog and shows the server's
                    // ERRORDESTRIPTION text.
                    loadingDialog.dismiss();
                    ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
                    break;
                case 9000:
                    ToastUtil.showToast("支付成功");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Cancel pending sign requests.
        org.androidannotations.api.BackgroundExecutor.cancelAll("privateKey", true);
    }

    @Subscribe
    public void onEventMainThread(Flags.Flag event){
        finish();
    }

}
