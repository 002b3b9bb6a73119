/*
 * User agreement screen: setupViews prepares the web view's progress display and asks the server
 * for the agreement with method "HOUSE-REGISTCONTRACT". onResult hands the reply to
 * MessageDispatcher, which targets a Handler that loads the returned HTML or shows an error text.
 * The subclass runs the request off the UI thread, so view updates go through that handler.
 */
package com.renranor.houserropertyshop.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.zhl.library.widget.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends BaseActivity implements ResultCallback {

    // 服务器请求器
    ServiceInvoker serverRequest;

    // 标题
    TextView titleText;

    // 协议内容
    AdvancedWebView webView;


    /**
     * 初始化页面
     */
    void setupViews() {
        inflater = getLayoutInflater();
        initProgress(webView);

        titleText.setText("用户使用协议");

        // Sent last, once the progress display is set up to show loading.
        requestContract();
    }


    /**
     * 请求用户使用协议
     */
    void requestContract() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("JUDGEMETHOD", "HOUSE-REGISTCONTRACT");
        // This activity is the callback, so the reply comes back to onResult.
        serverRequest.request(parameters, this);
    }



    /**
     * 关闭页面
     */
    void closeActivity() {
        finish();
    }


    @Override
    public void onResult(Map<String, Object> result, String method, int state) {

        // Replies for any other method are ignored.
        if ("HOUSE-REGISTCONTRACT".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1001)
                    .send(1);
        }
    }

    /**
     * Built during construction on the main thread, so its messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                // 1001 matches setSuccessWhat above; the map's "content" entry holds the HTML to
                // load.
                case 1001: {
                    showContent();
                    String content = (String) map.get("content");
                    HtmlUtils.loadHtml(webView, content);
                }
                break;
                // 1 matches the code given to prepare; the error text comes from
                // "ERRORDESTRIPTION".
                case 1:
                    showEmpty((String) map.get("ERRORDESTRIPTION"));
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels background tasks with id "getinfo", the id the subclass uses for
        // requestContract, so a pending request does not outlive the screen.
        BackgroundExecutor.cancelAll("getinfo", true);
    }

}
