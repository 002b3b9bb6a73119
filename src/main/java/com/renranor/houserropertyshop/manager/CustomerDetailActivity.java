/*
 * Shows one customer's report record and its seven-step progress for the order number in orderNo.
 * initViews sets up pull-to-refresh and a StepAdapter over the steps from initSteps, then calls
 * loadDetail, which sends a HOUSE-CONSUMERDETAIL request through serverRequest; pulling down
 * repeats that request. onResult hands the reply to handler, which either shows the error text or
 * fills the name, phone and building fields and rewrites each step's time, the current step and
 * the reject state. userInfo, serverRequest, orderNo and the view fields have to be set before
 * initViews runs.
 */
package com.renranor.houserropertyshop.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.StepAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.IdTitleBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户明细
 */
public class CustomerDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, ResultCallback {
    UserInfo userInfo;
    ServiceInvoker serverRequest;
    /***** INIT PARAMS *********/
    String orderNo;
    /***** INIT VIEWES ******/
    PullToRefreshScrollView pullScrollView;
    TextView titleTv;
    TextView nameTv;
    TextView phoneTv;
    TextView houseNameTv;
    NoScrollListView stepListView;

    private StepAdapter stepAdapter;
    private List<IdTitleBean> stepList;
    private String orderState;// 订单状态

    /**
     * Created while the activity is built, so handleMessage and its view updates run on that
     * thread's looper. Every message ends the refresh animation first, whatever its code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            pullScrollView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    // Code 1 is the error path: the server's description becomes the empty-state
                    // text.
                    showEmpty((String) data.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    showContent();
                    orderState = (String) data.get("m_state");
                    String customerName = (String) data.get("m_name");
                    String customerPhone = (String) data.get("m_phone");
                    String customerHouse = (String) data.get("m_bname");
                    nameTv.setText(customerName);
                    phoneTv.setText(customerPhone);
                    houseNameTv.setText(customerHouse);

                    String reportTime = (String) data.get("m_buildtime");
                    String checkTime = (String) data.get("m_checktime");
                    String visitTime = (String) data.get("m_visit_time");
                    String prepareTime = (String) data.get("m_prepare_time");
                    String confirmTime = (String) data.get("m_buy_time");
                    String signTime = (String) data.get("m_sign_time");
                    String settleTime = (String) data.get("m_fee_time");

                    String isFinished = (String) data.get("m_isfinish");
                    String rejectReason;
                    // State "0" reads m_reason; any other state, including null, reads
                    // m_finishreason.
                    if ("0".equals(orderState)) {
                        rejectReason = (String) data.get("m_reason");
                    } else {
                        rejectReason = (String) data.get("m_finishreason");
                    }

                    // Indexes 0 to 6 rely on the seven entries initSteps adds, in the same order
                    // as the step names; each title is replaced by the matching server time, which
                    // may be null.
                    stepAdapter.getData().get(0).title = reportTime;
                    stepAdapter.getData().get(1).title = checkTime;
                    stepAdapter.getData().get(2).title = visitTime;
                    stepAdapter.getData().get(3).title = prepareTime;
                    stepAdapter.getData().get(4).title = confirmTime;
                    stepAdapter.getData().get(5).title = signTime;
                    stepAdapter.getData().get(6).title = settleTime;

                    Log.i("INFO", "orderstate:" + orderState);
                    // String.valueOf turns a null state into "null", so the switch cannot throw.
                    // States "0" to "6" give currentPosition equal to the state plus one, so "3"
                    // becomes 4; any other value keeps the previous position.
                    switch (String.valueOf(orderState)) {
                        case "0":
                            stepAdapter.currentPosition = 1;
                            break;
                        case "1":
                            stepAdapter.currentPosition = 2;
                            break;
                        case "2":
                            stepAdapter.currentPosition = 3;
                            break;
                        case "3":
                            stepAdapter.currentPosition = 4;
                            break;
                        case "4":
                            stepAdapter.currentPosition = 5;
                            break;
                        case "5":
                            stepAdapter.currentPosition = 6;
                            break;
                        case "6":
                            stepAdapter.currentPosition = 7;
                            break;
                    }

                    stepAdapter.rejectReason = rejectReason;
                    // Only m_isfinish equal to "5" marks the record rejected; any other value, or
                    // none, clears a flag set by an earlier load.
                    if ("5".equals(isFinished)) {
                        stepAdapter.rejected = true;
                    } else {
                        stepAdapter.rejected = false;
                    }
                    stepAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Builds the seven steps in display order, with the step name in id and a time in title; the
     * first two titles are fixed sample times until handler overwrites them.
     */
    private void initSteps() {
        stepList = new ArrayList<>();
        IdTitleBean step = new IdTitleBean();
        step.id = "提交报备";
        step.title = "2017-03-18 14:25:58";
        stepList.add(step);
        step = new IdTitleBean();
        step.id = "审核";
        step.title = "2017-03-19 14:25:58";
        stepList.add(step);
        step = new IdTitleBean();
        step.id = "带看";
        step.title = "";
        stepList.add(step);
        step = new IdTitleBean();
        step.id = "认筹";
        step.title = "";
        stepList.add(step);
        step = new IdTitleBean();
        step.id = "认购";
        step.title = "";
        stepList.add(step);
        step = new IdTitleBean();
        step.id = "签约";
        step.title = "";
        stepList.add(step);
        step = new IdTitleBean();
        step.id = "结算";
        step.title = "";
        stepList.add(step);
    }

    /************************************* 下拉刷新模块 ********************************************/
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull only re-sends the request; handler ends the refresh when the reply comes back.
        loadDetail();
    }
    /******************************** 服务回调方法 **********************************/

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Only replies to this request are routed; the dispatcher posts them to handler, with 1001
        // as the success code that handler reads as detail data.
        if ("HOUSE-CONSUMERDETAIL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1001).send(1);
        }
    }

    /********************************** 初始化数据 –******************************/
    void initViews() {
        inflater = getLayoutInflater();
        initProgress(pullScrollView);
        // Only pulling from the top triggers onRefresh.
        pullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullScrollView.setOnRefreshListener(this);
        Log.i("INFO", "orderno:" + orderNo);
        titleTv.setText("客户信息");
        stepList = new ArrayList<>();
        initSteps();
        // The adapter must exist before loadDetail, because handler indexes into its data as soon
        // as a reply arrives.
        stepAdapter = new StepAdapter(this, stepList, R.layout.i_state);
        stepListView.setAdapter(stepAdapter);
        loadDetail();
    }

    void loadDetail() {
        // Request keys are the method name, user id, session and order number; orderNo may be
        // null.
        Map<String, Object> data = new HashMap<>();
        data.put("JUDGEMETHOD", "HOUSE-CONSUMERDETAIL");
        data.put("m_uid", userInfo.userId);
        data.put("m_session", userInfo.session);
        data.put("m_orderno", orderNo);
        // 日志中不输出会话标识
        Map<String, Object> logData = new HashMap<>(data);
        // Only the copy loses the session; data still carries it to the server.
        logData.remove("m_session");
        Log.i("INFO", logData.toString());
        serverRequest.request(data, this);
    }

    void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels background tasks registered under the id "info", the id loadDetail is queued
        // with.
        BackgroundExecutor.cancelAll("info", true);
    }
}
