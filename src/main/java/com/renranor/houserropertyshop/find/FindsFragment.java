/*
 * Shows a pull-to-refresh list of goods for one type, then replaces it with the list the server
 * returns. setupList fills the adapter with sample items chosen by type, wires refresh and click
 * handling, and sends the first request. Pulling to refresh or becoming visible sends the request
 * again. Results come back through onResult and are routed into the handler, which rebuilds items
 * from the response and swaps them into the adapter. The viewsPending flag is shared between
 * setupList and setUserVisibleHint so a visibility change never reaches the list before it exists.
 */
package com.renranor.houserropertyshop.find;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.HouseAdapter;
import com.renranor.houserropertyshop.base.BaseFragment;
import com.renranor.houserropertyshop.bean.GoodsItem;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, ResultCallback {

    /**
     * Read from the fragment arguments. The values "1" and "2" pick the sample data and the detail
     * screens opened on click, and the value is sent as m_sign in every request.
     */
    String type;

    PullToRefreshListView listView;

    private HouseAdapter adapter;
    private List<GoodsItem> items;
    /**
     * Stays true until setupList has bound the list; setUserVisibleHint checks it so it never
     * refreshes a list that is not there yet.
     */
    private boolean viewsPending = true;

    ServiceInvoker requestSender;

    /**
     * Placeholder rows for type "1": four rows, made of the same two GoodsItem objects each added
     * twice. They are shown until the first server response replaces them.
     */
    private void loadSampleItemsA() {
        items = new ArrayList<>();
        GoodsItem item1 = new GoodsItem();
        item1.goodsId = "1";
        item1.describe = "江城水岸在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        item1.name = "江岸水城 居家两房 面积大 总价低 税费少";
        item1.pic = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
        item1.commission = "6666.66";
        item1.price = "16666.00";

        items.add(item1);

        GoodsItem item2 = new GoodsItem();
        item2.goodsId = "2";
        item2.describe = "路易庄园在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        item2.name = "路易庄园在售联排别墅边户";
        item2.pic = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2066767,3473349347&fm=26&gp=0.jpg";
        item2.commission = "8888.88";
        item2.price = "18888.00";
        items.add(item2);
        items.add(item1);
        items.add(item2);
    }

    /**
     * Placeholder rows for type "2": the same two entries as loadSampleItemsA, in reverse order
     * and each added once.
     */
    private void loadSampleItemsB() {
        items = new ArrayList<>();
        GoodsItem item2 = new GoodsItem();
        item2.goodsId = "2";
        item2.describe = "路易庄园在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        item2.name = "路易庄园在售联排别墅边户";
        item2.pic = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2066767,3473349347&fm=26&gp=0.jpg";
        item2.commission = "8888.88";
        item2.price = "18888.00";
        items.add(item2);

        GoodsItem item1 = new GoodsItem();
        item1.goodsId = "1";
        item1.describe = "江城水岸在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
        item1.name = "江岸水城 居家两房 面积大 总价低 税费少";
        item1.pic = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
        item1.commission = "6666.66";
        item1.price = "16666.00";

        items.add(item1);
    }

    /**
     * Runs once the list view has been found. The adapter must exist before requestList, because
     * the response handler calls adapter.setData. viewsPending is cleared only after that first
     * request is sent.
     */
    void setupList() {
        inflater = getActivity().getLayoutInflater();
        initProgress(listView);
        if (type.equals("1")) {
            loadSampleItemsA();
        } else if (type.equals("2")) {
            loadSampleItemsB();
        }
        adapter = new HouseAdapter(getActivity(), items, R.layout.item_findslist, type);
        listView.setAdapter(adapter);
        // Only pulling down from the top triggers onRefresh; there is no load-more at the bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        requestList();
        viewsPending = false;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 团购
                if ("1".equals(type)) {
                    // The click position is one ahead of the data index, so the first data row
                    // arrives as position 1 and reads element 0. An oneClass of "1" opens
                    // TuanGouDetailActivity_. Any other value, including null, opens
                    // OtherTuanGouDetailActivity_ and passes oneClass along as its type.
                    if ("1".equals(adapter.getData().get(position - 1).oneClass)) {
                        TuanGouDetailActivity_.intentBuilder(getActivity())
                                .extra("id", adapter.getData().get(position - 1).goodsId)
                                .start();
                    } else {
                        OtherTuanGouDetailActivity_.intentBuilder(getActivity())
                                .extra("id", adapter.getData().get(position - 1).goodsId)
                                .withType(adapter.getData().get(position - 1).oneClass)
                                .start();
                    }

                }
                // 活动
                if ("2".equals(type)) {
                    // The same split applies for type "2": oneClass "1" goes to
                    // HuoDongDetailActivity_, and every other value goes to
                    // OtherHuoDongDetailActivity_ with oneClass as its type.
                    if ("1".equals(adapter.getData().get(position - 1).oneClass)) {
                        HuoDongDetailActivity_.intent(getActivity())
                                .extra("id", adapter.getData().get(position - 1).goodsId)
                                .start();
                    } else {
                        OtherHuoDongDetailActivity_.builder(getActivity())
                                .extra("id", adapter.getData().get(position - 1).goodsId)
                                .setType(adapter.getData().get(position - 1).oneClass)
                                .start();
                    }

                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestList();
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Results for other methods are dropped. The dispatcher is given what 1 for failure and
        // 1001 for success, the two cases the handler acts on.
        if ("HOUSE-FINDLIST".equals(method)) {
            MessageDispatcher
                    .create()
                    .prepare(result, state, handler, 1)
                    .setSuccessWhat(1001)
                    .send(1);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the fragment. Its messages, and with them the list updates, run there rather
     * than on the thread that delivered onResult.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Map<String, Object> result = (Map<String, Object>) msg.obj;
            // Stops the refresh indicator on every outcome, before branching.
            listView.onRefreshComplete();

            switch (msg.what) {
                case 1:
                    // On failure, the server's ERRORDESTRIPTION text is shown in the empty state.
                    showEmpty((String) result.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    showContent();
                    // Success always starts from a new list, so sample rows and earlier results
                    // are discarded rather than merged.
                    items = new ArrayList<>();
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("m_grouplist");
                    // A missing m_grouplist is treated as an empty list, so the content view shows
                    // with no rows instead of failing.
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    for (Map<String, Object> item : list) {
                        GoodsItem gitem = new GoodsItem();
                        // Every field is cast to String, so the response must carry these values
                        // as strings or the cast throws a ClassCastException.
                        gitem.goodsId = (String) item.get("m_tuid");
                        gitem.name = (String) item.get("m_name");
                        gitem.describe = (String) item.get("m_descibe");
                        gitem.commission = (String) item.get("m_servefee");
                        gitem.price = (String) item.get("m_mprice");
                        gitem.pic = (String) item.get("m_pic");
                        gitem.oneClass = (String) item.get("m_oneclass");
                        // Stamps each row with this fragment's type so the adapter sees the same
                        // type as the list.
                        gitem.type = type;

                        items.add(gitem);
                    }

                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    void requestList() {
        Map<String, Object> request = new HashMap<>();
        // This JUDGEMETHOD value must match the string onResult checks, or the response is
        // ignored.
        request.put("JUDGEMETHOD", "HOUSE-FINDLIST");
        request.put("m_sign", type);
        Log.i("INFO", "团购／活动：" + request.toString());
        requestSender.request(request, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before the view exists. viewsPending blocks that case, and the first
        // load then happens in setupList instead.
        if (isVisibleToUser && !viewsPending) {
            showProgress();
            requestList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel pending background list requests.
        BackgroundExecutor.cancelAll("getinfo", true);
    }
}
