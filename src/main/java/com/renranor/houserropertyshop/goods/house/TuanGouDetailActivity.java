/*
 * Loads one group-buy offer from the server by its id and shows it, and lets the user share it,
 * call the merchant, pick one listed house and go on to the order screen. initViews sets up the
 * tabs, buy button and house list, then starts requestDetail on a background thread. onResult
 * hands each reply to MessageDispatcher, and the main-thread handler fills the fields and views
 * from it. Share outcomes arrive as ValueHolder events, and a success starts requestShareScore.
 * buildId, picUrl, goodsName, category and serviceFee are null until a detail reply is handled, so
 * clicks before that pass null values on.
 */
package com.renranor.houserropertyshop.goods.house;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_tuangoudetail)
public class TuanGouDetailActivity extends BaseActivity implements ResultCallback {

    /**
     * Intent extra that names the offer. It is sent as m_tuid in requestDetail, appended to the
     * share link, and passed to the order screen as "tgid".
     */
    @Extra
    String groupId;
    @ViewById
    ImageView coverImage;
    @ViewById
    TextView nameView;
    @ViewById
    TextView contactView;
    @ViewById
    TextView phoneView;
    @ViewById
    TextView startTimeView;
    @ViewById
    TextView endTimeView;
    @ViewById
    TextView marketPriceView;
    @ViewById
    TextView serviceFeeView;
    @ViewById
    TextView limitLevelView;
    @ViewById
    WebView detailWebView;
    @ViewById
    WebView noticeWebView;
    @ViewById
    TextView buyButton;
    @ViewById
    NoScrollListView houseListView;
    @ViewById
    LinearLayout labelContainer;
    @ViewById
    FrameLayout contentFrame;
    @ViewById
    TextView emptyView2;
    @ViewById
    ImageView shareIcon;
    @ViewById
    RelativeLayout shareLayout;

    @ViewById
    LinearLayout rootLayout;

    @ViewById
    TextView activityTimeView;
    // 标签名称
    private List<String> labels = new ArrayList<>();
    @Bean
    ServiceInvoker requester;
    @Bean
    UserInfo userInfo;
    @ViewById
    TextView detailTab;
    @ViewById
    TextView groupTab;
    @Bean
    LoadingDialog loadingDialog;

    /**
     * Replaced with a new list by fillSampleData and by bindHouseList. Only bindHouseList hands
     * its list to the adapter.
     */
    private List<TuangouDetailListBean> beanList;
    private TuangouDetailAdapter adapter;
    /**
     * These order and share values are set only in the 1001 branch of the handler.
     */
    private String buildId;
    private String picUrl;
    private String goodsName;
    private String category;
    private String serviceFee;
    private String limitLevel;

    /**
     * Tested with contains() in placeOrder, so it is treated as a string of level codes rather
     * than a single value.
     */
    private String secondLimitLevel;

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Maps each server method to handler codes. The group-buy detail posts 1001 on success
        // and 1 on failure. The share score posts 1002 or 2, and no case handles those beyond
        // dismissing the dialog.
        if ("HOUSE-GROUPBUYDETAIL".equals(method)) {

            // The dispatcher gets the reply map, the state and the handler, so all view updates
            // happen in handleMessage on the main thread. Method names other than these two are
            // ignored.
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001)
                    .send(1);
        } else if ("HOUSE-SHAREJIFEN".equals(method)) {

            MessageDispatcher.create().prepare(result, state, handler, 2).setSuccessWhat(1002).send(2);
        }
    }

    @AfterViews
    void initViews() {

        // Each register here needs the unregister in onDestroy. Without it EventBus keeps a
        // reference to the finished activity, and registering the same object twice throws.
        EventBus.getDefault().register(this);

        shareLayout.setVisibility(View.VISIBLE);
        shareIcon.setImageDrawable(getResources().getDrawable(R.mipmap.goods_icon_share));

        detailTab.setText("详情");
        groupTab.setText("团购");
        // The inherited inflater must be set before the adapter is built and before showLabels
        // inflates label views.
        inflater = getLayoutInflater();
        // The handler later calls showContent on success, or showEmpty with the server's error
        // description on failure.
        initProgress(contentFrame);

        // 根据身份显示 购买栏
        boolean isLogin = (boolean) PreferenceHandler.get("other", "login_flag", 2);
        // A logged-in user sees the buy button only when their role is "1". Logged-out users
        // always see it, so that placeOrder can send them to the login screen.
        if (isLogin) {
            String role = userInfo.userRole;
            if ("1".equals(role)) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                buyButton.setVisibility(View.GONE);

            }
        } else {
            buyButton.setVisibility(View.VISIBLE);

        }

        // Fixes the cover at a 3:2 ratio to the screen width. Multiplying before dividing keeps
        // integer precision: a width of 1080 gives 720, and 1081 gives 2162 / 3 = 720.
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth * 2 / 3));
        houseListView.setVisibility(View.VISIBLE);
        emptyView2.setVisibility(View.VISIBLE);

        fillSampleData();
        // The adapter starts from its own empty list, not from beanList, so rows appear only after
        // bindHouseList calls setData.
        adapter = new TuangouDetailAdapter(this, new ArrayList<TuangouDetailListBean>(), R.layout.i_tuangoudetail_listview,
                inflater);
        houseListView.setAdapter(adapter);
        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Clears every row's flag before setting the tapped one, so at most one row is
                // checked at a time. Tapping the checked row again keeps it checked.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    TuangouDetailListBean detailBean = adapter.getData().get(i);
                    detailBean.isCheck = false;
                }

                TuangouDetailListBean bean = adapter.getData().get(position);
                bean.isCheck = true;
                adapter.notifyDataSetChanged();
            }
        });


        // The request is started last because the handler's bindHouseList uses the adapter created
        // above.
        requestDetail();
    }

    /**
     * Builds two identical placeholder rows with four feature labels each into beanList.
     */
    private void fillSampleData() {
        beanList = new ArrayList<TuangouDetailListBean>();
        TuangouDetailListBean bean = new TuangouDetailListBean();
        bean.isCheck = false;
        bean.title = "阳光小区15栋809";
        bean.price = "8999.00";
        bean.content = "两市一厅 85㎡ 朝向东南";
        List<String> list = new ArrayList<>();
        list.add("南北通透");
        list.add("动静分离");
        list.add("户型正方");
        list.add("明厨明卫");
        bean.childList = list;
        TuangouDetailListBean bean2 = new TuangouDetailListBean();
        bean2.isCheck = false;
        bean2.title = "阳光小区15栋809";
        bean2.price = "8999.00";
        bean2.content = "两市一厅 85㎡ 朝向东南";
        List<String> list2 = new ArrayList<>();
        list2.add("南北通透");
        list2.add("动静分离");
        list2.add("户型正方");
        list2.add("明厨明卫");
        bean2.childList = list2;

        beanList.add(bean);
        beanList.add(bean2);
    }

    /**
     * Before the detail reply, goodsName and picUrl are still null here. The outcome of the share
     * is handled in onEventMainThread when a ValueHolder is posted.
     */
    @Click(R.id.right_btn)
    void showSharePopup() {
        ShareModel model = new ShareModel();
        model.setTitle("示例商城");
        model.setText(goodsName);
        model.setUrl("http://shop.example/web/checkgroupfcgooddel.html?gid=" + groupId);
        model.setImageUrl(picUrl);
        sharePopup = new SharePopupWindow(TuanGouDetailActivity.this, model);
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @Click(R.id.backBtn)
    void goBack() {
        finish();
    }

    @Click(R.id.buyButton)
    void placeOrder() {
        // The login flag is read again at click time, so a login finished after the screen opened
        // is picked up.
        boolean isLogin = (boolean) PreferenceHandler.get("other", "login_flag", 2);
        if (isLogin) {

            // 判断会员级别
            if (!ToastUtil.isEmpty(secondLimitLevel)) {
                String level = userInfo.level;
                if (!ToastUtil.isEmpty(level) && !"0".equals(level) && !"无".equals(level)) {
                    if (secondLimitLevel.contains(level)) {
                    }
                } else if (!secondLimitLevel.contains("无") && secondLimitLevel.contains("0")) {
                }
            }


            // The loop keeps the last checked row. Because the click listener allows only one,
            // that is the selected house. With no row checked, single stays true and an empty bean
            // goes out with type "1". A checked row goes out with type "2".
            TuangouDetailListBean bean = new TuangouDetailListBean();
            boolean single = true;
            for (int i = 0; i < adapter.getData().size(); i++) {
                TuangouDetailListBean detailBean = adapter.getData().get(i);
                if (detailBean.isCheck) {
                    single = false;
                    bean = adapter.getData().get(i);
                }
            }

            if (single) {
                SureOderActivity_.builder(TuanGouDetailActivity.this).setBean(bean).extra("buildid", buildId).extra("tgid", groupId).extra("pic", picUrl)
                        .extra("oneclass", category).extra("m_name", goodsName).extra("fwprice", serviceFee).extra("type", "1").start();
            } else {
                SureOderActivity_.builder(TuanGouDetailActivity.this).setBean(bean).extra("buildid", buildId).extra("tgid", groupId).extra("pic", picUrl)
                        .extra("oneclass", category).extra("m_name", goodsName).extra("fwprice", serviceFee).extra("type", "2").start();
            }
        } else

        {
            // Users who are not logged in go to the login screen with flag 1 instead of ordering.
            LoginActivity_.intentBuilder(TuanGouDetailActivity.this).withFlag(1).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts queued or running background tasks with these ids. The true argument lets
        // running tasks be interrupted.
        BackgroundExecutor.cancelAll("HOUSE-GROUPBUYDETAIL", true);

        EventBus.getDefault().unregister(this);
        BackgroundExecutor.cancelAll("share", true);
    }

    // 绑定房产目录数据
    private void bindHouseList(List<Map<String, Object>> list) {
        // Each server map becomes one row. The title joins building, unit and door numbers, so 15,
        // 2, 809 gives "15栋2单元809号". The content joins rooms, halls and area, so 3, 2, 85 gives
        // "3室2厅  85㎡". Every row starts unchecked, which drops any earlier selection.
        beanList = new ArrayList<TuangouDetailListBean>();
        for (int i = 0; i < list.size(); i++) {
            TuangouDetailListBean bean = new TuangouDetailListBean();
            bean.id = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("m_hid"));
            bean.isCheck = false;
            bean.title = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("m_buildingnum")) + "栋" + NumberUtils.getInstance()
                    .firstNonEmpty(list.get(i).get("m_unitnum")) + "单元" + NumberUtils.getInstance().firstNonEmpty(list.get(i)
                            .get("m_doorno")) + "号";
            bean.price = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("m_totalprice"));
            bean.content = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("m_roomnum")) + "室" + NumberUtils.getInstance()
                    .firstNonEmpty(list.get(i).get("m_hallnum")) + "厅" +
                    "  " + NumberUtils.getInstance().firstNonEmpty(list.get(i).get("m_areanum")) + "㎡";
            String label = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("m_label"));
            List<String> labels = new ArrayList<>();
            if (!ToastUtil.isEmpty(label)) {
                // split(",") drops trailing empty strings but keeps inner ones, so "a,,b" gives
                // three labels, one of them empty.
                String[] strings = label.split(",");
                for (String s : strings) {
                    labels.add(s);
                }
            }
            bean.childList = labels;
            bean.imgurl = NumberUtils.getInstance().firstNonEmpty(list.get(i).get("m_housepic"));
            beanList.add(bean);
        }

        adapter.setData(beanList);
        adapter.notifyDataSetChanged();
        // beanList was just created, so only the size test matters. An empty reply hides both the
        // list and emptyView2.
        if (beanList == null || beanList.size() == 0) {
            emptyView2.setVisibility(View.GONE);
            houseListView.setVisibility(View.GONE);
        } else {
            emptyView2.setVisibility(View.VISIBLE);
            houseListView.setVisibility(View.VISIBLE);
        }

    }

    // 添加标签
    private void showLabels() {
        // The container is cleared first because the full labels list is added again on each call.
        labelContainer.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            View labelView = inflater.inflate(R.layout.i_lable, null);
            TextView textView = (TextView) labelView.findViewById(R.id.tv);
            textView.setText(labels.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds a right margin of 7 dp converted to pixels. At density 3.0 that is 21 px, and
            // the cast truncates any fraction.
            params.setMargins(0, 0, (int) (7.0F * App.screenDensity), 0);
            labelView.setLayoutParams(params);
            labelContainer.addView(labelView);
        }
    }

    @Click(R.id.lianxiungView)
    void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
        // is needed. An empty number does nothing.
        if (!ToastUtil.isEmpty(phoneView.getText().toString())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneView.getText().toString()));
            startActivity(intent);
        }
    }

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

    @Background
    void requestDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-GROUPBUYDETAIL");
        params.put("m_tuid", groupId);
        requester.request(params, this);
    }

    @Background
    void requestShareScore() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-SHAREJIFEN");
        params.put("m_uid", userInfo.userId);
        params.put("m_session", userInfo.session);
        requester.request(params, this);
    }

    // 分享
    private SharePopupWindow sharePopup;

    /**
     * A Handler built with no Looper binds to the thread that creates it. This field initializer
     * runs while the activity is constructed on the main thread. The loading dialog is dismissed
     * for every message, including codes 2 and 1002, which no case handles.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message is expected to carry the reply map. Case 1 reads the server's error
            // description from it.
            Map<String, Object> map = (Map<String, Object>)msg.obj;
            loadingDialog.dismiss();

            switch (msg.what) {
                case 1:
                    // 请求失败
                    showEmpty((String)map.get("ERRORDESTRIPTION"));
                    break;
                case 1001:// 团购详情
                    showContent();
                    // 商品名称
                    goodsName = NumberUtils.getInstance().firstNonEmpty(map.get("m_name"));
                    // 图片url
                    picUrl = NumberUtils.getInstance().firstNonEmpty(map.get("m_pic"));
                    // 服务费
                    String fwf = NumberUtils.getInstance().firstNonEmpty(map.get("m_servefee"));
                    // 市场价
                    String mprice = NumberUtils.getInstance().firstNonEmpty(map.get("m_mprice"));
                    // 地址
                    String address = NumberUtils.getInstance().firstNonEmpty(map.get("m_busyaddress"));
                    // 联系人
                    String busyname = NumberUtils.getInstance().firstNonEmpty(map.get("m_busyname"));
                    // 号码
                    String busytel = NumberUtils.getInstance().firstNonEmpty(map.get("m_busytel"));
                    // 开始日期
                    String stime = NumberUtils.getInstance().firstNonEmpty(map.get("m_stime"));
                    // 结束日期
                    String etime = NumberUtils.getInstance().firstNonEmpty(map.get("m_etime"));
                    // 详细信息
                    String deltailinfo = NumberUtils.getInstance().firstNonEmpty(map.get("m_deltailinfo"));

                    // 注意事项
                    String carefulinfo = NumberUtils.getInstance().firstNonEmpty(map.get("m_carefulinfo"));

                    // 楼盘id
                    buildId = NumberUtils.getInstance().firstNonEmpty(map.get("m_buildid"));
                    // 类别
                    String cate = NumberUtils.getInstance().firstNonEmpty(map.get("m_oneclass"));

                    // 会员级别
                    limitLevel = NumberUtils.getInstance().firstNonEmpty(map.get("m_limitlevel"));

                    // 第二级会员级别
                    secondLimitLevel = NumberUtils.getInstance().firstNonEmpty(map.get("m_limitlevel2"));

                    NumberUtils.getInstance().firstNonEmpty(map.get("m_type"));

                    // 标签
                    String goodlabel = NumberUtils.getInstance().firstNonEmpty(map.get("m_goodlabel"));

                    // Read by direct cast rather than through firstNonEmpty, so the value must be
                    // a String or null.
                    String actCountTime = (String)map.get("m_hdtime");
                    activityTimeView.setText(actCountTime);

                    // 赋值
                    serviceFee = fwf;
                    // Labels are appended to the field list, and showLabels then rebuilds the
                    // container from the whole list.
                    if (!ToastUtil.isEmpty(goodlabel)) {
                        String[] strings = goodlabel.split(",");
                        for (String s : strings) {
                            labels.add(s);
                        }
                    }
                    showLabels();
                    // 显示限制级别
                    limitLevelView.setText(limitLevel);

                    // Turns the class code into the category text passed to the order screen as
                    // "oneclass". Codes outside "1" to "6" leave category unchanged.
                    switch (cate) {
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
                    // 商品名称
                    nameView.setText(goodsName);
                    // 封面
                    if (Util.isOnMainThread()) {
                        ImageLoader.getInstance(getApplicationContext()).loadImage(TuanGouDetailActivity.this.picUrl, coverImage);
                    }
                    // 服务费
                    serviceFeeView.setText(fwf);
                    // 市场价
                    if (ToastUtil.isEmpty(mprice)) {
                        marketPriceView.setText("");
                        marketPriceView.setVisibility(View.GONE);
                    } else {
                        marketPriceView.setVisibility(View.VISIBLE);
                        marketPriceView.setText("市场价:" + mprice);
                    }
                    // 联系人
                    contactView.setText(busyname + " " + address);
                    // 号码
                    phoneView.setText(busytel);
                    // startTimeView
                    startTimeView.setText(stime);
                    // endTimeView
                    endTimeView.setText(etime);
                    // 详细信息
                    HtmlUtils.loadHtml(detailWebView, deltailinfo);
                    // 注意事项
                    HtmlUtils.loadHtml(noticeWebView, carefulinfo);

                    // When the reply has no house list, the list keeps the state set in initViews.
                    List<Map<String, Object>> sourceList = (List<Map<String, Object>>)map.get("m_housesourcelist");

                    if (sourceList != null) {
                        bindHouseList(sourceList);
                    }
                    break;
            }
        }
    };
}
