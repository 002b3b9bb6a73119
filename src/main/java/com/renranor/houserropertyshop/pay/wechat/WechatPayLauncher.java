/*
 * Builds and sends a WeChat Pay request as soon as it is constructed; the object holds nothing
 * afterwards, so creating it is the whole call.
 */
package com.renranor.houserropertyshop.pay.wechat;

import android.app.Activity;

import com.renranor.houserropertyshop.pay.OrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Starts WeChat Pay for one order. The answer comes back to wxapi.WXPayEntryActivity.
 * No prepay or sign request goes to a server first: the request carries what OrderInfo holds.
 */
public class WechatPayLauncher {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public WechatPayLauncher(Activity activity, OrderInfo orderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.prepayId = orderInfo.getOrderNo();
        // A random UUID without its four dashes gives a fresh 32-character hex nonce for each
        // request.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Whole seconds since the epoch, as text.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.extData = orderInfo.getAttach();
        api.sendReq(req);
    }
}
