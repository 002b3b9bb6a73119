/*
 * Runs a keyword search and shows the reply in two lists on one scrolling screen, one filled from
 * m_tuangoulist and one from m_goodslist. Once the views are bound, setupViews builds both
 * adapters and calls requestSearch, which sends a HOUSE-SEARCHALL body through dataClient.
 * onResult passes the reply to MessageDispatcher, which posts it to handler, where the reply maps
 * are turned into BuildingInfo and GoodsBean items and given to the adapters. Tapping a row reads
 * the item at that position back from its adapter to choose which detail screen to open.
 */
package com.renranor.houserropertyshop.search;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.PromoAdapter;
import com.renranor.houserropertyshop.adapter.ProjectListAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.bean.GoodsBean;
import com.renranor.houserropertyshop.entities.NameHolder;
import com.renranor.houserropertyshop.find.EventActivity_;
import com.renranor.houserropertyshop.goods.house.HouseDetailActivity_;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherGoodsDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.NoScrollListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果列表
 */
public class SearchResultsActivity extends BaseActivity implements
        ResultCallback {
    /**
     * These views are not assigned in this class; SearchResultsActivity_.onViewChanged binds them
     * before it calls setupViews.
     */
    TextView titleView;
    NoScrollListView tuangouListView;
    NoScrollListView goodsListView;
    ScrollView mainScroll;
    LinearLayout tuangouLayout;
    LinearLayout goodsLayout;
    private List<BuildingInfo> tuangouList;
    private List<GoodsBean> goodsList;
    private PromoAdapter tuangouAdapter;
    private ProjectListAdapter goodsAdapter;
    String keyword;
    ListBean listBean;
    ServiceInvoker dataClient;

    /**
     * Must run before the adapters are built in setupViews, because the adapters are constructed
     * with these lists.
     */
    private void initLists() {
        tuangouList = new ArrayList<>();
        goodsList = new ArrayList<>();
    }

    /**
     * A Handler built without a Looper argument is tied to the thread that constructs the
     * activity, so list and visibility updates run there even when the reply arrives on another
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both handled cases read msg.obj as the reply map; what 1 is the error case and 1001
            // the successful search, matching the values given to MessageDispatcher in onResult.
            Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                case 1:
                    showEmpty((String) resultMap.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    showContent();
                    // A fresh list on each reply, so items from an earlier search are not carried
                    // over.
                    tuangouList = new ArrayList<BuildingInfo>();
                    List<Map<String, Object>> tuangouMapList = (List<Map<String, Object>>) resultMap
                            .get("m_tuangoulist");
                    // A missing m_tuangoulist is treated as empty, so the loop runs zero times and
                    // the section is hidden below.
                    if (tuangouMapList == null) {
                        tuangouMapList = new ArrayList<Map<String, Object>>();
                    }
                    for (Map<String, Object> tuangouMap : tuangouMapList) {
                        BuildingInfo buildingInfo = new BuildingInfo();
                        buildingInfo.name = (String) tuangouMap.get("m_name");
                        buildingInfo.content = (String) tuangouMap
                                .get("m_descibe");
                        buildingInfo.picture = (String) tuangouMap.get("m_pic");
                        buildingInfo.id = (String) tuangouMap.get("m_tuid");
                        buildingInfo.oneClass = (String) tuangouMap
                                .get("m_oneclass");
                        buildingInfo.type = (String) tuangouMap.get("m_type");
                        buildingInfo.tagType = buildingInfo.type;
                        tuangouList.add(buildingInfo);
                    }
                    // The section is shown only when at least one item was parsed.
                    if (tuangouList == null || tuangouList.size() == 0) {
                        tuangouLayout.setVisibility(View.GONE);
                    } else {
                        tuangouLayout.setVisibility(View.VISIBLE);
                    }
                    tuangouAdapter.setData(tuangouList);
                    tuangouAdapter.notifyDataSetChanged();
                    // 其他商品列表
                    goodsList = new ArrayList<GoodsBean>();
                    List<Map<String, Object>> goodsMapList = (List<Map<String, Object>>) resultMap
                            .get("m_goodslist");
                    if (goodsMapList == null) {
                        goodsMapList = new ArrayList<Map<String, Object>>();
                    }
                    for (Map<String, Object> goodsMap : goodsMapList) {
                        GoodsBean good = new GoodsBean();
                        good.id = (String) goodsMap.get("m_gid");
                        good.pic = (String) goodsMap.get("m_pic");
                        good.name = (String) goodsMap.get("m_name");
                        good.mark = (String) goodsMap.get("m_mark");
                        good.priceRegion = (String) goodsMap
                                .get("m_priceregion");
                        good.serviceFee = (String) goodsMap
                                .get("m_servefee");
                        good.category = (String) goodsMap.get("m_oneclass");
                        good.oneClass = good.category;
                        // category starts as the raw code and is replaced by a display name, while
                        // oneClass keeps the code; for example "3" gives category "教育" and
                        // oneClass "3". String.valueOf turns a missing code into "null", which
                        // matches no case, so category stays null instead of the switch throwing.
                        switch (String.valueOf(good.category)) {
                            case "1":
                                good.category = "房产";
                                break;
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
                        // m_goodlabel is a comma-separated string, so "a,b" becomes the labels [a,
                        // b]; when ToastUtil.isEmpty reports it empty, labels is an empty list
                        // rather than null.
                        String m_goodlabel = (String) goodsMap
                                .get("m_goodlabel");
                        List<String> goodlabel = new ArrayList<String>();
                        if (!ToastUtil.isEmpty(m_goodlabel)) {
                            String[] stringSplit = m_goodlabel.split(",");
                            for (String s : stringSplit) {
                                goodlabel.add(s);
                            }
                        }
                        good.labels = goodlabel;
                        goodsList.add(good);
                    }
                    if (goodsList == null || goodsList.size() == 0) {
                        goodsLayout.setVisibility(View.GONE);
                    } else {
                        goodsLayout.setVisibility(View.VISIBLE);
                    }
                    // setData replaces the adapter contents and notifyDataSetChanged makes the
                    // list redraw with them.
                    goodsAdapter.setData(goodsList);
                    goodsAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * Replies for any method other than HOUSE-SEARCHALL are ignored.
     */
    @Override
    public void onResult(Map<String, Object> result, String method,
                  int state) {
        if ("HOUSE-SEARCHALL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1001).send(1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After the base finish, posts a NameHolder event on the default EventBus to its
        // subscribers.
        EventBus.getDefault().post(new NameHolder(""));
    }

    /**
     * When no bean came in the extras, an empty ListBean is passed on, together with the current
     * keyword as content.
     */
    void openEvent() {
        if (listBean == null) {
            listBean = new ListBean();
        }
        EventActivity_.intentBuilder(SearchResultsActivity.this).withBean(listBean)
                .withContent(keyword).start();
    }

    /**
     * position comes from the list's item click listener and is used directly as an index into the
     * adapter data.
     */
    void openGoodsDetail(int position) {
        // category holds the display name, not the code. "房产" opens the house detail, and every
        // other value opens the goods detail with the raw code kept in oneClass.
        String oneClass = goodsAdapter.getData().get(position).category;
        Log.i("-----------------", String.valueOf(oneClass));
        if ("房产".equals(oneClass)) {
            HouseDetailActivity_.intent(this)
                    .extra("id", goodsAdapter.getData().get(position).id)
                    .start();
        } else {
            OtherGoodsDetailActivity_
                    .intent(this)
                    .extra("id", goodsAdapter.getData().get(position).id)
                    .goodsType(goodsAdapter.getData().get(position).oneClass).start();
        }
    }

    /**
     * Routes by type and then oneClass: type "1" with oneClass "1" opens TuanGouDetailActivity_,
     * type "1" with any other oneClass opens OtherTuanGouDetailActivity_ with oneClass as its
     * type, and type "2" follows the same split between the HuoDong screens. Any other type,
     * including null, opens nothing.
     */
    void openTuanDetail(int position) {
        String type = tuangouAdapter.getData().get(position).type;
        String oneClass = tuangouAdapter.getData().get(position).oneClass;
        if ("1".equals(type)) {
            if ("1".equals(oneClass)) {
                TuanGouDetailActivity_
                        .intentBuilder(this)
                        .extra("id", tuangouAdapter.getData().get(position).id)
                        .start();
            } else {
                OtherTuanGouDetailActivity_
                        .intentBuilder(this)
                        .withId(tuangouAdapter.getData().get(position).id).withType(oneClass)
                        .start();
            }
        }
        if ("2".equals(type)) {
            if ("1".equals(oneClass)) {
                HuoDongDetailActivity_
                        .intent(this)
                        .id(tuangouAdapter.getData().get(position).id)
                        .start();
            } else {
                OtherHuoDongDetailActivity_
                        .builder(this)
                        .setId(tuangouAdapter.getData().get(position).id).setType(oneClass)
                        .start();
            }
        }
    }

    void goBack() {
        finish();
    }

    /**
     * Called from onViewChanged after every view field is set; the inflater must be set before
     * ProjectListAdapter is built, since it is passed in.
     */
    void setupViews() {
        titleView.setText("搜索结果");
        initLists();
        inflater = getLayoutInflater();
        initProgress(mainScroll);
        tuangouAdapter = new PromoAdapter(this, tuangouList,
                R.layout.item_searchtg);
        tuangouListView.setAdapter(tuangouAdapter);
        goodsAdapter = new ProjectListAdapter(this, goodsList,
                R.layout.i_housegoods_list, inflater);
        goodsListView.setAdapter(goodsAdapter);
        requestSearch();
    }

    /**
     * m_type is listBean.list, or null when no bean arrived; m_keyword is the "content" extra. The
     * reply comes back through onResult.
     */
    void requestSearch() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("JUDGEMETHOD", "HOUSE-SEARCHALL");
        body.put("m_type", listBean == null ? null : listBean.list);
        body.put("m_keyword", keyword);
        Log.i("INFO", "搜索:" + body.toString());
        dataClient.request(body, this);
    }
}
