/*
 * Shows a list titled 活动 that starts with built-in sample rows. It then requests
 * HOUSE-ACTIVITYLIST entries filtered by the ListBean types and the keyword from the launching
 * intent. Results come back through onResult and go via MessageDispatcher to handler, which either
 * rebuilds the rows from m_tuangoulist or shows the error text. Tapping a row opens one of four
 * detail screens, chosen by the row's type and oneClass. Views, requester and extras are filled by
 * EventActivity_ before initViews runs.
 */
package com.renranor.houserropertyshop.find;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.HouseAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.GoodsItem;
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventActivity extends BaseActivity implements ResultCallback {

    /**
     * Filled from the "bean" and "content" extras; requestList dereferences listBean, so the
     * launching intent must include a bean, while keyword may be null.
     */
    ListBean listBean;
    String keyword;

    ListView listView;

    Toolbar toolbar;

    TextView title_tv;

    ServiceInvoker requester;

    private List<GoodsItem> items;
    private HouseAdapter adapter;

    /**
     * Called from onViewChanged once views are bound; the adapter is built before requestList, so
     * the response handler always has one to update.
     */
    void initViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        inflater = getLayoutInflater();

        initProgress(listView);

        title_tv.setText("活动");
        loadSampleData();
        adapter = new HouseAdapter(this, items, R.layout.item_findslist, "t");
        listView.setAdapter(adapter);
        requestList();
    }

    /**
     * item1 is added twice, so the list first shows three rows, the first and third being the same
     * object.
     */
    private void loadSampleData() {
        items = new ArrayList<>();

        GoodsItem item1 = new GoodsItem();
        item1.id = "2";
        item1.describe = "路易庄园在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        item1.name = "路易庄园在售联排别墅边户";
        item1.pic = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2066767,3473349347&fm=26&gp=0.jpg";
        item1.serviceFee = "8888.88";
        item1.price = "18888.00";
        items.add(item1);

        GoodsItem item2 = new GoodsItem();
        item2.id =  "1";
        item2.describe = "江城水岸在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        item2.name =  "江岸水城 居家两房 面积大 总价低 税费少";
        item2.pic = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
        item2.serviceFee = "6666.66";
        item2.price = "16666.00";
        items.add(item2);

        items.add(item1);
    }

    /**
     * 分发返回的数据
     *
     * @param map            返回的Map对象集合
     * @param judgeMethod    判断方法
     * @param state          请求的结果状态
     */
    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Only HOUSE-ACTIVITYLIST is forwarded; results for any other method are dropped.
        if ("HOUSE-ACTIVITYLIST".equals(method)) {
            // The codes given here are the handler's cases: 1001 for a list result, 1 for the
            // error branch.
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1001)
                    .send(1);

        }
    }

    void requestList() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-ACTIVITYLIST");
        // A null type list is replaced by an empty one and stored back into listBean, so m_type is
        // sent as an empty list rather than null.
        if (listBean.list == null) {
            listBean.list = new ArrayList<>();
        }
        params.put("m_type", listBean.list);
        params.put("m_keyword", keyword);
        Log.i("INFO", "活动:" + params.toString());
        requester.request(params, this);
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may update
     * views even though requestList runs on a worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> maps = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                case 1001:
                    showContent();
                    // A new list per response drops the sample rows and any earlier response.
                    items = new ArrayList<>();
                    List<Map<String, Object>> tuangoulist = (List<Map<String, Object>>) maps
                            .get("m_tuangoulist");
                    // A response without m_tuangoulist clears the list instead of throwing.
                    if (tuangoulist == null) tuangoulist = new ArrayList<>();
                    for (Map<String, Object> map : tuangoulist) {
                        GoodsItem item = new GoodsItem();
                        item.oneClass = (String) map.get("m_oneclass");
                        item.pic = (String) map.get("m_pic");
                        // Keys map to fields as m_mprice to price, m_servefee to serviceFee,
                        // m_descibe to describe and m_tuid to id; each value is cast to String, so
                        // a non-string value throws ClassCastException.
                        item.price = (String) map.get("m_mprice");
                        item.serviceFee = (String) map.get("m_servefee");
                        item.describe = (String) map.get("m_descibe");
                        item.id = (String) map.get("m_tuid");
                        item.name = (String) map.get("m_name");
                        item.type = (String) map.get("m_type");
                        items.add(item);
                    }
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();

                    break;
                case 1:
                    showEmpty((String) maps.get("ERRORDESTRIPTION"));
                    break;
                default:
                    break;
            }
        }

    };

    void goBack() {
        finish();
    }

    /**
     * position comes from the list click and indexes the adapter's current rows. Example: type "1"
     * with oneClass "1" opens TuanGouDetailActivity_; type "2" with oneClass "3" opens
     * OtherHuoDongDetailActivity_ with type "3"; any other type opens nothing.
     */
    void openDetail(int position) {
        String oneClass = adapter.getData().get(position).oneClass;
        String type = adapter.getData().get(position).type;
        if ("1".equals(type)) { //打开团购
            if ("1".equals(oneClass)) {
                TuanGouDetailActivity_.intentBuilder(EventActivity.this).setId(adapter.getData().get(position).id).start();
            } else {
                OtherTuanGouDetailActivity_.intentBuilder(EventActivity.this).withId(adapter.getData().get(position).id).withType(oneClass).start();
            }
        } else if ("2".equals(type)) {//打开活动
            if ("1".equals(oneClass)) {
                HuoDongDetailActivity_.intent(EventActivity.this).id(adapter.getData().get(position).id).start();
            } else {
                OtherHuoDongDetailActivity_.builder(EventActivity.this).setId(adapter.getData().get(position).id).setType(oneClass).start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // "getinfo" is the tag EventActivity_ gives its requestList task, so a queued request is
        // dropped when the screen closes; true also interrupts one already running.
        BackgroundExecutor.cancelAll("getinfo", true);
    }
}
