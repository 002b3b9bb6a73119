/*
 * Runs PayTask.payV2 on a new thread for each pay call, since that call blocks until the Alipay
 * flow ends, then hands the result back through the handler, whose looper decides which thread
 * reads it.
 */
package com.renranor.houserropertyshop.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs an Alipay app payment off the main thread and posts its result to the handler:
 * what = the resultStatus as a number (9000 paid), obj = the result map.
 */
public class PayManager {

    private Activity activity;
    private Handler handler;

    public PayManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = handler.obtainMessage();
                // If resultStatus is missing or not a number, parseInt throws on the worker thread
                // and no message is sent.
                msg.what = Integer.parseInt(result.get("resultStatus"));
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
