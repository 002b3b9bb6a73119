/*
 * Shows the user's point total and point history. initViews sets up an empty adapter and sends a
 * HOUSE-SCORERECORD request with the session's user id and session token on a background task. The
 * reply reaches the Handler through a MessageDispatcher with codes 1 and 1001. On success the
 * total is shown and written back into the shared user session, and each LIST entry becomes a
 * ContentBean row. Finishing the screen posts a NameHolder event on the default EventBus.
 */
package com.renranor.houserropertyshop.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.IntegralAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.ContentBean;
import com.renranor.houserropertyshop.entities.NameHolder;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分查询
 */
public class IntegralRecordActivity extends BaseActivity implements ResultCallback {

    TextView titleTv;

    TextView totalScoreTv;

    ListView listView;

    UserInfo userSession;

    ServiceInvoker requester;

    LoadingDialog loadingHelper;

    private List<ContentBean> scoreList;
    private IntegralAdapter scoreAdapter;
    /**
     * Holds the total from the last successful reply; it is also written into the user session as
     * its jifen value.
     */
    private String totalScore;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map table = (Map) msg.obj;
            // Dismissed before the switch, so the dialog closes on failure and on success alike.
            loadingHelper.dismiss();
            switch (msg.what) {
                case 1:
                    showEmpty((String) table.get("ERRORDESTRIPTION"));
                    // The total shows --- when the request fails, so an old value does not stay on
                    // screen.
                    totalScoreTv.setText("---");
                    break;
                case 1001:
                    showContent();
                    totalScore = NumberUtils.getInstance().firstNonEmpty(table.get("total"));
                    // An empty total is stored as 0 in the session, while the text view still
                    // shows the empty value.
                    if (ToastUtil.isEmpty(totalScore)) {
                        userSession.setJifen("0");
                    } else {
                        userSession.setJifen(totalScore);
                    }
                    totalScoreTv.setText(totalScore);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) table.get("LIST");
                    // With no LIST key, the adapter keeps its current rows.
                    if (list != null) {
                        bindScoreList(list);
                    }
                    break;
            }
        }
    };

    private void bindScoreList(List<Map<String, Object>> list) {
        scoreList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContentBean bean = new ContentBean();
            // ContentBean's fields are reused: describe goes to id, score to title and symbol to
            // content, so an entry with describe A, score 5 and symbol + becomes id A, title 5,
            // content +.
            bean.id = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("describe"));
            bean.title = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("score"));
            bean.content = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("symbol"));
            scoreList.add(bean);
        }

        scoreAdapter.setData(scoreList);
        scoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-SCORERECORD".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted with an empty name after super.finish, on every finish call, including the back
        // button through closeActivity.
        EventBus.getDefault().post(new NameHolder(""));
    }

    void initViews() {
        inflater = getLayoutInflater();
        initProgress(listView);
        titleTv.setText("积分记录");
        scoreAdapter = new IntegralAdapter(this, new ArrayList<ContentBean>(), R.layout.i_integralrecord);
        listView.setAdapter(scoreAdapter);
        loadScoreRecords();
    }

    void closeActivity() {
        finish();
    }

    void loadScoreRecords() {
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-SCORERECORD");
        map.put("m_uid", userSession.userId);
        map.put("m_session", userSession.session);
        requester.request(map, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the same id the background request task is created with.
        BackgroundExecutor.cancelAll("HOUSE-SCORERECORD", true);
    }
}
