/*
 * Shows one item's detail, fetched by id with a HOUSE-GROUPBUYDETAIL request, and lets the user
 * share it, buy it or dial its contact number. initViews sets up the header, decides whether the
 * buy button shows, sizes the picture and sends the detail request. The reply goes through
 * onResult and MessageDispatcher to handler, which fills the text views, loads the picture and
 * writes the HTML sections into the two WebViews. handler also stores the name, picture, price and
 * level limits that showShareDialog and onBuyClicked read later. Share outcomes arrive as
 * ValueHolder events over EventBus, and a successful share sends a HOUSE-SHAREJIFEN request.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.ValueHolder;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.share.ShareModel;
import com.renranor.houserropertyshop.popup.SharePopupWindow;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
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

public class OtherHuoDongDetailActivity extends BaseActivity implements
        ResultCallback {

    FrameLayout contentLayout;
    RelativeLayout headerLayout;
    TextView nameText;
    TextView feeText;
    TextView marketPriceText;
    TextView contactText;
    TextView phoneText;
    TextView startTimeText;
    TextView endTimeText;
    TextView levelText;
    ImageView picImage;
    ImageView shareImage;
    NoScrollListView relatedList;
    LinearLayout bottomLayout;
    TextView activityTimeText;
    WebView detailWebView;
    WebView noticeWebView;
    TextView buyButton;
    LinearLayout labelLayout;
    TextView detailTab;
    TextView activityTab;
    TextView sideTab;

    ServiceInvoker server;
    LoadingDialog loadingDialog;

    UserInfo user;

    // 团购id
    String id;
    /**
     * Passed unchanged to the order screen opened by onBuyClicked.
     */
    String type;

    private List<String> tagList = new ArrayList<>();

    /**
     * Shown in levelText after a detail reply. limitLevel2 is only kept for onBuyClicked.
     */
    private String limitLevel;

    private String limitLevel2;

    private SharePopupWindow shareDialog;

    /**
     * Detail replies use failure code 1 and success code 1001; share-points replies use 2 and
     * 1002. handler has cases only for 1 and 1001, so a share-points reply changes nothing on
     * screen.
     */
    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-GROUPBUYDETAIL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1001)
                    .send(1);
        } else if ("HOUSE-SHAREJIFEN".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 2)
                    .setSuccessWhat(1002)
                    .send(2);
        }
    }

    /**
     * Set from the detail reply and null until it arrives. showShareDialog and onBuyClicked read
     * these values as they stand at the time of the tap.
     */
    private String productName;

    private String picUrl;

    private String servicePrice;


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
                    productName = (String) result.get("m_name");
                    picUrl = (String) result.get("m_pic");
                    servicePrice = (String) result.get("m_servefee");
                    String marketPrice = (String) result.get("m_mprice");
                    String company = (String) result.get("m_busyaddress");
                    String phone = (String) result.get("m_busytel");
                    String contact = (String) result.get("m_busyname");
                    String start = (String) result.get("m_stime");
                    String end = (String) result.get("m_etime");
                    String detail = (String) result.get("m_deltailinfo");
                    String warmTips = (String) result.get("m_carefulinfo");
                    limitLevel = (String) result.get("m_limitlevel");
                    limitLevel2 = (String) result.get("m_limitlevel2");
                    String activityTime = (String) result.get("m_hdtime");
                    activityTimeText.setText(activityTime);

                    // The picture is loaded only when this runs on the main thread.
                    if (Util.isOnMainThread()) {
                        ImageLoader.getInstance(getApplicationContext()).loadImage(picUrl,
                                picImage, R.mipmap.empty_pic_bg,
                                R.mipmap.empty_photo);
                    }

                    nameText.setText(productName);
                    feeText.setText(servicePrice + "");
                    // The market price line is hidden when the reply has no value, so a bare
                    // prefix is never shown.
                    if (ToastUtil.isEmpty(marketPrice)) {
                        marketPriceText.setVisibility(View.GONE);
                        marketPriceText.setText("");
                    } else {
                        marketPriceText.setVisibility(View.VISIBLE);
                        marketPriceText.setText("市场价:" + marketPrice);
                    }
                    contactText.setText(contact + " "
                            + company);
                    phoneText.setText(phone);
                    startTimeText.setText(start);
                    endTimeText.setText(end);
                    levelText.setText(limitLevel);
                    // detail and warmTips are HTML fragments, rendered into detailWebView and
                    // noticeWebView.
                    HtmlUtils.loadHtml(detailWebView, detail);
                    HtmlUtils.loadHtml(noticeWebView, warmTips);

                    break;
            }
        }
    };


    /**
     * Requests the detail for id. The reply comes back through onResult; this is called from
     * initViews.
     */
    void loadDetail() {
        Map<String, Object> request = new HashMap<>();
        request.put("JUDGEMETHOD", "HOUSE-GROUPBUYDETAIL");
        request.put("m_tuid", id);

        server.request(request, this);
    }

    /**
     * Registers with EventBus here and onDestroy unregisters. The two must stay paired so the
     * activity is not left subscribed after it is destroyed.
     */
    void initViews() {
        EventBus.getDefault().register(this);
        headerLayout.setVisibility(View.VISIBLE);
        shareImage.setImageDrawable(getResources().getDrawable(R.mipmap.goods_icon_share));
        detailTab.setText("详情");
        activityTab.setText("活动");

        inflater = getLayoutInflater();
        initProgress(contentLayout);

        // Logged-out users see the buy button, so a tap can send them to login. Logged-in users
        // see it only when userRole is "1".
        Boolean isLogin = (Boolean) PreferenceHandler.get("other", "login_flag", 2);

        if (isLogin) {
            if ("1".equals(user.userRole)) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                buyButton.setVisibility(View.GONE);
            }
        } else {
            buyButton.setVisibility(View.VISIBLE);
        }
        // The picture height is two thirds of the screen width, in integer arithmetic: a width of
        // 1080 gives 1080 * 2 / 3 = 720.
        picImage.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth * 2 / 3));
        relatedList.setVisibility(View.GONE);
        sideTab.setVisibility(View.GONE);

        loadDetail();
    }

    /**
     * The share text and image come from the last detail reply, and the link carries id as its gid
     * parameter. The popup is anchored at the bottom of bottomLayout.
     */
    void showShareDialog() {
        ShareModel shareModel = new ShareModel();
        shareModel.setTitle("优品商城");
        shareModel.setText(productName);
        shareModel.setUrl("http://shop.example/web/checkgrouppublicgooddel.html?gid=" + id);
        shareModel.setImageUrl(picUrl);
        shareDialog = new SharePopupWindow(this, shareModel);
        shareDialog.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);

    }

    void goBack() {
        finish();
    }

    /**
     * Cancels background tasks tagged "detail" and "share" and drops the EventBus subscription
     * made in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll("detail", true);
        EventBus.getDefault().unregister(this);
        BackgroundExecutor.cancelAll("share", true);
    }

    /**
     * Handles share outcomes: "0" is failure, "1" success and "2" cancel; any other value does
     * nothing. Only success requests the share points.
     */
    @Subscribe
    public void onEventMainThread(ValueHolder event) {

        if ("0".equals(event.getValue())) {
            ToastUtil.showToast("分享失败");
        }
        if ("1".equals(event.getValue())) {
            ToastUtil.showToast("分享成功");
            requestSharePoints();
        }
        if ("2".equals(event.getValue())) {
            ToastUtil.showToast("分享取消");
        }
    }

    /**
     * When logged in, packs the title, picture, id and service price from the last detail reply
     * into a TuangouDetailListBean. It then opens the order screen with this screen's type.
     * Otherwise it opens login with flag 1.
     */
    void onBuyClicked() {
        Boolean isLogin = (Boolean) PreferenceHandler.get("other", "login_flag", 2);
        if (isLogin) {
            if (!ToastUtil.isEmpty(limitLevel2)) {
                if (ToastUtil.isEmpty(user.level) || "0".equals(user.level) || "无".equals(user.level)) {
                    if (limitLevel2.contains("无")) {
                    } else if (limitLevel2.contains("0")) {
                    } else {
                    }
                } else {
                    if (limitLevel2.contains(user.level)) {
                    } else {
                    }
                }
            }

            TuangouDetailListBean bean = new TuangouDetailListBean();
            bean.title = productName;
            bean.imgurl = picUrl;
            bean.id = id;
            bean.price = servicePrice;
            SureOderOthersActivity_.intentBuilder(OtherHuoDongDetailActivity.this)
                    .withBean(bean)
                    .extra("type", type).start();

        } else {
            LoginActivity_.intentBuilder(this).extra("flag", 1).start();
        }
    }

    /**
     * Reads the number back from phoneText, so it dials whatever the last reply put there.
     * ACTION_DIAL only opens the dialer with the number filled in and needs no call permission. An
     * empty number does nothing.
     */
    void onCallClicked() {
        if (!ToastUtil.isEmpty(phoneText.getText().toString())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText.getText().toString()));
            startActivity(intent);
        }

    }

    /**
     * Sends the user's id and session. onResult routes the reply with codes 2 and 1002.
     */
    void requestSharePoints() {
        Map<String, Object> request = new HashMap<>();
        request.put("JUDGEMETHOD", "HOUSE-SHAREJIFEN");
        request.put("m_uid", user.userId);
        request.put("m_session", user.session);

        server.request(request, this);
    }

}
