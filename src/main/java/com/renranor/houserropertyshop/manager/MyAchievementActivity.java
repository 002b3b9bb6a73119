/*
 * Shows the logged-in user's performance figures: ranks for reports, visits and signings, plus
 * weekly, monthly and total counts, optionally narrowed to one building. requestAchievement runs
 * when the screen is set up and again after each building pick, sending the user id, session and
 * selectedBid. requestBuildList runs only when the building row is tapped and no list is cached.
 * Both replies arrive in onResult, which forwards them to handler as message 1001 or 1002 on
 * success and 1 on error, so every view change happens in handleMessage. buildList and selectedBid
 * are the state shared between the dialog, the handler and the next request.
 */
package com.renranor.houserropertyshop.manager;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.NameAdapter;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ResultCallback so requestSender can report back to onResult; the view fields and the
 * three dependencies are filled in by the subclass before initViews runs.
 */
public class MyAchievementActivity extends BaseActivity implements ResultCallback {

    TextView titleTv;

    TextView houseTv;
    TextView reportTv;
    TextView visitTv;
    TextView signTv;
    TextView weekReportTv;
    TextView weekVisitTv;
    TextView weekSignTv;
    TextView monthReportTv;
    TextView monthVisitTv;
    TextView monthSignTv;
    TextView allReportTv;
    TextView allVisitTv;
    TextView allSignTv;

    LinearLayout layoutContainer;

    LinearLayout mainContainer;

    ServiceInvoker requestSender;

    LoadingDialog loadingDialog;

    UserInfo userInfo;
    /**
     * Cached building choices; null until the first list reply, and rebuilt whole on each later
     * reply.
     */
    private List<BuildingInfo> buildList;

    /**
     * Building id sent as m_content; it starts empty and is replaced by the bid of the row picked
     * in the dialog.
     */
    private String selectedBid = "";

    /**
     * Sets the title text, puts a progress view into mainContainer and fires the first achievement
     * request; the progress view stays until the handler calls showContent.
     */
    void initViews() {
        this.titleTv.setText("我的业绩");

        inflater = getLayoutInflater();
        initProgress(mainContainer);
        requestAchievement();

    }


    void goBack() {
        finish();
    }

    void selectBuilding() {
        // Fetches only when nothing is cached, and the dialog then opens from the 1001 branch once
        // the reply arrives. An empty reply leaves buildList empty, so the next tap fetches again.
        if (buildList == null || buildList.size() == 0) {
            // Every handler branch dismisses this dialog, whether the reply succeeds or fails.
            this.loadingDialog.show("获取中");
            requestBuildList();
        } else {
            showBuildingDialog();
        }
    }
    /*
    *
    * 小区
    * */
    void requestBuildList() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The method tag must match the string onResult compares, including its mixed case, or the
        // reply is dropped.
        map.put("JUDGEMETHOD", "HOUSE-BUILDlIST");
        requestSender.request(map, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending tasks by the ids the subclass gives its background requests, so none run
        // after the screen is gone.
        BackgroundExecutor.cancelAll("getinfo", true);
        BackgroundExecutor.cancelAll("achieve", true);
    }
    /*
    *
    * 业绩
    * */
    void requestAchievement() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("JUDGEMETHOD", "HOUSE-ACHIEVEMENTL");
        // An expired session comes back as the login timeout text checked in case 1.
        map.put("m_uid", userInfo.userId);
        map.put("m_session", userInfo.session);
        map.put("m_content", selectedBid);
        requestSender.request(map, this);
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-BUILDlIST".equals(method)) {    // 小区
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        } else if ("HOUSE-ACHIEVEMENTL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1002).send(1);
        }
    }

    /**
     * Created on the thread that builds the activity, so its messages run there and may touch
     * views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // Dismissed on every message, even achievement replies where the dialog was never
            // shown.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    // Clears the progress view so the screen is usable after a failure.
                    showContent();
                    ToastUtil.showToast((String) map.get("ERRORDESTRIPTION"));
                    // On the login timeout text, the login screen is started with
                    // FLAG_ACTIVITY_CLEAR_TOP after the toast.
                    if ("对不起，登录超时，请重新登录！".equals(map.get("ERRORDESTRIPTION"))) {
                        LoginActivity_.intentBuilder(MyAchievementActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                    }
                    break;
                case 1001: // 小区
                    // A missing list is treated as empty, so the dialog still opens, with no rows.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("m_buildlist");
                    if (list == null) {
                        list = new ArrayList<Map<String, Object>>();
                    }
                    buildList = new ArrayList<BuildingInfo>();
                    for (Map<String, Object> building : list) {
                        BuildingInfo info = new BuildingInfo();
                        info.name = (String) building.get("m_name");
                        info.bid = (String) building.get("m_bid");
                        buildList.add(info);
                    }

                    showBuildingDialog();
                    break;
                case 1002:
                    // This pairs with initProgress(mainContainer) in initViews. The
                    // achievement result, like a failure, removes that progress view.
                    showContent();
                    String report_rank = NumberUtils.getInstance().firstNonEmpty(map.get("report_rank"));
                    String visit_rank = NumberUtils.getInstance().firstNonEmpty(map.get("visit_rank"));
                    String sign_rank = NumberUtils.getInstance().firstNonEmpty(map.get("sign_rank"));

                    String m_weekreport = NumberUtils.getInstance().firstNonEmpty(map.get("m_weekreport"));
                    String m_weekvisit = NumberUtils.getInstance().firstNonEmpty(map.get("m_weekvisit"));
                    String m_weeksign = NumberUtils.getInstance().firstNonEmpty(map.get("m_weeksign"));

                    String m_monthreport = NumberUtils.getInstance().firstNonEmpty(map.get("m_monthreport"));
                    String m_monthvisit = NumberUtils.getInstance().firstNonEmpty(map.get("m_monthvisit"));
                    String m_monthsign = NumberUtils.getInstance().firstNonEmpty(map.get("m_monthsign"));

                    String m_allreport = NumberUtils.getInstance().firstNonEmpty(map.get("m_allreport"));
                    String m_allvisit = NumberUtils.getInstance().firstNonEmpty(map.get("m_allvisit"));
                    String m_allsign = NumberUtils.getInstance().firstNonEmpty(map.get("m_allsign"));

                    // Ranks are wrapped in the ordinal form, so report_rank 3 shows 第3名; the
                    // counts below are shown as returned.
                    reportTv.setText("第" + report_rank + "名");
                    visitTv.setText("第" + visit_rank + "名");
                    signTv.setText("第" + sign_rank + "名");

                    weekReportTv.setText(m_weekreport);
                    weekVisitTv.setText(m_weekvisit);
                    weekSignTv.setText(m_weeksign);

                    monthReportTv.setText(m_monthreport);
                    monthVisitTv.setText(m_monthvisit);
                    monthSignTv.setText(m_monthsign);

                    allReportTv.setText(m_allreport);
                    allVisitTv.setText(m_allvisit);
                    allSignTv.setText(m_allsign);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds a list dialog of buildList names; a pick becomes the new filter and triggers a fresh
     * achievement request.
     */
    private void showBuildingDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        EditText edit = new EditText(MyAchievementActivity.this);
        dialog.setView(edit);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);// 点击对话框外部可关闭
        dialogWindow.setContentView(R.layout.dialog_list);
        // 控制dialog的大小
        dialogWindow.setLayout((int) (App.screenWidth - 60 * App.screenDensity)
                , (int) (240 * App.screenDensity));
        ListView listView = (ListView) dialogWindow.findViewById(R.id.listview);
        listView.setAdapter(new NameAdapter(this, buildList, R.layout.i_text_transparent));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The bid is stored before requestAchievement, which reads selectedBid when it
                // builds its map.
                selectedBid = buildList.get(position).bid;
                Log.i("--------------", selectedBid.toString());
                houseTv.setText(buildList.get(position).name);
                dialog.cancel();
                requestAchievement();
            }
        });
    }
}
