/*
 * Shows the order records of the user in userSession as a list. initViews sets up the adapter with
 * sample rows and then asks the server for the real list, and onResume asks again each time the
 * screen comes to the front. loadOrders sends the request through requestSender with this activity
 * as the callback. onResult forwards only the HOUSE-ORDERRECORDVIP reply to handler through
 * MessageDispatcher. On the main thread, handler either rebuilds orders and refreshes the adapter
 * or shows the error text. openDetail launches the detail screen carrying the chosen order.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.OrderAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.OrderBean;
import com.renranor.houserropertyshop.bean.OrderState;
import com.renranor.houserropertyshop.entities.NameHolder;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements ResultCallback {
    /**
     * userSession and requestSender have no initializer here; both must be set before loadOrders
     * runs, since it reads them.
     */
    UserInfo userSession;
    ServiceInvoker requestSender;
    ListView listView;
    TextView titleView;
    /**
     * Rows currently backing the adapter; each successful reply replaces the list rather than
     * appending to it.
     */
    private List<OrderBean> orders;
    private OrderAdapter adapter;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, normally the main thread, which lets handleMessage update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases read msg.obj as a map; an obj of any other type throws ClassCastException
            // here.
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                // 1001 matches setSuccessWhat in onResult, and 1 matches the value passed to prepare.
                case 1001:
                    //update ui
                    showContent();
                    // A fresh list is made for every reply, so a second reply replaces the rows
                    // instead of duplicating them.
                    orders = new ArrayList<>();
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("LIST");
                    // A reply without LIST is treated as an empty list, which gives zero rows and
                    // an order count of 0.
                    if (list == null){
                        list = new ArrayList<>();
                    }
                    // Each field is cast straight to String; a non-string value in the reply
                    // throws ClassCastException and aborts the whole update.
                    for (Map<String, Object> m : list){
                        OrderBean bean = new OrderBean();
                        bean.orderno = (String) m.get("orderno");
                        bean.time = (String) m.get("buildtime");
                        bean.price = (String) m.get("servicefee");
                        bean.imgurl = (String) m.get("pic");
                        bean.name = (String) m.get("name");
                        bean.type = (String) m.get("type");
                        bean.housename = (String) m.get("buildinginfo");
                        bean.goodstype = (String) m.get("goodstype");
                        bean.subState = (String) m.get("orderstate");
                        bean.id = (String) m.get("gid");
                        // Maps the server state code to OrderState; for example, 4 gives
                        // FINISHMONEY and 5 gives CANCLE. At most one test can match. Any other
                        // code, including null, leaves bean.state at OrderBean's default.
                        String state = (String) m.get("state");
                        if ("1".equals(state)){
                            bean.state = OrderState.INPROGRESS;
                        }
                        if ("2".equals(state)){
                            bean.state = OrderState.REFUNDPROGRESS;
                        }
                        if ("3".equals(state)){
                            bean.state = OrderState.REFUNDFINISH;
                        }
                        if ("4".equals(state)){
                            bean.state = OrderState.FINISHMONEY;
                        }
                        if ("6".equals(state)){
                            bean.state = OrderState.FINISH;
                        }
                        if ("5".equals(state)){
                            bean.state = OrderState.CANCLE;
                        }
                        orders.add(bean);
                    }
                    // Stores the row count as text on every successful reply; three entries give
                    // 3.
                    userSession.setOrderNo("" + orders.size());
                    // setData hands the adapter the new list, which is where the sample rows from
                    // loadSampleData disappear.
                    adapter.setData(orders);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Shows the server's error description; orders is left untouched, so the
                    // adapter keeps its last data.
                    showEmpty((String) map.get("ERRORDESTRIPTION"));
                    break;
            }
        }
    };

    // placeholder orders shown until the server list arrives
    private void loadSampleData(){
        orders = new ArrayList<>();
        OrderBean bean = new OrderBean();
        bean.imgurl = "http://img3.imgtn.bdimg.com/it/u=1852723163,2243651902&fm=26&gp=0.jpg";
        bean.name = "示例花园  8栋1001";
        bean.price =  "588888.00";
        bean.state =  OrderState.INPROGRESS;
        bean.time =  "2017-08-03 12:12:12";
        bean.type = "房产";
        bean.orderno = "BH1265451659541629161";
        orders.add(bean);

        OrderBean bean1 = new OrderBean();
        bean1.imgurl = "http://img5.imgtn.bdimg.com/it/u=796991426,243702573&fm=26&gp=0.jpg";
        bean1.name = "示例花园  8栋1001";
        bean1.price =  "588888.00";
        bean1.state =  OrderState.FINISH;
        bean1.time =  "2017-08-03 12:12:12";
        bean1.orderno = "BH1265451659541629161";
        bean1.type = "房产";
        orders.add(bean1);

        OrderBean bean2 = new OrderBean();
        bean2.imgurl = "http://img2.imgtn.bdimg.com/it/u=2432663238,1459609424&fm=26&gp=0.jpg";
        bean2.name = "示例花园  8栋1001";
        bean2.price =  "588888.00";
        bean2.orderno = "BH1265451659541629161";
        bean2.state =  OrderState.REFUNDPROGRESS;
        bean2.time =  "2017-08-03 12:12:12";
        bean2.type = "房产";
        orders.add(bean2);

        OrderBean bean3 = new OrderBean();
        bean3.imgurl = "http://img5.imgtn.bdimg.com/it/u=894654155,2717655972&fm=200&gp=0.jpg";
        bean3.name = "示例花园  8栋1001";
        bean3.price =  "588888.00";
        bean3.orderno = "BH1265451659541629161";
        bean3.state =  OrderState.REFUNDFINISH;
        bean3.time =  "2017-08-03 12:12:12";
        bean3.type = "房产";
        orders.add(bean3);
    }

    /**
     * Sends the bean as the orderBean extra through OrderDetailActivity_'s builder; the detail
     * screen reads it back in loadExtras.
     */
    void openDetail(OrderBean order){
        OrderDetailActivity_.intentBuilder(this).setOrderBean(order).start();
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Replies for any other method are ignored. A matching reply goes through
        // MessageDispatcher, which posts to handler.
        if ("HOUSE-ORDERRECORDVIP".equals(method)){
            MessageDispatcher.create()
                    .prepare(result, state ,handler, 1)
                    .setSuccessWhat(1001)
                    .send(1);
        }
    }

    @Override
    public void finish() {
        // Posts an empty NameHolder on the default EventBus after finishing. goBack also goes
        // through here, so it posts the event too.
        super.finish();
        org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder(""));
    }

    void initViews(){
        inflater = getLayoutInflater();
        initProgress(listView);
        titleView.setText("订单消费记录");
        orders = new ArrayList<>();
        // loadSampleData replaces the empty list just created, so the adapter starts with four
        // sample rows until the first successful reply replaces them.
        loadSampleData();
        adapter = new OrderAdapter(this, orders, R.layout.i_order);
        listView.setAdapter(adapter);
        // First fetch, made once the views are ready; onResume fetches again with the progress
        // view shown.
        loadOrders();
    }

    void loadOrders(){
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-ORDERRECORDVIP");
        // The request carries the method name, which onResult checks again, plus the user id and
        // session from userSession.
        map.put("m_uid", userSession.userId);
        map.put("m_session", userSession.session);
        Log.i("INFO", "订单列表:" + map.get("JUDGEMETHOD"));
        requestSender.request(map, this);
    }

    void goBack(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels tasks with id orderlist, the id that OrderListActivity_ gives loadOrders, and
        // interrupts one that is still running.
        BackgroundExecutor.cancelAll("orderlist", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is shown before each refresh; handler then calls showContent or showEmpty when
        // the reply arrives.
        showProgress();
        loadOrders();
    }
}
