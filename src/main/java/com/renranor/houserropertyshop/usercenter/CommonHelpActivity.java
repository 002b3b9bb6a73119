/*
 * Shows a list of help questions. It starts with three placeholder rows, asks the server for the
 * real help list, and swaps the rows in when the reply arrives. Replies come through onResult,
 * which hands them to a MessageDispatcher with the what codes 1 and 1001 that the Handler switches
 * on. The Handler then builds UserListBean items into the shared helpList and gives them to the
 * adapter. Tapping a row opens the detail screen with that bean, and onResume shows or hides the
 * notice link that leads to profile editing.
 */
package com.renranor.houserropertyshop.usercenter;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.UserTitleAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用帮助
 */
public class CommonHelpActivity extends BaseActivity implements ResultCallback {

    TextView titleTv;

    TextView noticeBtn;

    ListView listView;

    ServiceInvoker requester;

    UserInfo userSession;

    /**
     * A new list replaces this one on each server reply instead of the old one being changed, so
     * the adapter gets a fresh list through setData every time.
     */
    private List<UserListBean> helpList;
    private UserTitleAdapter helpAdapter;

    /**
     * The Handler is created with the activity on the main thread, so the view changes in
     * handleMessage run there even when the request is sent from a background task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases read from the same Map carried in msg.obj: code 1 is the failure path and
            // 1001 is the success code set in onResult.
            Map table = (Map) msg.obj;
            switch (msg.what) {
                case 1:
                    showEmpty((String) table.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    showContent();
                    List<Map> resultList = (List<Map>) table.get("LIST");
                    // A reply without a LIST key gives an empty list, so the placeholder rows are
                    // cleared rather than kept.
                    if (resultList == null) {
                        resultList = new ArrayList<>();
                    }
                    helpList = new ArrayList<>();
                    // Each server entry maps m_id to id and question to title; a reply with two
                    // entries leaves the adapter with exactly two rows.
                    for (Map itemMap : resultList) {
                        UserListBean helpBean = new UserListBean();
                        helpBean.id = (String) itemMap.get("m_id");
                        helpBean.title = (String) itemMap.get("question");
                        helpList.add(helpBean);
                    }
                    helpAdapter.setData(helpList);
                    helpAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    // Placeholder entries shown until the server list arrives
    private void loadSampleData() {
        helpList = new ArrayList<>();
        UserListBean helpBean1 = new UserListBean();
        helpBean1.id = "1";
        helpBean1.title = "佣金结算方式";

        UserListBean helpBean2 = new UserListBean();
        helpBean2.id = "1";
        helpBean2.title = "佣金结算方式";

        UserListBean helpBean3 = new UserListBean();
        helpBean3.id = "1";
        helpBean3.title = "佣金结算方式";

        helpList.add(helpBean1);
        helpList.add(helpBean2);
        helpList.add(helpBean3);
    }

    /**
     * Gets the adapter item at the tapped position; the bean goes along as the bean extra, and the
     * detail screen uses its id for its own request.
     */
    void openDetail(UserListBean bean) {
        CommonHelpDetailActivity_.createIntentBuilder(this).setBean(bean).start();
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Only replies tagged HOUSE-HELPCENTER are handled; loadHelpList sends the same tag as
        // JUDGEMETHOD.
        if ("HOUSE-HELPCENTER".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        }
    }

    void initViews() {
        inflater = getLayoutInflater();
        initProgress(listView);
        titleTv.setText("常用帮助");
        // Must run before the adapter is built, since the adapter is created around helpList.
        loadSampleData();
        helpAdapter = new UserTitleAdapter(this, helpList, R.layout.i_myquestion);
        listView.setAdapter(helpAdapter);
        // Sent only after the adapter exists, because the Handler's success case writes into
        // helpAdapter.
        loadHelpList();
        noticeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    void loadHelpList() {
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-HELPCENTER");
        requester.request(map, this);
    }

    void closeActivity() {
        finish();
    }

    void openChangeUserInfo() {
        ChangeUserInfoActivity_.createIntentBuilder(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The id matches the BackgroundExecutor task used for the help request, so a load that is
        // still pending is cancelled when the screen goes away.
        BackgroundExecutor.cancelAll("getinfo", true);
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so the link hides once the five profile fields have been filled
        // in elsewhere and the user comes back.
        super.onResume();
        // The notice button stays visible while any profile field is missing
        if (ToastUtil.isEmpty(userSession.username) || ToastUtil.isEmpty(userSession.idCardNo) ||
                ToastUtil.isEmpty(userSession.bankName) || ToastUtil.isEmpty(userSession.bankNo) ||
                ToastUtil.isEmpty(userSession.gender)) {
            noticeBtn.setVisibility(View.VISIBLE);
        } else {
            noticeBtn.setVisibility(View.GONE);
        }
    }
}
