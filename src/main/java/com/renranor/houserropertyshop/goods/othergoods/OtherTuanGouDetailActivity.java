/*
 * Shows a group-buy detail screen. initViews prepares the header, the join button and the image
 * size, then loadDetail sends a HOUSE-GROUPBUYDETAIL request for id. Replies come back through
 * onResult and MessageDispatcher to the handler. Its success branch fills the views and stores the
 * name, picture, fee and level limits that sharing and ordering reuse later. Share results arrive
 * as EventBus ValueHolder events, and a success sends a HOUSE-SHAREJIFEN request. onDestroy
 * cancels the background tasks tagged "detail" and "share" and unregisters from EventBus.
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
import com.renranor.houserropertyshop.share.ShareModel;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.ValueHolder;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.popup.SharePopupWindow;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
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

public class OtherTuanGouDetailActivity extends BaseActivity implements ResultCallback {

    TextView title;
    TextView servefee;
    TextView price;
    TextView busyaddress;
    TextView busytel;
    TextView stime;
    TextView etime;
    TextView vip_tv;
    TextView activity_time_tv;


    ImageView topimg;

    FrameLayout framelayout;

    NoScrollListView lv;
    ImageView right_img;
    RelativeLayout right_btn;


    UserInfo user;
    ServiceInvoker server;
    String id;
    String type;
    LinearLayout parent;
    WebView webview;
    WebView webview2;

    TextView title_tv;
    TextView type_tv;

    TextView house_tv;

    TextView join_btn;

    LinearLayout lable_layout;

    /**
     * A new popup is created on each showShareDialog call.
     */
    private SharePopupWindow sharePopupWindow;

    private List<String> labels = new ArrayList<>();


    /**
     * Both are set from the detail reply. limitLevel is displayed in vip_tv, and limitLevel2 is
     * checked in onJoinClick.
     */
    private String limitLevel;
    private String limitLevel2;

    LoadingDialog loadingDialog;

    /**
     * These stay null until the detail reply arrives. A share or order started earlier carries
     * nulls.
     */
    private String goodsName;
    private String goodsServeFee;
    private String picurl;

    @Override
    public void onResult(final Map<String, Object> result, String method, int state) {
        // The method name selects the route. The handler treats what 1 as a failure and 1001 as a
        // success. It has no case for 2 or 1002, so share-points replies end in its default
        // branch.
        if ("HOUSE-GROUPBUYDETAIL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        }
        else if ("HOUSE-SHAREJIFEN".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 2).setSuccessWhat(1002).send(2);
        }
    }

    void initViews() {
        // Paired with the unregister in onDestroy. It must come before any share can post a
        // ValueHolder event.
        EventBus.getDefault().register(this);
        right_btn.setVisibility(View.VISIBLE);
        right_img.setImageDrawable(getResources().getDrawable(R.mipmap.goods_icon_share));
        title_tv.setText("详情");
        type_tv.setText("团购");
        inflater = getLayoutInflater();
        initProgress(framelayout);
        // When logged in, only users with role "1" see the join button. When logged out it is
        // always shown, and a tap then opens login.
        boolean loginFlag = (boolean) PreferenceHandler.get("other", "login_flag", 2);
        if (loginFlag) {
            if ("1".equals(user.userRole)) {
                join_btn.setVisibility(View.VISIBLE);
            } else {
                join_btn.setVisibility(View.GONE);
            }
        } else {
            join_btn.setVisibility(View.VISIBLE);
        }
        // The image height is two thirds of the screen width, for example 1080 wide gives 720
        // high.
        topimg.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth * 2 / 3));
        lv.setVisibility(View.GONE);
        house_tv.setVisibility(View.GONE);
        // Runs last, so initProgress has set up the framelayout before any reply calls showContent
        // or showEmpty.
        loadDetail();
    }

    void showShareDialog() {
        ShareModel shareModel = new ShareModel();
        shareModel.setTitle("示例商城");
        shareModel.setText(goodsName);
        // The shared link places the current id in the gid query parameter.
        shareModel.setUrl("http://shop.example/web/checkgrouppublicgooddel.html?gid=" + id);
        shareModel.setImageUrl(picurl);
        sharePopupWindow = new SharePopupWindow(this,shareModel);
        sharePopupWindow.showAtLocation(parent,
                Gravity.BOTTOM, 0, 0);
    }

    void loadDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("JUDGEMETHOD", "HOUSE-GROUPBUYDETAIL");
        // The goods id is sent as m_tuid. The reply reaches onResult under the method name
        // HOUSE-GROUPBUYDETAIL.
        params.put("m_tuid", id);
        server.request(params, this);

    }

    void goBack() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also interrupts tasks already running under each tag, not just queued ones.
        BackgroundExecutor.cancelAll("detail", true);
        EventBus.getDefault().unregister(this);
        BackgroundExecutor.cancelAll("share",true);
    }

    /**
     * 分享结果反馈
     */
    @Subscribe
    public void onEventMainThread(final ValueHolder valueHolder) {
        // "0", "1" and "2" mean failure, success and cancel. Only success asks for share points,
        // and any other value does nothing.
        if ("0".equals(valueHolder.getValue())) {
            ToastUtil.showToast("分享失败");
        }
        if ("1".equals(valueHolder.getValue())) {
            ToastUtil.showToast("分享成功");
            requestSharePoints();

        }
        if ("2".equals(valueHolder.getValue())) {
            ToastUtil.showToast("分享取消");
        }
    }

    void requestSharePoints() {
        Map<String, Object> arg = new HashMap<>();
        arg.put("JUDGEMETHOD","HOUSE-SHAREJIFEN");
        // Uses the user id and session from user, so the result depends on the current login.
        arg.put("m_uid", user.userId);
        arg.put("m_session", user.session);
        server.request(arg,this);
    }


    void onJoinClick() {
        boolean loginFlag = (boolean) PreferenceHandler.get("other", "login_flag", 2);
        if(loginFlag){
            // 等级限制只做判断，不拦截下单
            if (!ToastUtil.isEmpty(limitLevel2)) {
                if (!ToastUtil.isEmpty(user.level) && !"0".equals(user.level) && !"无".equals(user.level)) {
                    if (limitLevel2.contains(user.level)) {
                    }
                } else if (!limitLevel2.contains("无") && limitLevel2.contains("0")) {
                }
            }
            // Built from fields cached by the detail reply. The serve fee is sent as the order
            // price, and type is forwarded as an extra.
            TuangouDetailListBean bean = new TuangouDetailListBean();
            bean.title = goodsName;
            bean.imgurl = picurl;
            bean.id = id;
            bean.price = goodsServeFee;
            SureOderOthersActivity_.intentBuilder(this).withBean(bean).extra("type", type).start();
        }else{
            // Without a login flag the user is sent to login with flag 1 instead of ordering.
            LoginActivity_.intentBuilder(this).withFlag(1).start();
        }

    }

    void callBusy() {
        // The number is read from the busytel view that the detail reply filled. An empty view
        // means nothing happens. ACTION_DIAL only opens the dialer with the number filled in.
        if (!ToastUtil.isEmpty(busytel.getText().toString())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + busytel.getText().toString()));
            startActivity(intent);
        }

    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            final Map<String, String> map = (Map<String, String>) msg.obj;
            switch (msg.what) {
                case 1:
                    // Shows the server's ERRORDESTRIPTION text in the empty state.
                    showEmpty(map.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    showContent();
                    goodsName = map.get("m_name");
                    picurl = map.get("m_pic");
                    goodsServeFee = map.get("m_servefee");
                    String marketprice = map.get("m_mprice");
                    String busyaddress = map.get("m_busyaddress");
                    String busytel = map.get("m_busytel");
                    String busyname = map.get("m_busyname");
                    String start_time = map.get("m_stime");
                    String end_time = map.get("m_etime");
                    String deltailinfo = map.get("m_deltailinfo");
                    String bookingnotice = map.get("m_carefulinfo");
                    limitLevel = map.get("m_limitlevel");
                    String time = map.get("m_hdtime");
                    limitLevel2 = map.get("m_limitlevel2");
                    activity_time_tv.setText(time);

                    // Glide's check means the image loads only when this runs on the main thread.
                    if (Util.isOnMainThread()) {
                        ImageLoader.getInstance(getApplicationContext()).loadImage(picurl, topimg, R.mipmap.empty_pic_bg, R.mipmap.empty_photo);
                    }

                    OtherTuanGouDetailActivity.this.title.setText(goodsName);
                    // String concatenation turns a missing fee into the text "null".
                    OtherTuanGouDetailActivity.this.servefee.setText("" + goodsServeFee);
                    // An empty market price hides the view. A value such as "99" is shown as
                    // 市场价:99.
                    if (ToastUtil.isEmpty(marketprice)) {
                        OtherTuanGouDetailActivity.this.price.setText("");
                        OtherTuanGouDetailActivity.this.price.setVisibility(View.GONE);
                    } else {
                        OtherTuanGouDetailActivity.this.price.setVisibility(View.VISIBLE);
                        OtherTuanGouDetailActivity.this.price.setText("市场价:" + marketprice);
                    }
                    // The business name and address are joined with one space.
                    OtherTuanGouDetailActivity.this.busyaddress.setText(busyname + " " + busyaddress);
                    OtherTuanGouDetailActivity.this.busytel.setText(busytel);
                    OtherTuanGouDetailActivity.this.stime.setText(start_time);
                    OtherTuanGouDetailActivity.this.etime.setText(end_time);
                    OtherTuanGouDetailActivity.this.vip_tv.setText(limitLevel);
                    // Two separate web views render the detail HTML and the booking-notice HTML.
                    HtmlUtils.loadHtml(webview, deltailinfo);
                    HtmlUtils.loadHtml(webview2, bookingnotice);
                    break;
                default:
                    break;
            }
        }

    };
}
