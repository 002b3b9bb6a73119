/*
 * Shows the answer to one help question: it shows the question title, requests the answer for the
 * bean's id, and renders the returned HTML in a web view. Replies tagged HOUSE-HELPDETAIL go
 * through a MessageDispatcher to the Handler, where code 1 shows the error text and 1001 loads the
 * answer field.
 */
package com.renranor.houserropertyshop.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.zhl.library.widget.AdvancedWebView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用帮助详情
 */
public class CommonHelpDetailActivity extends BaseActivity implements ResultCallback {

    TextView titleTv;

    TextView nameTv;

    AdvancedWebView webView;

    ServiceInvoker requester;

    /**
     * Must be set from the bean extra before initViews, which reads its title and id; a launch
     * without it fails there.
     */
    UserListBean helpItem;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map table = (Map) msg.obj;
            switch (msg.what) {
                case 1:
                    showEmpty((String) table.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    showContent();
                    // Read from the top level of the reply map, not from a LIST entry.
                    String answer = (String) table.get("answer");
                    HtmlUtils.loadHtml(webView, answer);
                    break;
            }
        }
    };

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-HELPDETAIL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        }
    }

    void initViews() {
        inflater = getLayoutInflater();
        initProgress(webView);
        titleTv.setText("帮助详情");
        nameTv.setText(helpItem.title);
        loadDetail();
    }

    void loadDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-HELPDETAIL");
        // The id picked on the list screen tells the server which question to answer.
        map.put("m_id", helpItem.id);
        requester.request(map, this);
    }

    void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getinfo is also the id of the list screen's task, so this also cancels any pending
        // help-list load.
        BackgroundExecutor.cancelAll("getinfo", true);
    }
}
