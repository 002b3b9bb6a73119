/*
 * Lists goods and group-buy entries for the one category code held in type, and searches them by
 * keyword. initViews sets the title from type, fills both lists with sample entries, attaches the
 * adapters and sends an empty-keyword search. onSearch and the search box's editor action repeat
 * the search with the typed text. Replies reach onResult, which passes them through
 * MessageDispatcher to handler. handler rebuilds groupBuyItems and goodsItems from the reply maps,
 * shows or hides each section and refreshes both adapters. Taps open a detail screen chosen by the
 * entry's kind, or by the goods row's position.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.PromoListAdapter;
import com.renranor.houserropertyshop.adapter.ProjectListAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.bean.GoodsBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.ClearEditText;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherGoodsListActivity extends BaseActivity implements ResultCallback {

    TextView titleText;
    NoScrollListView goodsListView;

    NoScrollListView groupBuyListView;
    ClearEditText searchEdit;
    ScrollView scrollView;
    LinearLayout groupBuyLayout;
    LinearLayout goodsLayout;
    /**
     * Category code from the launching intent. It picks the title and the category label given to
     * each goods entry, and it is the only element of typeList sent with every search. It must be
     * non-null before initViews, since a switch on a null String throws NullPointerException.
     */
    String type;

    ServiceInvoker server;

    UserInfo userInfo;

    /**
     * Backing list for groupBuyAdapter. Each successful reply replaces it with a new list, which
     * is then handed to the adapter through setData.
     */
    private List<BuildingInfo> groupBuyItems;
    private PromoListAdapter groupBuyAdapter;

    private List<GoodsBean> goodsItems;
    private ProjectListAdapter goodsAdapter;

    // Placeholder items shown until the search result arrives
    private void loadSampleData() {

        groupBuyItems = new ArrayList<>();

        goodsItems = new ArrayList<>();

        BuildingInfo buildingInfo = new BuildingInfo();
        buildingInfo.content = "江城水岸在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        buildingInfo.name = "江岸水城 居家两房 面积大 总价低 税费少";
        buildingInfo.picture = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
        groupBuyItems.add(buildingInfo);

        buildingInfo = new BuildingInfo();
        buildingInfo.content = "路易庄园在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        buildingInfo.name = "路易庄园在售联排别墅边户";
        buildingInfo.picture = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2066767,3473349347&fm=26&gp=0.jpg";
        groupBuyItems.add(buildingInfo);

        List<String> labels = new ArrayList<>();
        GoodsBean bean = new GoodsBean();
        bean.name = "宝马（BMW）X6";
        bean.category = "汽车";
        bean.priceRegion = "18000";
        bean.pic = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
        labels.add("手字一体");
        labels.add("轿车");
        labels.add("新品");
        bean.labels = labels;
        goodsItems.add(bean);
        // The same GoodsBean instance is added three times, so the sample goods list holds three
        // references to one object and one labels list.
        goodsItems.add(bean);
        goodsItems.add(bean);

    }

    /**
     * Chooses the detail screen by the entry's kind: "1" opens OtherTuanGouDetailActivity_, "2"
     * opens OtherHuoDongDetailActivity_, and any other value or null opens nothing. The type extra
     * passed on is this screen's category code, not the entry's kind.
     */
    void openDetail(BuildingInfo buildingInfo) {
        String kind = buildingInfo.type;
        if ("1".equals(kind)) {
            OtherTuanGouDetailActivity_.intentBuilder(this).extra("id", buildingInfo.id).extra("type", type).start();
        }
        if ("2".equals(kind)) {
            OtherHuoDongDetailActivity_.builder(this).extra("id", buildingInfo.id).extra("type", type).start();
        }
    }

    /**
     * Single-element list wrapping type. It is built at the end of initViews and reused by every
     * later search.
     */
    List<String> typeList;

    /**
     * Builds a HOUSE-SEARCHALL request with the whole list as m_type and the keyword as given (an
     * empty string on the first load). It sends the request with this activity as callback, so the
     * reply comes back through onResult.
     */
    void search(List<String> type, String keyword) {
        Map<String, Object> request = new HashMap<>();
        request.put("JUDGEMETHOD", "HOUSE-SEARCHALL");
        request.put("m_type", type);
        request.put("m_keyword", keyword);

        Log.i("INFO", "othergoodslist:" + request.toString());

        server.request(request, this);
    }

    /**
     * Created during construction on the main thread, so the view updates here run on that thread
     * even when onResult is called from the background search. what 1 carries a failure, whose
     * ERRORDESTRIPTION text is shown in the empty state; 1001 carries a successful reply.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            switch (msg.what) {

                case 1:
                    showEmpty((String) result.get("ERRORDESTRIPTION"));
                    break;

                case 1001:
                    showContent();
                    groupBuyItems = new ArrayList<>();
                    // A missing m_tuangoulist is treated as an empty list, which hides the
                    // group-buy section instead of failing.
                    List<Map<String, Object>> templist = (List<Map<String, Object>>) result.get("m_tuangoulist");
                    if (templist == null) {
                        templist = new ArrayList<>();
                    }
                    for (Map<String, Object> map : templist) {
                        BuildingInfo buildingInfo = new BuildingInfo();
                        buildingInfo.id = (String) map.get("m_tuid");
                        buildingInfo.name = (String) map.get("m_name");
                        buildingInfo.content = (String) map.get("m_descibe");
                        buildingInfo.picture = (String) map.get("m_pic");
                        // The same m_type value drives both tagType and the choice of detail
                        // screen in openDetail.
                        buildingInfo.type = (String) map.get("m_type");
                        buildingInfo.tagType = buildingInfo.type;
                        groupBuyItems.add(buildingInfo);
                    }

                    if (groupBuyItems != null && groupBuyItems.size() != 0) {
                        groupBuyLayout.setVisibility(View.VISIBLE);
                    } else {
                        groupBuyLayout.setVisibility(View.GONE);
                    }

                    groupBuyAdapter.setData(groupBuyItems);
                    groupBuyAdapter.notifyDataSetChanged();


                    goodsItems = new ArrayList<>();
                    List<Map<String, Object>> tempList2 = (List<Map<String, Object>>) result.get("m_goodslist");
                    if (tempList2 == null) {
                        tempList2 = new ArrayList<>();
                    }
                    for (Map<String, Object> map : tempList2) {
                        GoodsBean good = new GoodsBean();
                        good.id = (String) map.get("m_gid");
                        good.pic = (String) map.get("m_pic");
                        good.name = (String) map.get("m_name");
                        good.mark = (String) map.get("m_mark");
                        good.priceRegion = (String) map.get("m_priceregion");
                        // The category label follows this screen's type, not anything in the
                        // reply. For codes outside "2" to "6", category stays unset.
                        switch (type) {
                            case "2":
                                good.category = "汽车";
                                break;
                            case "3":
                                good.category = "教育";
                                break;
                            case "4":
                                good.category = "智投";
                                break;
                            case "5":
                                good.category = "旅游";
                                break;
                            case "6":
                                good.category = "护航";
                                break;
                        }
                        // m_goodlabel is a comma-separated string: "a,b,c" becomes three labels,
                        // and an empty or missing value gives an empty list. String.split drops
                        // trailing empty pieces, so "a,b," gives two labels.
                        String labels = (String) map.get("m_goodlabel");
                        List<String> labelList = new ArrayList<>();
                        if (!ToastUtil.isEmpty(labels)) {
                            String[] strings = labels.split(",");
                            for (String string : strings) {
                                labelList.add(string);
                            }
                        }
                        good.labels = labelList;
                        goodsItems.add(good);
                    }
                    if (goodsItems != null && goodsItems.size() != 0) {
                        goodsLayout.setVisibility(View.VISIBLE);
                    } else {
                        goodsLayout.setVisibility(View.GONE);
                    }
                    goodsAdapter.setData(goodsItems);
                    goodsAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * Only HOUSE-SEARCHALL replies are handled. MessageDispatcher is given handler with failure
     * code 1 and success code 1001, which match the cases in handler.
     */
    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-SEARCHALL".equals(method)) {
            MessageDispatcher.create()
                    .prepare(result, state, handler, 1)
                    .setSuccessWhat(1001)
                    .send(1);
        }
    }


    /**
     * position indexes the adapter's current data, which after a reply is the goodsItems list
     * built in handler.
     */
    void openGoodsDetail(int position) {
        GoodsBean goodsBean = goodsAdapter.getData().get(position);

        OtherGoodsDetailActivity_.intent(this).goodsId(goodsBean.id).goodsType(type).start();
    }


    /**
     * Must run after every view field is bound, since it touches all of them.
     */
    void initViews() {
        inflater = getLayoutInflater();
        initProgress(scrollView);

        switch (type) {
            case "2":
                titleText.setText("汽车");
                break;
            case "3":
                titleText.setText("教育");
                break;
            case "4":
                titleText.setText("智投");
                break;
            case "5":
                titleText.setText("旅游");
                break;
            case "6":
                titleText.setText("护航");
                break;
        }

        // The sample lists are created before the adapters so each adapter starts with a non-null
        // list. The first successful reply replaces them.
        loadSampleData();
        groupBuyAdapter = new PromoListAdapter(this, groupBuyItems, R.layout.i_home);
        groupBuyListView.setAdapter(groupBuyAdapter);
        goodsAdapter = new ProjectListAdapter(this, goodsItems, R.layout.i_housegoods_list, inflater);
        goodsListView.setAdapter(goodsAdapter);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Searches only on the key-up event of a real KeyEvent. When the keyboard's action
                // key delivers a null KeyEvent, the action is still consumed but no search is
                // sent.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    showProgress();
                    search(typeList, searchEdit.getText().toString());
                }
                return true;
            }
        });

        // typeList is assigned after the listener is set. The listener reads it only when it
        // fires, and by then the list exists.
        typeList = new ArrayList<>();
        typeList.add(type);

        search(typeList, "");
    }

    /**
     * Shows progress before the request goes out. handler then replaces it with showContent or
     * showEmpty.
     */
    void onSearch() {
        showProgress();
        search(typeList, searchEdit.getText().toString());
    }

    void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels background tasks with the id "getinfo", which is the id search tasks are queued
        // under, so no search runs after the screen is gone.
        BackgroundExecutor.cancelAll("getinfo", true);
    }

}
