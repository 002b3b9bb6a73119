/*
 * Collects a quick customer report: the user picks a building, enters one or two phone numbers and
 * a name, and submitReport checks them before sendReport posts a HOUSE-REPORT request.
 * chooseBuilding fetches the building list with HOUSE-BUILDREPORT only when none is cached, and
 * showBuildingPicker shows it in a dialog whose search field filters by name. onResult routes both
 * replies to handler, which closes loadingDialog and either shows the error, finishes the activity
 * after a successful report, or builds the list and opens the picker. The view fields, userInfo,
 * serverRequest and loadingDialog must be set before these methods run.
 */
package com.renranor.houserropertyshop.manager;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速报备
 */
public class FastReportActivity extends BaseActivity implements ResultCallback {
    UserInfo userInfo;
    ServiceInvoker serverRequest;

    /***** INIT VIEWES ******/
    TextView titleTv;
    TextView buildingTv;
    EditText phone1Edt;
    EditText phone2Edt;
    EditText nameEdt;
    LinearLayout contentLayout;
    /****** PARAMS INIT ********/
    private List<BuildingInfo> buildings;
    private NameAdapter buildingAdapter;
    /**
     * Id of the chosen building; it stays null until a picker item is tapped, and submitReport
     * refuses to send without it.
     */
    private String buildingId;
    LoadingDialog loadingDialog;/**加载dialog */

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            // Dismissed for every reply, since both requests are started while the loading dialog
            // is showing.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast((String) data.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    ToastUtil.showToast("报备成功");
                    finish();
                    break;
                case 1002:
                    List<Map<String, Object>> buildingList = (List<Map<String, Object>>) data.get("m_buildlist");
                    // A missing list is treated as empty, so the picker still opens, with no
                    // entries.
                    if (buildingList == null)
                        buildingList = new ArrayList<>();
                    buildings = new ArrayList<>();
                    for (Map<String, Object> map : buildingList) {
                        BuildingInfo info = new BuildingInfo();
                        info.name = (String) map.get("m_name");
                        info.id = (String) map.get("m_bid");
                        buildings.add(info);
                    }
                    showBuildingPicker();
                    break;
            }
        }
    };

    private void showBuildingPicker() {
        // Giving the dialog an editable view before show() keeps the input method available for
        // the search field in the layout set afterwards.
        final AlertDialog dialog = new AlertDialog.Builder(FastReportActivity.this).create();
        dialog.setView(new EditText(FastReportActivity.this));
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dialog_list_top_edit);
        // Width is the screen width less 60 dp and height is 240 dp; for example, a 1080 px screen
        // at density 3 gives 900 by 720 px.
        window.setLayout((int) (App.screenWidth - 60 * App.screenDensity), (int) (240 * App.screenDensity));
        ListView listView = (ListView) window.findViewById(R.id.listview);
        buildingAdapter = new NameAdapter(FastReportActivity.this, buildings, R.layout.i_text_transparent);
        listView.setAdapter(buildingAdapter);
        final EditText contentEdt = (EditText) window.findViewById(R.id.content_edt);
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = contentEdt.getText().toString();
                List<BuildingInfo> infoList = new ArrayList<>();
                // Matching is a case-sensitive substring test on the name; an empty key restores
                // the full list.
                if (!ToastUtil.isEmpty(key)) {
                    for (BuildingInfo info : buildings) {
                        if (info.name.contains(key)) {
                            infoList.add(info);
                        }
                    }
                } else infoList = buildings;
                buildingAdapter.setData(infoList);
                buildingAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 设置楼盘
                buildingId = buildingAdapter.getItem(position).id;
                buildingTv.setText(buildingAdapter.getItem(position).name);
                dialog.cancel();
            }
        });
    }

    /********************************** 服务回调方法 –******************************/
    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-REPORT".equals(method)) {
            // The report reply uses success code 1001 and the building list uses 1002, matching
            // the cases in handler.
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1001).send(1);
        } else if ("HOUSE-BUILDREPORT".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1002).send(1);
        }
    }

    /*************************** 初始化数据 *****************************/
    void initViews() {
        titleTv.setText("快速报备");
    }

    void loadBuildings() {
        Map<String, Object> data = new HashMap<>();
        data.put("JUDGEMETHOD", "HOUSE-BUILDREPORT");
        data.put("m_uid", userInfo.userId);
        data.put("m_session", userInfo.session);
        serverRequest.request(data, this);
    }

    void sendReport() {
        Map<String, Object> data = new HashMap<>();
        data.put("JUDGEMETHOD", "HOUSE-REPORT");
        data.put("m_uid", userInfo.userId);
        data.put("m_session", userInfo.session);
        // m_phone2 is sent as an empty string when the optional second number is left blank.
        data.put("m_bid", buildingId);
        data.put("m_name", nameEdt.getText().toString());
        data.put("m_phone1", phone1Edt.getText().toString());
        data.put("m_phone2", phone2Edt.getText().toString());
        // 日志中不输出会话标识
        Map<String, Object> logData = new HashMap<>(data);
        logData.remove("m_session");
        Log.i("INFO", "报备:" + logData.toString());
        serverRequest.request(data, this);
    }

    void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    void goBack() {
        finish();
    }

    /********************************** 楼盘事件 ************************************/
    // 楼盘选择
    void chooseBuilding() {
        // An empty cached list counts as none, so each tap requests the list again until the
        // server returns buildings.
        if (buildings == null || buildings.size() == 0) {
            loadingDialog.show("获取中");
            loadBuildings();
        } else {
            showBuildingPicker();
        }
    }

    // 提交报备
    void submitReport() {
        if (ToastUtil.isEmpty(buildingId)) {
            ToastUtil.showToast("请选择楼盘");
            return;
        }
        // Checks run in a fixed order and stop at the first failure, so only one message is shown.
        if (ToastUtil.isEmpty(phone1Edt.getText().toString()) || !ToastUtil.isMobileNumber(phone1Edt.getText().toString())) {
            ToastUtil.showToast("请填写合法的手机号");
            return;
        }
        if (!ToastUtil.isEmpty(phone2Edt.getText().toString())) {
            if (!ToastUtil.isMobileNumber(phone2Edt.getText().toString())) {
                ToastUtil.showToast("清填写合法的手机号");
                return;
            }
        }
        // Reached only with a valid phone1, so this check fails only when both numbers were
        // entered and match; a blank phone2 never equals a valid phone1.
        if (phone1Edt.getText().toString().equals(phone2Edt.getText().toString())) {
            ToastUtil.showToast("两个手机号不能相同");
            return;
        }
        if (ToastUtil.isEmpty(nameEdt.getText().toString())) {
            ToastUtil.showToast("请填写客户姓名");
            return;
        }
        // Shown before sending; handler dismisses it when the reply arrives.
        loadingDialog.show("提交中");
        sendReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels background tasks queued under the ids "report" and "getinfo".
        BackgroundExecutor.cancelAll("report", true);
        BackgroundExecutor.cancelAll("getinfo", true);
    }
}
