/*
 * Shows the signed-in user's customer list in a pull-to-refresh view and lets the user narrow it
 * by project, state and time through three tab buttons that open TypePopupWindow drop-downs.
 * Requests go through httpClient with this activity as callback. onResult routes each response to
 * responseHandler, which updates the list, fills the project filter or shows an error. The popup
 * selection listener stores the chosen filter and reloads. The state and time filters are built
 * locally, while the project filter is fetched from the server the first time its tab is opened.
 */
package com.renranor.houserropertyshop.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.CustomerAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.AreaChildBean;
import com.renranor.houserropertyshop.bean.AreaParentBean;
import com.renranor.houserropertyshop.bean.Customer;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.listener.AreaSelectListener;
import com.renranor.houserropertyshop.popup.TypePopupWindow;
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

public class ManageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, ResultCallback {

    /**
     * Tab background colours: the highlighted tab gets selectedColor and the rest get normalColor.
     */
    int selectedColor, normalColor;

    ServiceInvoker httpClient;

    UserInfo userInfo;


    TextView projectView;

    TextView stateView;

    TextView timeView;

    /**
     * Ordered project, state, time, so the indexes 0, 1 and 2 used in selectedTab match these
     * views.
     */
    private TextView[] tabViews;

    TextView titleView;

    PullToRefreshListView listView;

    private TypePopupWindow filterPopup;
    LoadingDialog loadingDialog;
    /**
     * -1 means no tab is highlighted. It is reset to -1 after any popup selection or a failed
     * project fetch.
     */
    private int selectedTab = -1;
    /**
     * Each list backs one popup. An entry's position in the state and time lists is the value sent
     * to the server.
     */
    private List<AreaParentBean> projectFilters;
    private List<AreaParentBean> stateFilters;
    private List<AreaParentBean> timeFilters;
    private List<Customer> customers;
    private CustomerAdapter adapter;
    private String filterType;
    private String orderFilter;
    private String projectId;
    private String stateIndex;
    private String timeIndex;

    /**
     * Clears every tab first so that at most one stays highlighted. For example, going from
     * selectedTab 0 to 2 greys the project tab and highlights the time tab.
     */
    private void updateTabHighlight() {
        for (TextView tv: tabViews) {
            tv.setBackgroundColor(normalColor);
        }
        if (selectedTab != -1) {
            tabViews[selectedTab].setBackgroundColor(selectedColor);
        }
    }

    // Placeholder customers shown until the first response arrives.
    private void loadSampleCustomers() {
        // Replaces the list with eight entries, four repeated twice. initViews calls this before
        // creating the adapter, so these are what the adapter first holds.
        customers = new ArrayList<>();

        Customer customer = new Customer();
        customer.name = "张三";
        customer.phone = "10000000001";
        customer.actualPrice = "688888.88";
        customers.add(customer);

        customer = new Customer();
        customer.name = "李四";
        customer.phone = "10000000002";
        customer.actualPrice = "";
        customers.add(customer);

        customer = new Customer();
        customer.name = "王五";
        customer.phone = "10000000003";
        customer.actualPrice = "988888.88";
        customers.add(customer);

        customer = new Customer();
        customer.name = "赵六";
        customer.phone = "10000000004";
        customer.actualPrice = "1688888.88";
        customers.add(customer);


        customer = new Customer();
        customer.name = "张三";
        customer.phone = "10000000001";
        customer.actualPrice = "688888.88";
        customers.add(customer);

        customer = new Customer();
        customer.name = "李四";
        customer.phone = "10000000002";
        customer.actualPrice = "";
        customers.add(customer);

        customer = new Customer();
        customer.name = "王五";
        customer.phone = "10000000003";
        customer.actualPrice = "988888.88";
        customers.add(customer);

        customer = new Customer();
        customer.name = "赵六";
        customer.phone = "10000000004";
        customer.actualPrice = "1688888.88";
        customers.add(customer);
    }

    private void loadTimeFilters() {
        timeFilters = new ArrayList<>();
        // The popup listener turns a selection into this array's position, so reordering these
        // entries changes the m_time value that is sent.
        String[] types = new String[]{"全部", "近一周", "近一月"};

        for (String type: types) {
            AreaParentBean item = new AreaParentBean();
            item.name = type;
            timeFilters.add(item);
        }
    }

    private void loadStateFilters() {
        stateFilters = new ArrayList<>();
        // Position in this array becomes m_state, for example the third entry sends "2".
        String[] types = new String[]{"全部", "已报备", "已带看", "已成交"};

        for (String type: types) {
            AreaParentBean item = new AreaParentBean();
            item.name = type;
            stateFilters.add(item);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull gesture reloads using the filters currently stored.
        loadCustomers();
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Each request type gets a failure code (1 or 2) and a success code (1001 or 1002).
        // responseHandler's switch treats 1001 and 1002 as data and 1 and 2 as error descriptions.
        if ("HOUSE-CONSUMERMANAGE".equals(method)) {
            MessageDispatcher.create().prepare(result, state, responseHandler, 1).setSuccessWhat(1001).send(1);
        } else if ("HOUSE-ALREADYREPORT".equals(method)) {
            MessageDispatcher.create().prepare(result, state, responseHandler, 2).setSuccessWhat(1002).send(2);
        }
    }

    void initViews() {
        // inflater belongs to BaseActivity; it is assigned here before initProgress uses the list
        // view.
        inflater = getLayoutInflater();
        initProgress(listView);
        titleView.setText("客户管理");
        // Built here because the tab views exist only after view binding.
        tabViews = new TextView[]{projectView, stateView, timeView};
        updateTabHighlight();
        projectFilters = new ArrayList<>();
        stateFilters = new ArrayList<>();
        timeFilters = new ArrayList<>();
        // The state and time lists set just above are replaced by the two loaders, and customers
        // is replaced by loadSampleCustomers.
        customers = new ArrayList<>();

        loadStateFilters();
        loadTimeFilters();

        loadSampleCustomers();

        // The adapter gets the current customers list. Later results reach it through setData, not
        // by mutating this list.
        adapter = new CustomerAdapter(this, customers, R.layout.i_customer);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's click positions are one ahead of the adapter data, so position 1
                // opens the first customer. Its orderNo goes to the detail screen as "orderno".
                CustomerDetailActivity_.intentBuilder(ManageActivity.this).extra("orderno", adapter.getData().get(position - 1).orderNo).start();
            }
        });
        // Defaults: every filter index is "0", the first entry of each list, before the first
        // load.
        filterType = "1";
        orderFilter = "0";
        projectId = "0";
        stateIndex = "0";
        timeIndex = "0";
        // The first load starts here. onResume issues another load each time the activity comes to
        // the foreground.
        loadCustomers();

    }

    void loadCustomers() {
        // Sends the stored projectId, stateIndex and timeIndex, so each filter change must update
        // its field before calling this.
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-CONSUMERMANAGE");
        map.put("m_uid", userInfo.userId);
        map.put("m_session", userInfo.session);
        map.put("m_bid", projectId);
        map.put("m_state", stateIndex);
        map.put("m_time", timeIndex);
        Log.i("INFO", map.toString());
        // The reply arrives through onResult with method "HOUSE-CONSUMERMANAGE".
        httpClient.request(map, this);
    }

    void loadAlreadyReported() {
        Map<String, Object> map = new HashMap<>();
        // Only the session fields are sent. The reply ("HOUSE-ALREADYREPORT") fills the project
        // filter list.
        map.put("JUDGEMETHOD", "HOUSE-ALREADYREPORT");
        map.put("m_uid", userInfo.userId);
        map.put("m_session", userInfo.session);
        httpClient.request(map, this);
    }

    void onProjectFilterClick() {
        // Clicking the already highlighted tab toggles it off without showing a popup.
        if (selectedTab != 0) {
            selectedTab = 0;
            // Uses the cached list when it has entries. Otherwise it fetches the list, and the
            // 1002 branch of responseHandler opens the popup once data arrives.
            if (projectFilters != null && projectFilters.size() != 0) {
                filterPopup = new TypePopupWindow(this, projectFilters, 4, popupListener);
                filterPopup.showAsDropDown(projectView);
            } else {
                // The project list is fetched on first use
                loadingDialog.show("获取中");
                loadAlreadyReported();
            }
        } else {
            selectedTab = -1;
        }
        updateTabHighlight();
    }

    void onStateFilterClick() {
        if (selectedTab != 1) {
            selectedTab = 1;
            // Type 5 tells popupListener that the selection is a state filter. The state and time
            // popups also drop below projectView.
            filterPopup = new TypePopupWindow(this, stateFilters, 5, popupListener);
            filterPopup.showAsDropDown(projectView);
        } else {
            selectedTab = -1;
        }
        updateTabHighlight();
    }

    void onTimeFilterClick() {
        if (selectedTab != 2) {
            selectedTab = 2;
            // Type 6 marks a time filter selection.
            filterPopup = new TypePopupWindow(this, timeFilters, 6, popupListener);
            filterPopup.showAsDropDown(projectView);
        } else {
            selectedTab = -1;
        }
        updateTabHighlight();
    }

    void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the background tasks registered under these ids, so a pending load does not run
        // after the activity is gone.
        BackgroundExecutor.cancelAll("house", true);
        BackgroundExecutor.cancelAll("getinfo", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the progress state before every foreground reload. responseHandler calls
        // onRefreshComplete when the reply arrives.
        showProgress();
        loadCustomers();
    }

    /**
     * Created while the activity is constructed on the main thread. handleMessage therefore runs
     * there and may update views even though requests are made off it.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Map<String, Object> result = (Map<String, Object>)message.obj;
            // Done for every message so neither the dialog nor the pull-to-refresh spinner stays
            // up after a reply of any kind.
            loadingDialog.dismiss();
            listView.onRefreshComplete();
            switch (message.what) {
                case 1:
                    // A failed customer load replaces the list with BaseActivity's empty view
                    // showing the server's error text.
                    showEmpty((String) result.get("ERRORDESTRIPTION"));
                    break;
                case 2:
                    ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
                    // The project popup cannot open, so the tab highlight set in
                    // onProjectFilterClick is cleared.
                    selectedTab = -1;
                    updateTabHighlight();
                    break;
                case 1002:
                    // The first entry has id "0", the same value projectId starts with, so
                    // choosing it sends m_bid "0".
                    projectFilters = new ArrayList<>();
                    AreaParentBean filter = new AreaParentBean();
                    filter.name = "全部";
                    filter.id = "0";
                    projectFilters.add(filter);
                    List<Map<String, Object>> infos = (List<Map<String, Object>>)result.get("HEADPICLIST");
                    // A missing HEADPICLIST is treated as empty, leaving only the first entry.
                    if (infos == null) infos = new ArrayList<>();
                    for (Map<String, Object> info: infos) {
                        filter = new AreaParentBean();
                        filter.name = (String) info.get("m_bname");
                        filter.id = (String) info.get("m_bid");
                        projectFilters.add(filter);
                    }
                    // Opens the popup that onProjectFilterClick could not open before the data
                    // arrived. Later clicks use the cached list.
                    filterPopup = new TypePopupWindow(ManageActivity.this, projectFilters, 4, popupListener);
                    filterPopup.showAsDropDown(projectView);
                    break;
                case 1001:
                    showContent();
                    List<Map<String, Object>> customerInfos = (List<Map<String, Object>>) result.get("m_consumerlist");
                    if (customerInfos == null) customerInfos = new ArrayList<>();
                    // A fresh list is built each time, so an empty m_consumerlist clears the
                    // display.
                    customers = new ArrayList<>();
                    for (Map<String, Object> info : customerInfos) {
                        Customer customer = new Customer();
                        customer.actualPrice = (String) info.get("m_actualprice");
                        customer.phone = (String) info.get("m_phone");
                        customer.name = (String) info.get("m_name");
                        customer.orderNo = (String) info.get("m_orderno");
                        customer.stateText = (String) info.get("m_state1");
                        customer.reportTime = (String) info.get("m_reporttime");
                        customer.state = (String) info.get("m_state");
                        customer.buildingName = (String) info.get("m_bname");
                        customers.add(customer);
                    }
                    // Handing over the new list and notifying is what refreshes the rows; each
                    // item click reads orderNo from this data.
                    adapter.setData(customers);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    private AreaSelectListener popupListener = new AreaSelectListener() {
        @Override
        public void onAreaSelected(int groupPosition, int selectedType, AreaParentBean filterParent, AreaChildBean child) {
            // Any selection closes the highlight, whichever tab opened the popup.
            selectedTab = -1;
            updateTabHighlight();

            // A selection with group position 0 only clears the highlight; no filter is stored and
            // no request is sent.
            if (groupPosition == 0) {
                return;
            }
            showProgress();

            // 4, 5 and 6 are the types passed to TypePopupWindow by the project, state and time
            // tabs.
            switch (selectedType) {
                case 4:
                    Log.i("INFO", "楼盘项目");
                    filterType = "1";
                    projectId = filterParent.id;
                    loadCustomers();
                    break;
                case 5:
                {
                    Log.i("INFO", "状态" + filterParent.toString());
                    int index = 0;
                    // Finds the selected name's position, and the last match wins. If nothing
                    // matches, index stays 0 and the first state is sent.
                    for (int j = 0; j < stateFilters.size(); j++) {
                        if (filterParent.name.equals(stateFilters.get(j).name)) {
                            index = j;
                        }
                    }
                    filterType = "2";
                    // Converts the position to the string the request map expects, for example 2
                    // becomes "2".
                    stateIndex = "" + index;
                    loadCustomers();
                    break;
                }
                case 6:
                {
                    Log.i("INFO", "时间");
                    int index = 0;
                    for (int j = 0; j < timeFilters.size(); j++) {
                        if (filterParent.name.equals(timeFilters.get(j).name)) {
                            index = j;
                        }
                    }
                    filterType = "3";
                    // The time filter uses the same name-to-position lookup as the state case
                    // above.
                    timeIndex = "" + index;
                    loadCustomers();
                    break;
                }
            }
        }
    };
}
