/*
 * Shows the member zone screen: a row of zone tabs above a list of the selected zone's goods.
 * initView sets up both adapters and sends a HOUSE-SPECIALAREA request. onResult hands the reply
 * to handler, which turns m_typelist into CategoryBean zones holding GoodsItem lists and gives
 * them to the tab adapter. The goods list is filled while tabs are drawn: binding the tab at
 * selectedIndex loads that zone's goods into goodsAdapter and sets emptyGoodsView. selectZone
 * changes that index and redraws, and openGoodsDetail opens one of four detail screens for a
 * tapped row.
 */
package com.renranor.houserropertyshop.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.HouseAdapter;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.CategoryBean;
import com.renranor.houserropertyshop.bean.GoodsItem;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;
import com.zhl.library.widget.NoScrollGridView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberActivity extends BaseActivity implements ResultCallback {


    TextView titleView;
    LinearLayout tabLayout;
    NoScrollGridView zoneGrid;
    TextView emptyGoodsView;
    ListView goodsList;
    ServiceInvoker requestSender;
    private ZoneTabAdapter zoneAdapter;
    private HouseAdapter goodsAdapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> responseData = (Map<String, Object>) msg.obj;
            // 1001 is the success code set in onResult. Code 1 carries the server error text,
            // which is passed to showEmpty.
            switch (msg.what) {
                case 1001:
                    showContent();
                    List<CategoryBean> zones = new ArrayList<>();
                    List<Map<String, Object>> typeList = (List<Map<String, Object>>) responseData.get("m_typelist");
                    // A missing zone list is treated as empty, giving zero tabs.
                    if (typeList == null) {
                        typeList = new ArrayList<>();
                    }
                    int zoneCount = typeList.size();
                    // Up to three zones share the screen width. With more, each zone gets 2/7 of
                    // it, so the grid grows past the screen; for example, 5 zones on 1080 px give
                    // 5 * 308 = 1540 px, matching the item widths ZoneTabAdapter sets.
                    int width = (zoneCount <= 3) ? App.screenWidth : (zoneCount * (App.screenWidth * 2 / 7));
                    zoneGrid.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (52 * App.screenDensity)));
                    // One column per zone keeps all tabs in a single row.
                    zoneGrid.setNumColumns(typeList.size());
                    for (Map<String, Object> zoneMap : typeList) {
                        CategoryBean zone = new CategoryBean();
                        zone.id = (String) zoneMap.get("m_zoneid");
                        zone.name = (String) zoneMap.get("m_zonename");
                        List<GoodsItem> goods = new ArrayList<>();
                        List<Map<String, Object>> tuanList = (List<Map<String, Object>>) zoneMap.get("m_tuanlist");
                        // A zone without m_tuanlist gets an empty goods list, so emptyGoodsView
                        // shows when that tab is selected.
                        if (tuanList == null) {
                            tuanList = new ArrayList<>();
                        }
                        for (Map<String, Object> goodsMap : tuanList) {
                            GoodsItem goods_item = new GoodsItem();
                            goods_item.oneClass = (String) goodsMap.get("m_oneclass");
                            goods_item.pic = (String) goodsMap.get("m_pic");
                            goods_item.price = (String) goodsMap.get("m_mprice");
                            goods_item.serviceFee = (String) goodsMap.get("m_servefee");
                            goods_item.describe = (String) goodsMap.get("m_mark");
                            goods_item.goodsId = (String) goodsMap.get("m_gid");
                            goods_item.name = (String) goodsMap.get("m_name");
                            goods_item.type = (String) goodsMap.get("m_type");
                            goods_item.limitLevel = (String) goodsMap.get("m_limitlevel");
                            goods.add(goods_item);
                        }
                        zone.items = goods;
                        zones.add(zone);
                    }
                    // selectedIndex is not reset here, so a reload keeps the previously chosen
                    // position.
                    zoneAdapter.setData(zones);
                    zoneAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    showEmpty((String) responseData.get("ERRORDESTRIPTION"));
                    break;
            }
        }
    };

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-SPECIALAREA".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        }
    }

    void selectZone(int position) {
        // Redraws only on a real change. The redraw binds the newly selected tab, which swaps the
        // goods list.
        if (zoneAdapter.selectedIndex != position) {
            zoneAdapter.selectedIndex = position;
            zoneAdapter.notifyDataSetChanged();
        }
    }

    void openGoodsDetail(int position) {
        // position indexes goodsAdapter's current data, which holds the selected zone's goods.
        String oneClass = goodsAdapter.getData().get(position).oneClass;
        String type = goodsAdapter.getData().get(position).type;
        // oneClass "1" opens the house detail screens with just the id. Any other oneClass opens
        // the other-goods screens and passes oneClass as their type. In both cases, type "1" or
        // "2" picks the screen, and any other type opens nothing.
        if ("1".equals(oneClass)) {
            if ("1".equals(type)) {
                TuanGouDetailActivity_.intentBuilder(this)
                        .setId(goodsAdapter.getData().get(position).goodsId).start();
            }
            if ("2".equals(type)) {
                HuoDongDetailActivity_.intent(this)
                        .id(goodsAdapter.getData().get(position).goodsId).start();
            }
        } else {
            if ("1".equals(type)) {
                OtherTuanGouDetailActivity_.intentBuilder(this)
                        .withId(goodsAdapter.getData().get(position).goodsId)
                        .withType(oneClass).start();
            }
            if ("2".equals(type)) {
                OtherHuoDongDetailActivity_.builder(this)
                        .setId(goodsAdapter.getData().get(position).goodsId)
                        .setType(oneClass).start();
            }
        }
    }

    void initView() {
        titleView.setText("会员专区");
        inflater = getLayoutInflater();
        // initProgress, from BaseActivity, receives tabLayout before the request is sent.
        initProgress(tabLayout);
        // Both adapters start empty. The handler fills the tabs, and ZoneTabAdapter.convert fills
        // the goods list.
        zoneAdapter = new ZoneTabAdapter(this, new ArrayList<CategoryBean>(), R.layout.i_specialarea);
        zoneGrid.setAdapter(zoneAdapter);
        goodsAdapter = new HouseAdapter(this, new ArrayList<GoodsItem>(), R.layout.item_findslist, "");
        goodsList.setAdapter(goodsAdapter);
        requestZones();
    }

    void requestZones() {
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put("JUDGEMETHOD", "HOUSE-SPECIALAREA");
        requestSender.request(requestJson, this);
    }

    void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels background tasks tagged getinfo when the screen is destroyed.
        BackgroundExecutor.cancelAll("getinfo", true);
    }

    /**
     * Binds the zone tabs and also drives the goods list, because binding the selected tab writes
     * goodsAdapter and emptyGoodsView.
     */
    private class ZoneTabAdapter extends CommonAdapter<CategoryBean> {

        /**
         * Index of the highlighted tab. It defaults to 0, so the first zone's goods show after
         * loading.
         */
        public int selectedIndex = 0;
        private int tabHeight = (int) (52 * App.screenDensity);
        private int itemWidth;

        public ZoneTabAdapter(Context context, List<CategoryBean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final CategoryBean bean, final int position) {
            TextView zoneNameTv = (TextView) holder.getView(R.id.text_tv);
            ImageView ivMove = (ImageView) holder.getView(R.id.moveimg);
            LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
            // convert only runs when there is at least one item, so datasCount is never zero in
            // the division. For example, 3 zones on 1080 px give 360 px each, while 4 or more give
            // 1080 * 2 / 7 = 308 px.
            int datasCount = getCount();
            if (datasCount <= 3) {
                itemWidth = App.screenWidth / datasCount;
            } else {
                itemWidth = App.screenWidth * 2 / 7;
            }
            layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, tabHeight));
            zoneNameTv.setText(bean.name);
            if (selectedIndex == position) {
                //选中状态
                zoneNameTv.setTextColor(mContext.getResources().getColor(R.color.colorCommonBackground));
                ivMove.setBackgroundColor(mContext.getResources().getColor(R.color.colorCommonBackground));
                List<GoodsItem> goods = bean.items;
                // A zone with no goods only shows emptyGoodsView.
                if (goods == null || goods.size() == 0) {
                    emptyGoodsView.setVisibility(View.VISIBLE);
                    goodsAdapter.setData(new ArrayList<GoodsItem>());
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    emptyGoodsView.setVisibility(View.GONE);
                    goodsAdapter.setData(goods);
                    goodsAdapter.notifyDataSetChanged();
                }
            } else {
                // Unselected tabs get the title color and a gray indicator background, so only the
                // tab at selectedIndex looks active.
                zoneNameTv.setTextColor(mContext.getResources().getColor(R.color.biaoti));
                ivMove.setBackgroundColor(mContext.getResources().getColor(R.color.background_gray));
            }
        }
    }
}
