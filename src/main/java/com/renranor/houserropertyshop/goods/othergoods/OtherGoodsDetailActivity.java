/*
 * Shows one goods item's detail. initViews sets up the header, the join button and the tag grid,
 * then calls loadGoodsDetail, which sends a HOUSE-GOODSDETAIL request. The reply comes back
 * through onResult and is posted to the handler, which fills the text, image, HTML and label
 * views. The name, picture and service fee kept from that reply feed the order screen in goToOrder
 * and the share card in showSharePopup. Share outcomes arrive as EventBus ValueHolder events; a
 * success calls reportShareScore, whose HOUSE-SHAREJIFEN reply also passes through onResult, and
 * the EventBus registration made in initViews is undone in onDestroy.
 */
package com.renranor.houserropertyshop.goods.othergoods;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.TuangouNameAdapter;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.TuangouDetailListBean;
import com.renranor.houserropertyshop.popup.SharePopupWindow;
import com.renranor.houserropertyshop.share.ShareModel;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.ValueHolder;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.widget.AutoNextLineLinearlayout;
import com.zhl.library.handler.PreferenceHandler;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.AdvancedWebView;
import com.zhl.library.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherGoodsDetailActivity extends BaseActivity implements ResultCallback{
    TextView titleTv;
    TextView nameTv;
    TextView priceTv;
    TextView marketPriceTv;
    TextView addressTv;
    TextView phoneTv;
    TextView describeTv;
    ImageView topImg;
    LinearLayout timeLayout;
    AutoNextLineLinearlayout labelLayout;
    AdvancedWebView detailWebView;
    AdvancedWebView remarkWebView;
    FrameLayout mainContainer;
    /**
     * Filled from the intent extra "id", as goodsType is from "type"; goodsId becomes m_gid in the
     * detail request and the gid parameter of the share link.
     */
    String goodsId;
    LinearLayout parentLayout;
    ImageView rightImg;
    NoScrollGridView goodsGrid;
    String goodsType;

    private SharePopupWindow sharePopup;//分享弹出
    TextView joinBtn;
    RelativeLayout rightBtn;

    private TuangouNameAdapter gridAdapter;

    ServiceInvoker requestHelper;
    UserInfo userInfo;

    private List<String> tagList;

    /**
     * goodsName, goodsPic and serviceFee are set only in the 1001 branch of the handler, so until
     * the detail reply arrives goToOrder and showSharePopup pass nulls.
     */
    private  String goodsName;
    private  String goodsPic;
    private  String serviceFee;

    /**
     * Created as a field on the main thread, so the no-argument Handler binds to the main looper
     * and handleMessage updates views there even when the request ran on a background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the reply map; what 1001 is the success code set in onResult for the
            // detail request and what 1 its failure code.
            Map<String,String> result= (Map<String, String>) msg.obj;
            Log.i("INFO","result:"+result.toString());
            switch (msg.what) {
                case 1001:
                    showContent();
                    //请求消息
                     goodsName=result.get("m_name");
                     goodsPic=result.get("m_pic");
                    String detail=result.get("m_deltailinfo");
                    String remark=result.get("m_carefulinfo");
                     serviceFee=result.get("m_servefee");
                    String priceRegion=result.get("m_priceregion");
                    String mPrice=result.get("m_price");
                    String contactName=result.get("m_busyname");
                    String address=result.get("m_busyaddress");
                    String phone=result.get("m_busytel");
                    String describe=result.get("m_servetext");
                    if(!ToastUtil.isEmpty(describe)){
                        describeTv.setVisibility(View.VISIBLE);
                        describeTv.setText(describe);
                    }else{
                        describeTv.setVisibility(View.GONE);
                    }

                    nameTv.setText(goodsName);
                    // The picture load is skipped when this check finds it is not on the main
                    // thread.
                    if(Util.isOnMainThread()) {
                        ImageLoader.getInstance(getApplicationContext()).loadImage(goodsPic, topImg, R.mipmap.empty_pic_bg, R.mipmap.empty_photo);
                    }
                    HtmlUtils.loadHtml(detailWebView,detail);
                    HtmlUtils.loadHtml(remarkWebView,remark);
                    priceTv.setText(priceRegion);
                    // A null or empty m_price hides the market price line and clears its text; a
                    // value of "99" is shown as "市场价:99".
                    if(ToastUtil.isEmpty(mPrice)){
                        marketPriceTv.setText("");
                        marketPriceTv.setVisibility(View.GONE);
                    }else {
                        marketPriceTv.setVisibility(View.VISIBLE);
                        marketPriceTv.setText("市场价:" + mPrice);
                    }

                    addressTv.setText(contactName+" "+address);
                    phoneTv.setText(phone);
                    String lable=result.get("m_goodlabel");
                    // The empty default means a missing or empty m_goodlabel adds no chips, while
                    // "a,b" splits into two chips.
                    String[] labelArr=new String[]{};
                    if(!ToastUtil.isEmpty(lable)){
                        labelArr=lable.split(",");
                    }
                    // Cleared first so a repeated detail reply replaces the chips instead of
                    // appending to them.
                    labelLayout.removeAllViews();
                    for(int i=0;i<labelArr.length;i++) {
                        View labelItem = inflater.inflate(R.layout.i_lable, null);
                        TextView labelTv=(TextView)labelItem.findViewById(R.id.tv);
                        labelTv.setText(labelArr[i]);
                        LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Right gap of 7 dp in pixels, truncated by the cast: with screenDensity 3
                        // it is 21 px, with 1.5 it is 10 px.
                        layoutParam.setMargins(0,0, (int) (7* App.screenDensity),0);
                        labelItem.setLayoutParams(layoutParam);
                        labelLayout.addView(labelItem);
                    }

                    break;
                case 1:
                    // On failure the content area shows the reply's ERRORDESTRIPTION text through
                    // showEmpty.
                    showEmpty(result.get("ERRORDESTRIPTION"));
                    break;
            }

        }
    };
    /**
     * Fixed two entries for goodsGrid; they do not depend on the detail reply.
     */
    private void initTags(){

        tagList=new ArrayList<String>();
        tagList.add("增强动力");tagList.add("涡轮增压");
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
         // Replies are routed by the JUDGEMETHOD name sent with the request: detail replies go to
         // handler codes 1001 and 1, share-score replies to 1002 and 2.
         if("HOUSE-GOODSDETAIL".equals(method)){
             MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
         }else if("HOUSE-SHAREJIFEN".equals(method)){
             MessageDispatcher.create().prepare(result, state, handler, 2).setSuccessWhat(1002).send(2);
        }
    }

    void initViews(){
         // Paired with the unregister in onDestroy; without it share results posted as ValueHolder
         // events never reach this screen.
         EventBus.getDefault().register(this);
        rightBtn.setVisibility(View.VISIBLE);
        rightImg.setImageDrawable(getResources().getDrawable(R.mipmap.goods_icon_share));
        // Must be set before the request is sent, because the 1001 branch inflates the label chips
        // with it.
        inflater=getLayoutInflater();
        initProgress(mainContainer);
        titleTv.setText("详情");
        Log.i("INFO","id:"+goodsId);
        // Logged in: join is shown only for userRole "1". Logged out: always shown, so a tap leads
        // to login.
        if((Boolean)PreferenceHandler.get("other", "login_flag", 2)) {
            if("1".equals(userInfo.userRole)){
                joinBtn.setVisibility(View.VISIBLE);
            }else{
                joinBtn.setVisibility(View.GONE);
            }
        }else{
            joinBtn.setVisibility(View.VISIBLE);
        }
        timeLayout.setVisibility(View.GONE);
        // Keeps the top image at a 3:2 ratio with integer division: a 1080 px wide screen gives
        // 1080 by 720.
        topImg.setLayoutParams(new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth*2/3));
        initTags();
        gridAdapter=new TuangouNameAdapter(this,tagList,R.layout.i_tuangoudetail_grid);
        goodsGrid.setAdapter(gridAdapter);
        // Sent last so every view and the grid adapter are ready before the reply can arrive.
        loadGoodsDetail();
    }

    void goBack(){
        finish();
    }

    //点击加入，未登录时跳转登录
    void goToOrder(){
        // Logged in, the order bean is built from the loaded detail, with serviceFee used as the
        // price, and goodsType is passed along; otherwise the login screen opens with flag 1.
        if((Boolean)PreferenceHandler.get("other", "login_flag", 2)){
            TuangouDetailListBean detailBean=new TuangouDetailListBean();
            detailBean.title=goodsName;
            detailBean.imgurl=goodsPic;
            detailBean.id=goodsId;
            detailBean.price=serviceFee;
            GoodsOderOtherActivity_.intentBuilder(this).setBean(detailBean).setType(goodsType).start();
        }else{
            LoginActivity_.intentBuilder(this).withFlag(1).start();
        }

    }

    /**
     * The share card uses goodsName as text and goodsPic as image, links to the goods page by
     * goodsId, and the popup is anchored to the bottom of parentLayout.
     */
    void showSharePopup(){
         ShareModel shareModel=new ShareModel();
        shareModel.setTitle("优选商城");
        shareModel.setText(goodsName);

        shareModel.setUrl("http://shop.example/web/checkpublicgooddel.html?gid="+goodsId);
        shareModel.setImageUrl(goodsPic);
        sharePopup=new SharePopupWindow(this,shareModel);
        //显示窗口
        sharePopup.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The reply returns through onResult, matched by the JUDGEMETHOD value "HOUSE-GOODSDETAIL".
     */
    void loadGoodsDetail(){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("JUDGEMETHOD", "HOUSE-GOODSDETAIL");
        params.put("m_gid", goodsId);
        requestHelper.request(params, this);
    }

    void dialPhone(){
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; while the phone text is empty nothing happens.
        if(!ToastUtil.isEmpty(phoneTv.getText().toString())) {
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneTv.getText().toString())));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tags "info" and "share" are the ones the background tasks for loadGoodsDetail and
        // reportShareScore run under, so pending or running requests are cancelled, with
        // interruption allowed, when the screen closes.
        org.androidannotations.api.BackgroundExecutor.cancelAll("info", true);
        org.androidannotations.api.BackgroundExecutor.cancelAll("share", true);
        EventBus.getDefault().unregister(this);
    }
    //事件
    @Subscribe
    public void onEventMainThread(ValueHolder valueHolder){
        // "0", "1" and "2" mean failure, success and cancel; only success reports share points,
        // and any other value does nothing.
        if("0".equals(valueHolder.getValue())){
            ToastUtil.showToast("分享失败");
        }
        if("1".equals(valueHolder.getValue())){
            ToastUtil.showToast("分享成功");
            //分享积分
                reportShareScore();
        }
        if("2".equals(valueHolder.getValue())){
            ToastUtil.showToast("分享取消");
        }
    }

    /**
     * Sends the logged-in user's id and session; the reply is routed through onResult under
     * "HOUSE-SHAREJIFEN".
     */
    void reportShareScore(){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("JUDGEMETHOD", "HOUSE-SHAREJIFEN");
        params.put("m_uid",userInfo.userId);
        params.put("m_session",userInfo.session);
        requestHelper.request(params,this);
    }
}
