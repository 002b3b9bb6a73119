/*
 * Shows an order-confirmation screen for one group-buy house item and submits the request to join
 * that group buy. Fields such as bean, pic, fwprice, tgid, buildid and type, plus the views, must
 * be set before fillViews runs. The submit click shows the loading dialog and calls
 * requestJoinGroupBuy, which passes a request map to requester with this activity as callback.
 * onResult forwards only HOUSE-JOINGROUPBUY results through MessageDispatcher to handler. handler
 * dismisses the dialog and then shows the error, finishes when nothing is owed, or opens the
 * payment chooser.
 */
package com.renranor.houserropertyshop.goods.house;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SureOderActivity extends BaseActivity implements ResultCallback {


    ImageView image, housepic;
    TextView label, buildingnum, price, totalprice, title_tv, shopname, title, tv;
    TuangouDetailListBean bean;
    String pic, oneclass, m_name, fwprice,buildid,tgid,type;
    UserInfo userInfo;
    ServiceInvoker requester;
    LoadingDialog loadingDialog;

    /**
     * When type is "1", the extra text and the house picture are hidden, but the picture's size is
     * still set.
     */
    void fillViews() {
        if(type.equals("1")){
            tv.setVisibility(View.GONE);
            housepic.setVisibility(View.GONE);
        }
        // The house picture is as wide as the screen and three fifths as tall, so a width of 1080
        // gives a height of 648.
        housepic.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth * 3 / 5));
        title_tv.setText("确认订单");
        // Images are loaded only when this runs on the main thread; on any other thread both image
        // views stay unfilled.
        if (Util.isOnMainThread()) {
            ImageLoader.getInstance(getApplicationContext()).loadImage(pic, image);
            ImageLoader.getInstance(getApplicationContext()).loadImage(bean.imgurl, housepic);
        }
        // An empty title is replaced with "" before it is joined to the shop name.
        if (ToastUtil.isEmpty(bean.title)) {
            bean.title="";
        }
        title.setText(m_name + " " + bean.title);
        label.setText(oneclass);
        buildingnum.setText(bean.content);
        // Price and total show the same fwprice because one item is ordered and no quantity
        // applies.
        price.setText(fwprice);
        totalprice.setText(fwprice);
        shopname.setText(m_name);
    }

    void submitorder_tv() {//提交订单
        // The dialog stays up until handler receives any message for the request.
        loadingDialog.show("提交中");
        requestJoinGroupBuy();

    }

    void left_btn() {
        finish();
    }

    /**
     * The submitted price, m_shifu, is the fwprice shown on screen, and m_hid comes from the bean.
     * The callback for requester.request is this activity's onResult.
     */
    void requestJoinGroupBuy() {
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-JOINGROUPBUY");
        map.put("m_uid", userInfo.userId);
        map.put("m_session", userInfo.session);
        map.put("m_tuid", tgid);
        map.put("m_bid", buildid);
        map.put("m_hid", bean.id);
        map.put("m_shifu", fwprice);
        Log.i("INFO","房产团购提交:"+map.toString());
        requester.request(map, this);

    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Results for any other method name are ignored.
        if ("HOUSE-JOINGROUPBUY".equals(method)) {
            // handler below expects what 1 carrying ERRORDESTRIPTION for an error and what 1001
            // for a successful join.
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);

        }
    }

    /**
     * A Handler built with no Looper uses the Looper of the thread that constructs the activity,
     * so handleMessage runs there and can touch the views and dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast((String) data.get("ERRORDESTRIPTION"));
                    break;
                // 参与团购成功
                case 1001:

                    String m_orderno = (String) data.get("m_orderno");
                    // String.valueOf turns a numeric or string m_price into text. A value of "0"
                    // or "0.00" means nothing is owed, so the screen just closes.
                    String m_price = String.valueOf(data.get("m_price"));
                    if ("0".equals(m_price) || "0.00".equals(m_price)) {
                        ToastUtil.showToast("参与成功");
                        finish();
                    } else {
                        // A nonzero price continues to payment, carrying the price and the order
                        // number from the response.
                        ChoosePaytypeActivity_.builder(SureOderActivity.this).price(m_price).orderNo(m_orderno).start();
                    }
                    break;
                default:
                    break;


            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels a background task queued under the same id as the request, with true
        // allowing a running task to be interrupted.
        org.androidannotations.api.BackgroundExecutor.cancelAll("HOUSE-JOINGROUPBUY", true);
    }
}
