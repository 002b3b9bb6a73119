/*
 * Shows one group-buy activity, lists its houses for sale, and lets the user share the activity,
 * call the contact number, or go on to place an order. initViews sets up the views, registers with
 * EventBus and sends the detail request, and ServiceInvoker reports back through onResult.
 * onResult hands each result to MessageDispatcher, which posts it to resultHandler; the handler
 * fills the fields and views. submitOrder and showShareDialog later read those fields. A share
 * result arrives on EventBus, and a successful share sends a second request that also comes back
 * through onResult.
 */
package com.renranor.houserropertyshop.goods.house;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.TuangouDetailAdapter;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.ValueHolder;
import com.renranor.houserropertyshop.share.ShareModel;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.popup.SharePopupWindow;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.handler.PreferenceHandler;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HuoDongDetailActivity extends BaseActivity implements ResultCallback {

    /**
     * Activity id: sent as m_tuid, put into the share URL, and passed to the order screen as
     * "tgid".
     */
    String groupId;

    TextView titleText, emptyHintText, detailTabText, activityTabText;
    FrameLayout contentFrame;
    ImageView shareIcon, coverImage;
    RelativeLayout shareBar;
    LinearLayout rootLayout;
    TextView limitLevelText, serviceFeeText, contactAddressText, phoneText, startTimeText, endTimeText,
            activityTimeText, marketPriceText, orderButton;
    LinearLayout labelContainer;
    WebView detailWebView, noticeWebView;
    NoScrollListView houseListView;

    /**
     * Filled by resultHandler from the detail response and read later by showShareDialog and
     * submitOrder. Until that response arrives they are null.
     */
    private String activityName, serviceFee, marketPrice, category, buildingId, limitLevel2;
    /**
     * limitLevel is only displayed, while submitOrder checks membership eligibility against
     * limitLevel2.
     */
    private String limitLevel, picUrl;
    private TuangouDetailAdapter houseAdapter;
    private List<TuangouDetailListBean> houseList;
    private SharePopupWindow sharePopup;

    UserInfo userInfo;

    ServiceInvoker serverRequest;

    /**
     * Labels split from m_goodlabel; showLabels builds one view per entry.
     */
    private List<String> labelList = new ArrayList<String>();

    LoadingDialog loadingDialog;

    /**
     * Needs groupId, userInfo, serverRequest and the views to be set before it runs. It registers
     * with EventBus here, and onDestroy unregisters.
     */
    void initViews() {
        EventBus.getDefault().register(this);

        shareBar.setVisibility(View.VISIBLE);
        shareIcon.setImageDrawable(getResources().getDrawable(R.mipmap.goods_icon_share));
        detailTabText.setText("详情");
        activityTabText.setText("活动");

        inflater = getLayoutInflater();

        initProgress(contentFrame);

        // The preference value is cast straight to Boolean, so a stored value of another type
        // would throw here.
        boolean flag = (Boolean) PreferenceHandler.get("other", "login_flag", 2);

        // When logged in, the order button shows only for userRole "1". A logged-out user always
        // sees it, and submitOrder then sends them to login.
        if (flag) {
            if ("1".equals(userInfo.userRole)) {
                orderButton.setVisibility(View.VISIBLE);
            } else {
                orderButton.setVisibility(View.GONE);
            }
        } else {
            orderButton.setVisibility(View.VISIBLE);
        }

        // Keeps the cover at a 3:2 ratio. For example, a 1080-pixel screen width gives a height of
        // 720.
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth * 2 / 3));

        // 列表
        houseListView.setVisibility(View.VISIBLE);
        emptyHintText.setVisibility(View.VISIBLE);
        this.loadSampleHouses();
        // The adapter starts empty; showHouseList fills it when the detail response arrives.
        houseAdapter = new TuangouDetailAdapter(this, new ArrayList(), R.layout.i_tuangoudetail_listview, inflater);
        houseListView.setAdapter(houseAdapter);
        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row and then checks the tapped one, so at most one house is
                // selected. submitOrder depends on this.
                for (int i = 0; i < houseAdapter.getData().size(); i++) {// 清除已选
                    houseAdapter.getData().get(i).isCheck = false;
                }
                houseAdapter.getData().get(position).isCheck = true;
                houseAdapter.notifyDataSetChanged();
            }
        });

        // The result comes back asynchronously through onResult under the method name
        // HOUSE-GROUPBUYDETAIL.
        requestDetail();
    }

    /**
     * 请求详情接口
     */
    void requestDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-GROUPBUYDETAIL");
        params.put("m_tuid", groupId);
        serverRequest.request(params, this);
    }

    /**
     * 显示
     */
    private void showHouseList(List<Map<String, Object>> list) {
        // Builds one bean per house map. Each field is passed through NumberUtils.format before it
        // is concatenated.
        houseList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TuangouDetailListBean ld = new TuangouDetailListBean();

            ld.id = NumberUtils.getInstance().format(list.get(i).get("m_hid"));
            ld.isCheck = false;
            // The title joins building, unit and door numbers with their unit words. For example,
            // 3, 2 and 501 give "3栋2单元501号".
            ld.title = NumberUtils.getInstance().format(list.get(i).get("m_buildingnum")) + "栋" + NumberUtils.getInstance().format(list.get(i).get("m_unitnum")) + "单元"
                    + NumberUtils.getInstance().format(list.get(i).get("m_doorno")) + "号";
            ld.price = NumberUtils.getInstance().format(list.get(i).get("m_totalprice"));
            ld.content = NumberUtils.getInstance().format(list.get(i).get("m_roomnum")) + "室" + NumberUtils.getInstance().format(list.get(i).get("m_hallnum")) + "厅  "
                    + NumberUtils.getInstance().format(list.get(i).get("m_areanum")) + "㎡";

            String tag = NumberUtils.getInstance().format(list.get(i).get("m_label"));
            List<String> templabelList = new ArrayList<>();
            // An empty m_label leaves childList as an empty list rather than null. A value such as
            // "a,b" becomes two labels.
            if (!ToastUtil.isEmpty(tag)) {
                String[] tags = tag.split(",");
                for (String tg : tags) {
                    templabelList.add(tg);
                }
            }
            ld.childList = templabelList;
            ld.imgurl = NumberUtils.getInstance().format(list.get(i).get("m_housepic"));

            houseList.add(ld);
        }

        // Replaces the adapter's data, which also drops any earlier selection.
        houseAdapter.setData(houseList);
        houseAdapter.notifyDataSetChanged();

        if (houseList == null || houseList.size() == 0) {
            emptyHintText.setVisibility(View.GONE);
            houseListView.setVisibility(View.GONE);
        } else {
            emptyHintText.setVisibility(View.VISIBLE);
            houseListView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 标签
     */
    private void showLabels() {
        // 显示标签
        labelContainer.removeAllViews();
        for (int i = 0; i < labelList.size(); i++) {
            // Inflates each label with no parent, so the LayoutParams set below are the only ones
            // it gets.
            View view = inflater.inflate(R.layout.i_lable, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(labelList.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sets a right margin of 7 dp, converted with the screen density. At density 2 that is
            // 14 pixels.
            params.setMargins(0, 0, (int) (7 * App.screenDensity), 0);
            view.setLayoutParams(params);
            labelContainer.addView(view);
        }
    }

    /**
     * Runs on the looper of the thread that created the activity. The views can be touched here
     * because MessageDispatcher posts to this handler.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // Dismisses the dialog for every message, including share-score results, which match
            // no case below.
            loadingDialog.dismiss();

            switch (msg.what) {
                // what 1 and 1001 are the failure and success codes given to MessageDispatcher for
                // the detail request. Failure shows the server's ERRORDESTRIPTION in the empty
                // state.
                case 1:
                    showEmpty((String) map.get("ERRORDESTRIPTION"));
                    break;
                case 1001: // 请求详情接口
                    showContent();

                    activityName = NumberUtils.getInstance().format(map.get("m_name"));
                    picUrl = NumberUtils.getInstance().format(map.get("m_pic"));
                    serviceFee = NumberUtils.getInstance().format(map.get("m_servefee"));
                    marketPrice = NumberUtils.getInstance().format(map.get("m_mprice"));
                    String contactAddress = NumberUtils.getInstance().format(map.get("m_busyaddress"));
                    String contactName = NumberUtils.getInstance().format(map.get("m_busyname"));
                    String phoneNumber = NumberUtils.getInstance().format(map.get("m_busytel"));
                    String startTime = NumberUtils.getInstance().format(map.get("m_stime"));
                    String endTime = NumberUtils.getInstance().format(map.get("m_etime"));
                    String detailInfo = NumberUtils.getInstance().format(map.get("m_deltailinfo"));
                    String carefulinfo = NumberUtils.getInstance().format(map.get("m_carefulinfo"));
                    buildingId = NumberUtils.getInstance().format(map.get("m_buildid"));
                    String oneClass = NumberUtils.getInstance().format(map.get("m_oneclass"));

                    limitLevel = NumberUtils.getInstance().format(map.get("m_limitlevel"));
                    limitLevel2 = NumberUtils.getInstance().format(map.get("m_limitlevel2"));

                    // The formatted m_type is not stored.
                    NumberUtils.getInstance().format(map.get("m_type"));
                    String goodLabel = NumberUtils.getInstance().format(map.get("m_goodlabel"));

                    // Cast directly rather than formatted, so m_hdtime must be a String or null.
                    String activityTime = (String) map.get("m_hdtime");

                    activityTimeText.setText(activityTime);

                    // The labels are added to labelList, which is not cleared first.
                    if (!ToastUtil.isEmpty(goodLabel)) {
                        String[] labels = goodLabel.split(",");
                        for (String label : labels) {
                            labelList.add(label);
                        }
                    }
                    showLabels();
                    limitLevelText.setText(limitLevel);

                    // Maps m_oneclass codes 1 to 6 to category names that go to the order screen
                    // as "oneclass". Any other code leaves category as it was, null on the first
                    // response.
                    switch (oneClass) {
                        case "1":
                            category = "房产";
                            break;
                        case "2":
                            category = "汽车";
                            break;
                        case "3":
                            category = "教育";
                            break;
                        case "4":
                            category = "智投";
                            break;
                        case "5":
                            category = "旅游";
                            break;
                        case "6":
                            category = "护航";
                            break;
                    }

                    titleText.setText(activityName);
                    // The image is loaded only when this runs on the main thread.
                    if (Util.isOnMainThread()) {
                        ImageLoader.getInstance(getApplicationContext()).loadImage(picUrl, coverImage);
                    }
                    serviceFeeText.setText(serviceFee);

                    // An empty market price hides its row; otherwise it is prefixed with "市场价:".
                    if (ToastUtil.isEmpty(marketPrice)) {
                        marketPriceText.setText("");
                        marketPriceText.setVisibility(View.GONE);
                    } else {
                        marketPriceText.setVisibility(View.VISIBLE);
                        marketPriceText.setText("市场价:" + marketPrice);
                    }
                    contactAddressText.setText(contactName + " " + contactAddress);
                    phoneText.setText(phoneNumber);
                    startTimeText.setText(startTime);
                    endTimeText.setText(endTime);

                    HtmlUtils.loadHtml(detailWebView, detailInfo);
                    HtmlUtils.loadHtml(noticeWebView, carefulinfo);

                    // Houses come as a list of maps. When the key is missing, the list keeps
                    // whatever data it already had.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("m_housesourcelist");
                    if (list != null) {
                        showHouseList(list);
                    }
                    break;
            }
        }
    };

    /**
     * Uses activityName and picUrl from the detail response, so sharing before it arrives sends
     * nulls. The outcome comes back as a ValueHolder on EventBus.
     */
    void showShareDialog() {

        ShareModel share = new ShareModel();
        share.setTitle("示例商城");
        share.setText(activityName);
        String url = "http://shop.example/web/checkgroupfcgooddel.html?gid=" + groupId;
        share.setUrl(url);
        share.setImageUrl(picUrl);

        // build bottom dialog
        sharePopup = new SharePopupWindow(HuoDongDetailActivity.this, share);
        // Anchored to the bottom of rootLayout with no offset.
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    void goBack() {
        finish();
    }

    /**
     * A logged-out user is sent to login, and a user whose level the activity's level limit leaves
     * out is told so and stays here. Otherwise the selected house, or none, goes to the order
     * screen together with the activity fields.
     */
    void submitOrder() {
        // Reads the same login flag as initViews, so a login made after the screen opened is taken
        // into account.
        boolean flag = (Boolean) PreferenceHandler.get("other", "login_flag", 2);
        if (flag) {
            boolean mult = false;
            // An empty limitLevel2 lets everyone in. For a user with no level (empty, "0" or "无"),
            // entry is refused only when limitLevel2 contains "0" and not "无". Otherwise the
            // user's level must occur in limitLevel2. For example, "1,3" with level "2" gives the
            // toast and returns.
            if (!ToastUtil.isEmpty(limitLevel2)) {
                if (ToastUtil.isEmpty(userInfo.level) || "0".equals(userInfo.level) || "无".equals(userInfo.level)) {
                    if (!limitLevel2.contains("无") && limitLevel2.contains("0")) {
                        mult = false;
                    } else {
                        mult = true;
                    }
                } else {
                    if (limitLevel2.contains(userInfo.level)) {
                        mult = true;
                    } else {
                        mult = false;
                    }

                }
            } else {
                mult = true;
            }
            if (!mult) {
                ToastUtil.showToast("您的会员等级不满足本活动的参与条件");
                return;
            }

            // Keeps the last checked row; the click listener allows at most one. When none is
            // checked, bean stays a fresh empty bean.
            boolean chekedInfo = false;
            TuangouDetailListBean bean = new TuangouDetailListBean();
            for (int i = 0; i < houseAdapter.getData().size(); i++) {
                if (houseAdapter.getData().get(i).isCheck) {
                    bean = houseAdapter.getData().get(i);
                    chekedInfo = true;
                }
            }

            // Both branches send the same extras. Only "type" differs: "1" when no house is
            // selected and "2" when one is.
            if (!chekedInfo) {
                SureOderActivity_.IntentBuilder intentBuilder = SureOderActivity_.builder(this).setBean(bean);
                intentBuilder.extra("buildid", buildingId).extra("tgid", groupId).extra("pic", picUrl).extra("oneclass", category).extra("m_name", activityName)
                        .extra("fwprice", serviceFee).extra("type", "1").start();
            } else {
                SureOderActivity_.IntentBuilder intentBuilder = SureOderActivity_.builder(this).setBean(bean);
                intentBuilder.extra("buildid", buildingId).extra("tgid", groupId).extra("pic", picUrl).extra("oneclass", category).extra("m_name", activityName)
                        .extra("fwprice", serviceFee).extra("type", "2").start();
            }
        } else {
            // flag 1 tells the login screen to return here after login.
            LoginActivity_.intentBuilder(this).withFlag(1).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll("HOUSE-GROUPBUYDETAIL", true);
        EventBus.getDefault().unregister(this);
        BackgroundExecutor.cancelAll("share", true);
    }

    /**
     * The holder value is the share outcome: "0" failed, "1" succeeded, "2" cancelled. Only
     * success asks the server for share points.
     */
    @Subscribe
    public void onEventMainThread(ValueHolder holder) {
        if ("0".equals(holder.getValue())) {
            ToastUtil.showToast("分享失败");
        }
        if ("1".equals(holder.getValue())) {
            ToastUtil.showToast("分享成功");
            requestShareScore();

        }
        if ("2".equals(holder.getValue())) {
            ToastUtil.showToast("分享取消");
        }
    }

    /**
     * Fills houseList with two fixed sample houses. The adapter is not given this list, and
     * showHouseList replaces it.
     */
    private void loadSampleHouses() {
        houseList = new ArrayList<>();

        TuangouDetailListBean ld = new TuangouDetailListBean();
        ld.isCheck = false;
        ld.title = "示例花园15栋809";
        ld.price = "8999.00";
        ld.content = "两市一厅 85㎡ 朝向东南";
        List<String> templabelList = new ArrayList<>();
        templabelList.add("南北通透");
        templabelList.add("动静分离");
        templabelList.add("户型正方");
        templabelList.add("明厨明卫");

        ld.childList = templabelList;

        TuangouDetailListBean ld2 = new TuangouDetailListBean();
        ld2.isCheck = false;
        ld2.title = "示例花园15栋809";
        ld2.price = "8999.00";
        ld2.content = "两市一厅 85㎡ 朝向东南";
        List<String> templabelList2 = new ArrayList<>();
        templabelList2.add("南北通透");
        templabelList2.add("动静分离");
        templabelList2.add("户型正方");
        templabelList2.add("明厨明卫");
        ld2.childList = templabelList2;

        houseList.add(ld);
        houseList.add(ld2);
    }

    /**
     * 拨打电话
     */
    void dialPhone() {
        // An empty number does nothing. Otherwise the dialer opens with the number filled in, and
        // the user still has to place the call.
        if (ToastUtil.isEmpty(phoneText.getText().toString())) {
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText.getText().toString()));
            startActivity(intent);
        }
    }

    /**
     * 请求分享积分
     */
    void requestShareScore() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-SHAREJIFEN");
        params.put("m_uid", userInfo.userId);
        params.put("m_session", userInfo.session);
        serverRequest.request(params, this);
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Routes by request name. The detail result is posted with codes 1 and 1001, which
        // resultHandler handles; the share-score result uses 2 and 1002.
        if ("HOUSE-GROUPBUYDETAIL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, resultHandler, 1).setSuccessWhat(1001).send(1);
        } else if ("HOUSE-SHAREJIFEN".equals(method)) {
            MessageDispatcher.create().prepare(result, state, resultHandler, 2).setSuccessWhat(1002).send(2);
        }
    }
}
