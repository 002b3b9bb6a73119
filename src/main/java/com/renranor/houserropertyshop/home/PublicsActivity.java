/*
 * Shows one detail page as HTML. loadDetail sends a HOUSE-FIRSTPAGEPICDETAIL request keyed by
 * lunboId. onResult passes the reply through MessageDispatcher to messageHandler, which either
 * loads the m_headpiclist value into webView or shows the error text.
 */
package com.renranor.houserropertyshop.home;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.widget.AdvancedWebView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class PublicsActivity extends BaseActivity implements ResultCallback {


    AdvancedWebView webView;
    TextView titleView;

    String lunboId;
    ServiceInvoker requester;
    LoadingDialog loadingDialog;

    /**
     * The handler is created with the activity on the main thread, so handleMessage updates views
     * there whatever thread onResult ran on. The value 1001 is the success code set in onResult;
     * case 1 shows the empty state with ERRORDESTRIPTION.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                case 1001:
                    showContent();
                    String publicCon= NumberUtils.getInstance().firstNonEmpty(map.get("m_headpiclist"));
                    HtmlUtils.loadHtml(webView,publicCon);
                    break;

                case 1:
                    showEmpty((String) map.get("ERRORDESTRIPTION"));
                    break;

            }
        }
    };

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {

        if ("HOUSE-FIRSTPAGEPICDETAIL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, messageHandler, 1)
                    .setSuccessWhat(1001)
                    .send(1);

        }

    }


    void initViews() {
        titleView.setText("公示详情");
        inflater = getLayoutInflater();

        // webView must already be bound here, since initProgress gets it before loadDetail starts
        // the request.
        initProgress(webView);
        loadDetail();
    }
    void goBack() {
        finish();
    }

    void loadDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-FIRSTPAGEPICDETAIL");

        // lunboId comes from the lunboid intent extra. If that extra was absent, it is still null
        // and is sent as null.
        params.put("m_lunboid", lunboId);

        requester.request(params, this);
    }

    /**
     * Ensure any asynchronous operations get stopped if the Activity is
     * destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tasks with id HouseFirstpagepicdetail, interrupting one that is running. This is
        // the id PublicsActivity_ gives loadDetail.
        BackgroundExecutor.cancelAll("HouseFirstpagepicdetail", true);
    }

}
