/*
 * Shows one property listing. It requests the listing for houseId, then fills the header image,
 * title, price, address, licence row, HTML project section and a one-row grid of floor plans, and
 * lets the user share, file a report or book a viewing. Each request method sends a map through
 * requester with this activity as callback. onResult turns the reply into a handler message code,
 * and handleMessage applies the reply to the views. initView needs the view fields already bound,
 * registers for share events and starts the detail load, and onDestroy undoes both.
 */
package com.renranor.houserropertyshop.goods.house;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.ImageCardAdapter;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.ValueHolder;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.popup.SharePopupWindow;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.share.ShareModel;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.handler.PreferenceHandler;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.AdvancedWebView;
import com.zhl.library.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HouseDetailActivity extends BaseActivity implements ResultCallback
{
    
    View mainContainer;
    TextView titleView;
    TextView priceView;
    TextView addressView;
    TextView permissionView;
    AdvancedWebView webView;
    ImageView topImage;
    UserInfo info;
    Button reportButton;
    Button lookButton;
    ServiceInvoker requester;
    LinearLayout permissionLayout;
    RelativeLayout rightButton;
    LinearLayout parentLayout;
    LoadingDialog dialog;
    /**
     * These three are set only by a successful detail reply and reused by the report, viewing and
     * share actions, so they are null until then.
     */
    private String address;
    private String houseName;
    private String picUrl;
    private ImageCardAdapter houseTypeAdapter;
    private List<BuildingInfo> houseTypes;
    private String reportSign;
    private SharePopupWindow sharePopup;
    String houseId;
    NoScrollGridView houseTypeGrid;
    HorizontalScrollView scrollView;
    TextView titleText;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * reply posted here runs on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            Map result = (Map) message.obj;
            // Dismissed before the switch, for every code. That includes 1002, which has no case,
            // so a submit spinner never outlives any reply.
            HouseDetailActivity.this.dialog.dismiss();
            switch (message.what) {
                case 1:
                    // Code 1 comes only from a failed detail request (see onResult), so a failed
                    // load swaps the page for the empty state with the server's error text.
                    HouseDetailActivity.this.showEmpty((String) result.get("ERRORDESTRIPTION"));
                    break;
                case 2:
                    ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
                    // Only an exact match with this login-timeout text also opens the login
                    // screen. Any other error is just shown as a toast.
                    if ("登录超时，请重新登录！".equals(result.get("ERRORDESTRIPTION"))) {
                        LoginActivity_.intentBuilder(HouseDetailActivity.this)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                    }
                    break;
                case 1001:
                {
                    HouseDetailActivity.this.showContent();
                    HouseDetailActivity.this.picUrl = (String) result.get("m_picture");
                    HouseDetailActivity.this.houseName = (String) result.get("m_name");
                    HouseDetailActivity.this.address = (String) result.get("m_address");
                    String price = (String) result.get("m_price");
                    String projectPic = (String) result.get("m_projectpic");
                    String licence = (String) result.get("m_licence");
                    if (ToastUtil.isEmpty(licence)) {
                        HouseDetailActivity.this.permissionLayout.setVisibility(View.GONE);
                    } else {
                        HouseDetailActivity.this.permissionLayout.setVisibility(View.VISIBLE);
                        HouseDetailActivity.this.permissionView.setText(licence);
                    }
                    // The cover image loads only on the main thread; on any other thread topImage
                    // is left unchanged.
                    if (Util.isOnMainThread()) {
                        ImageLoader.getInstance(HouseDetailActivity.this.getApplicationContext())
                            .loadImage(HouseDetailActivity.this.picUrl, HouseDetailActivity.this.topImage);
                    }
                    HouseDetailActivity.this.titleView.setText(HouseDetailActivity.this.houseName);
                    HouseDetailActivity.this.priceView.setText(price);
                    HouseDetailActivity.this.addressView.setText(HouseDetailActivity.this.address);
                    HtmlUtils.loadHtml(HouseDetailActivity.this.webView, projectPic);
                    List list = (List) result.get("m_housetype");
                    // A missing m_housetype becomes an empty list, which gives an empty grid
                    // rather than a null error.
                    List houseTypeList = list == null ? new ArrayList<>() : list;
                    HouseDetailActivity.this.houseTypes = new ArrayList<>();
                    for (Map map : (List<Map>) houseTypeList) {
                        String id = (String) map.get("m_hid");
                        String name = (String) map.get("m_hname");
                        String housePic = (String) map.get("m_housepic");
                        // Room counts "3" and "2" give "3室2厅". A missing count becomes the text
                        // "null" through string concatenation.
                        String roomDesc = (String) map.get("m_roomnum") + "室" + (String) map.get("m_hallnum")
                            + "厅";
                        BuildingInfo houseType = new BuildingInfo();
                        houseType.picture = housePic;
                        houseType.name = name;
                        houseType.id = id;
                        houseType.content = roomDesc;
                        HouseDetailActivity.this.houseTypes.add(houseType);
                    }
                    HouseDetailActivity.this.houseTypeAdapter = new ImageCardAdapter(HouseDetailActivity.this,
                        HouseDetailActivity.this.houseTypes, R.layout.i_housetype);
                    HouseDetailActivity.this.houseTypeGrid.setAdapter(HouseDetailActivity.this.houseTypeAdapter);
                    // One column per floor plan keeps all plans in a single row, which the
                    // surrounding horizontal scroll view can scroll.
                    HouseDetailActivity.this.houseTypeGrid.setNumColumns(HouseDetailActivity.this.houseTypes.size());
                    // each column takes 2/7 of the screen width minus 20dp
                    int gridWidth = (int) ((App.screenWidth - 20.0F * App.screenDensity) * 2.0F / 7.0F
                        * HouseDetailActivity.this.houseTypes.size() + 0.0F * App.screenDensity);
                    // Example: on a 1080 px screen at density 3, each plan gets (1080 − 60) × 2 /
                    // 7 ≈ 291.4 px. Three plans give 874.3, cast down to 874 px. An empty list
                    // gives a width of 0.
                    HouseDetailActivity.this.houseTypeGrid.setLayoutParams(
                        new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case 1003:
                {
                    HouseDetailActivity.this.reportSign = (String) result.get("m_sign");
                    // Only the sign "0" counts as an accepted report and opens the report form
                    // with this listing's name, address and id. Any other value, or none, shows
                    // the failure toast.
                    if ("0".equals(HouseDetailActivity.this.reportSign)) {
                        ReportActivity_.intent(HouseDetailActivity.this).extra("name", HouseDetailActivity.this.houseName)
                            .extra("address", HouseDetailActivity.this.address)
                            .extra("id", HouseDetailActivity.this.houseId).start();
                        break;
                    }
                    ToastUtil.showToast("报备提交失败");
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onResult(Map<String, Object> result, String method, int state)
    {
        // The method names match the JUDGEMETHOD values sent by the request methods. A detail
        // failure uses code 1 (empty page), while the other two use 2 (toast only).
        if ("HOUSE-HOUSEDETAIL".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        } else if ("HOUSE-SHAREJIFEN".equals(method)) {
            // Success code 1002 has no case in handleMessage, so a granted share score only closes
            // the dialog.
            MessageDispatcher.create().prepare(result, state, handler, 2).setSuccessWhat(1002).send(2);
        } else if ("HOUSE-HOUSEDETAILREPORT".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 2).setSuccessWhat(1003).send(2);
        }
    }
    
    /**
     * position indexes the adapter list built in the 1001 branch. The grid has no items before
     * that reply, so no click can arrive earlier.
     */
    void openHouseType(int position)
    {
        HouseTypeDetailActivity_.intentFrom(this)
            .extra("id", houseTypeAdapter.getData().get(position).id).start();
    }
    
    void initView()
    {
        // Paired with the unregister in onDestroy, so share results reach this activity only while
        // it exists.
        EventBus.getDefault().register(this);
        rightButton.setVisibility(View.VISIBLE);
        rightImage.setImageDrawable(getResources().getDrawable(R.mipmap.goods_icon_share));
        Log.i("INFO", "id:" + houseId);
        inflater = getLayoutInflater();
        initProgress(mainContainer);
        
        // Logged out: only the look button is shown. Logged in: userRole "1" shows look and "0"
        // shows report. Other types leave the layout's own visibility.
        if (!(Boolean) PreferenceHandler.get("other", "login_flag", 2))
        {
            lookButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.GONE);
        }
        else
        {
            if("1".equals(info.userRole))
            {
                lookButton.setVisibility(View.VISIBLE);
            }
            
            if("0".equals(info.userRole))
            {
                reportButton.setVisibility(View.VISIBLE);
            }
        }
        titleText.setText("楼盘信息详情");
        topImage.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth,
                App.screenWidth * 2 / 3));
        // Called last so the buttons and title are set before any reply can arrive.
        loadDetail();
    }
    
    void loadDetail()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-HOUSEDETAIL");
        map.put("m_bid", houseId);
        // The reply comes back through onResult with this method name and ends up in handler case
        // 1001 or 1.
        requester.request(map, this);
    }
    
    void requestReport()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-HOUSEDETAILREPORT");
        // The report and share-score calls send the user id and session, which the detail call
        // does not.
        map.put("m_uid", info.userId);
        map.put("m_session", info.session);
        map.put("m_bid", houseId);
        requester.request(map, this);
    }
    
    void goBack()
    {
        finish();
    }
    
    ImageView rightImage;
    
    void showSharePopup()
    {
        // Before the detail reply arrives, houseName and picUrl are null, so a share at that point
        // carries no text or image.
        ShareModel model = new ShareModel();
        model.setTitle("示例房产");
        model.setText(houseName);
        model.setUrl("http://share.example/web/checkgooddel.html?bid="
                + houseId);
        model.setImageUrl(picUrl);
        sharePopup = new SharePopupWindow(this, model);
        
        // Anchored to the bottom edge of the root layout with no offset.
        sharePopup.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // These ids match the background task ids used for the three requests. Passing true also
        // lets tasks already running be interrupted.
        BackgroundExecutor.cancelAll("detail", true);
        EventBus.getDefault().unregister(this);
        BackgroundExecutor.cancelAll("share", true);
        BackgroundExecutor.cancelAll("getstate", true);
    }
    
    @Subscribe
    public void onEventMainThread(ValueHolder event)
    {
        // The event value "0" means failed, "1" succeeded and "2" cancelled. Only success goes on
        // to request share points.
        if ("0".equals(event.getValue())) {
            ToastUtil.showToast("分享失败");
        }
        if ("1".equals(event.getValue())) {
            ToastUtil.showToast("分享成功");
            addShareScore();
        }
        if ("2".equals(event.getValue())) {
            ToastUtil.showToast("分享取消");
        }
    }
    
    void submitReport()
    {
        // The dialog opens before the request starts, and the handler closes it when the report
        // reply arrives.
        dialog.show("提交中");
        requestReport();
    }
    
    void openShowHouse()
    {
        // A logged-out user is sent to login with flag 1 instead of the viewing page.
        if (!(Boolean) PreferenceHandler.get("other", "login_flag", 2)) {
            LoginActivity_.intentBuilder(this).extra("flag", 1).start();
        } else {
            ShowHouseActivity_.intent(this).extra("name", houseName).extra("address", address)
                .extra("id", houseId).start();
        }
    }
    
    /**
     * Runs only after a "1" share event. Its success reply maps to 1002, which the handler ignores
     * apart from closing the dialog.
     */
    void addShareScore()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("JUDGEMETHOD", "HOUSE-SHAREJIFEN");
        map.put("m_uid", info.userId);
        map.put("m_session", info.session);
        requester.request(map, this);
    }
}
