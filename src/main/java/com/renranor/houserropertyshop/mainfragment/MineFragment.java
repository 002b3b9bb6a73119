/*
 * Shows the signed-in user's profile screen. refreshUserInfo reloads the stored profile into
 * userInfo and writes it to the bound views. For role "1" it also calls requestVipInfo, whose
 * reply comes back through onResult, is passed to handler as a message and fills the order,
 * points, reward, level and inviter views. A refresh happens when the tab becomes visible after
 * initViews, when the user-info screen opened with request code 10 returns RESULT_OK, and when a
 * NameHolder event arrives. MineFragment_ assigns userInfo, requestClient and loadingHelper in
 * onCreate and the view fields in onViewChanged, before it calls initViews.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseFragment;
import com.renranor.houserropertyshop.entities.NameHolder;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.usercenter.AboutActivity_;
import com.renranor.houserropertyshop.usercenter.CommonHelpActivity_;
import com.renranor.houserropertyshop.usercenter.IntegralRecordActivity_;
import com.renranor.houserropertyshop.usercenter.MyRecommenderActivity_;
import com.renranor.houserropertyshop.usercenter.NewsCenterActivity_;
import com.renranor.houserropertyshop.usercenter.RewardRecordActivity_;
import com.renranor.houserropertyshop.usercenter.ShareActivity_;
import com.renranor.houserropertyshop.usercenter.UserInfoActivity_;
import com.renranor.houserropertyshop.usercenter.order.MyCompanyActivity_;
import com.renranor.houserropertyshop.usercenter.order.OrderListActivity_;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.handler.PreferenceHandler;
import com.zhl.library.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements ResultCallback{

    TextView titleTv;

    TextView nameTv;

    TextView phoneTv;
    TextView jifenTv;

    TextView orderTv;
    TextView rewardTv;
    TextView myCodeTv;
    TextView myInviteTv;
    TextView companyTv;
    TextView inviteNumTv;

    TextView agencyIdTv;
    TextView shopNameTv;
    TextView agencyAreaTv;

    LinearLayout vipLayout;
    LinearLayout agentLayout;

    ImageView headImg;
    ImageView levelImg;

    /**标题返回按钮*/
    RelativeLayout leftBtn;

    /**
     * Profile object shared by refreshUserInfo, requestVipInfo, the reply handler and the quit
     * dialog; the handler also writes the VIP figures back into it through its setters.
     */
    UserInfo userInfo;

    /**
     * Starts true because setUserVisibleHint can be called before any view exists; until initViews
     * clears it, visibility changes do not call refreshUserInfo.
     */
    private boolean viewsPending = true;
    private EventBus eventBus = EventBus.getDefault();

    ServiceInvoker requestClient;

    LoadingDialog loadingHelper;
    /**
     * 功能描述:初始化界面
     */
    void initViews(){
        // Paired with eventBus.unregister(this) in onDestroy(). Between the two, the NameHolder subscriber below
        // refreshes the profile.
        eventBus.register(this);
        // 是否显示标题栏返回按钮
        leftBtn.setVisibility(View.GONE);
        titleTv.setText("");
        // Lets setUserVisibleHint refresh from now on, since the views this screen writes to are bound by this
        // point.
        viewsPending = false;
    }

    /**
     * Called only for request code 10, the code openUserInfo starts the user-info screen with;
     * only RESULT_OK reloads the profile, so backing out leaves the views unchanged, and data is
     * not read.
     */
    void handleActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            refreshUserInfo();
        }
    }



    /**
     * Reloads the stored profile into userInfo, then pushes it to the views. Role "1" shows
     * vipLayout and asks for VIP data, role "0" shows agentLayout, and any other role shows neither.
     * Layouts are only ever made visible here, never hidden again.
     */
    private void refreshUserInfo(){
        // Reloading first makes every field read below come from the stored profile rather than
        // from whatever userInfo held after its previous load.
        userInfo.loadUserInfo();
        Log.i("INFO", "刷新"+userInfo.userId + ":" + userInfo.headImg +"  等级 ："+userInfo.level);
        if ("1".equals(userInfo.userRole)) {
            // 请求：我的信息-最新邀请者
            requestVipInfo();
            // requestVipInfo only starts the request, so vipLayout becomes visible now, before the
            // reply fills in the order, points and reward counts.
            vipLayout.setVisibility(View.VISIBLE);
        }
        if ("0".equals(userInfo.userRole)) {
            agentLayout.setVisibility(View.VISIBLE);
        }
        // An empty nickname is replaced by the "未设置昵称" placeholder instead of leaving the name
        // line blank.
        if(ToastUtil.isEmpty(userInfo.nickname)){
            nameTv.setText("未设置昵称");
        }else{
            nameTv.setText(userInfo.nickname);
        }

        phoneTv.setText(userInfo.phone);
        myCodeTv.setText(userInfo.recomCode);
        companyTv.setText(userInfo.company);
        agencyIdTv.setText(userInfo.agencyId);
        shopNameTv.setText(userInfo.shopName1);
        agencyAreaTv.setText(userInfo.agencyArea);

        // The invite count is wrapped in parentheses, e.g. 3 is shown as "(3)".
        inviteNumTv.setText("(" + userInfo.inviteNum + ")");

        // The head image is loaded only when Util.isOnMainThread() holds; otherwise headImg keeps whatever it
        // showed before.
        if(Util.isOnMainThread()) {
            ImageLoader.getInstance(getActivity().getApplicationContext()).loadImage(getActivity(),
                    userInfo.headImg, headImg, userInfo.headImgTime, R.mipmap.empty_pic_bg, R.mipmap.user_photo);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // Only the VIP-info reply is handled; any other method reaching this callback is ignored.
        // The value matched is the same one requestVipInfo puts under JUDGEMETHOD, and handler
        // treats what 1001 as the success payload and what 1 as a failure.
        if ("HOUSE-PERSONCENTERVIP".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
        }
    }

    /**
     * 功能描述:数据结果分发
     */
    private Handler handler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that creates the fragment,
        // so the view updates below run there even when the request itself ran on a background
        // thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message here carries a Map in obj, and the loading dialog is dismissed before
            // branching, so failure and success both close it.
            Map map = (Map) msg.obj;
            loadingHelper.dismiss();
            switch (msg.what) {
                case 1:
                    // A failure only logs ERRORDESTRIPTION; the views keep their previous counts.
                    Log.i("INFO", "获取失败:" + (String) map.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    // All six reply fields go through NumberUtils.format before use, so the level
                    // below is compared as that formatted string.
                    String orderNum = NumberUtils.getInstance().format(map.get("ordernum"));
                    String jifen = NumberUtils.getInstance().format(map.get("jifen"));
                    String jiangli = NumberUtils.getInstance().format(map.get("jiangli"));
                    String invName = NumberUtils.getInstance().format(map.get("invitename"));
                    String invPhone = NumberUtils.getInstance().format(map.get("invitephone"));
                    String level = NumberUtils.getInstance().format(map.get("level"));
                    // The level badge is shown only for role "1"; any other role hides it.
                    if ("1".equals(userInfo.userRole)) {
                        levelImg.setVisibility(View.VISIBLE);
                        // The numeric cases have no break and fall into their "V" case, so "2" and
                        // "V2" both end with the v2 drawable set; any value outside the ten
                        // listed, e.g. "6", hides the badge.
                        switch (level) {
                            case "1":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v1)));
                            case "V1":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v1)));
                                break;
                            case "2":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v2)));
                            case "V2":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v2)));
                                break;
                            case "3":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v3)));
                            case "V3":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v3)));
                                break;
                            case "4":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v4)));
                            case "V4":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v4)));
                                break;
                            case "5":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v5)));
                            case "V5":
                                levelImg.setImageDrawable(getActivity().getResources().getDrawable((R.mipmap.v5)));
                                break;
                            default:
                                levelImg.setVisibility(View.GONE);
                                break;
                        }
                    }else{
                        levelImg.setVisibility(View.GONE);
                    }
                    // Counts are shown in parentheses, e.g. an order count of 4 reads "(4)".
                    orderTv.setText("("+orderNum+")");
                    jifenTv.setText("("+jifen+")");
                    // An empty reward becomes "0", so rewardTv reads "(0元)" and setPrize stores
                    // "0" as well.
                    if(ToastUtil.isEmpty(jiangli)){
                        jiangli = "0";
                    }
                    rewardTv.setText("("+jiangli+"元)");
                    // After display, the order count, points, reward and level from the reply are
                    // copied into userInfo.
                    userInfo.setOrderNo(orderNum);
                    userInfo.setJifen(jifen);
                    userInfo.setPrize(jiangli);
                    userInfo.setLevel(level);
                    // 邀请人
                    Log.i("INFO", "邀请人：" + invName + "    邀请人手机:" + invPhone);
                    // Without a phone only the inviter's name is shown; with one, a name A and
                    // phone 123 give "A(123)".
                    if (ToastUtil.isEmpty(invPhone)) {
                        myInviteTv.setText(invName);
                    } else {
                        myInviteTv.setText(invName + "(" + invPhone + ")");
                    }
                    break;
            }
        }
    };

    /**查询关于我的页面数据*/
    void requestVipInfo() {
        // JUDGEMETHOD selects the server operation that onResult later matches; m_uid and
        // m_session identify the signed-in user from userInfo.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("JUDGEMETHOD", "HOUSE-PERSONCENTERVIP");
        params.put("m_uid",userInfo.userId);
        params.put("m_session",userInfo.session);
        Log.i("INFO", "我的信息:" + params.get("JUDGEMETHOD") + ":" + params.get("m_uid"));
        // Passing this makes onResult the reply callback. MineFragment_ overrides requestVipInfo
        // to run this body on a background executor.
        requestClient.request(params, this);
    }

    /**打开用户中心*/
    void openUserInfo(){
        // Request code 10 is the one onActivityResult forwards to handleActivityResult.
        UserInfoActivity_.intent(this).startForResult(10);
    }

    /**打开积分查询列表*/
    void openIntegralRecord() {
        IntegralRecordActivity_.createIntentBuilder(this).start();
    }

    /**打开订单列表*/
    void openOrderList() {
        OrderListActivity_.intentBuilder(this).start();
    }

    /**打开奖励列表*/
    void openRewardRecord() {
        RewardRecordActivity_.getIntentBuilder(this).start();
    }

    /**打开消息中心*/
    void openNewsCenter() {
        NewsCenterActivity_.createBuilder(this).start();
    }

    /**打开我的邀请*/
    void openMyRecommender() {
        MyRecommenderActivity_.createBuilder(this).start();
    }

    /**打开我的公司*/
    void openMyCompany() {
        MyCompanyActivity_.intentBuilder(this).start();
    }

    /**打开分享*/
    void openShare() {
        ShareActivity_.getIntentBuilder(this).start();
    }

    /**打开消息盒子*/
    void openMsgCenter() {
        // openNewsCenter and openMsgCenter open the same news-center screen from two different
        // rows.
        NewsCenterActivity_.createBuilder(this).start();
    }

    /**打开常用帮助*/
    void openCommonHelp() {
        CommonHelpActivity_.createIntentBuilder(this).start();
    }

    /**打开关于我们*/
    void openAbout() {
        AboutActivity_.createIntentBuilder(this).start();
    }

    /**退出用户*/
    void onQuitClick(){
       showQuitDialog();
    }

    private void showQuitDialog(){
        // The dialog is shown before its content is set, because AlertDialog installs its own
        // layout when first shown; the later setContentView replaces that layout with dialog_hint.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dialog_hint);
        // The size is 260 by 120 density-independent units converted to pixels, e.g. a
        // screenDensity of 2.0 gives 520 by 240.
        window.setLayout(((int) (260 * App.screenDensity)), ((int) (120 * App.screenDensity)));

        Button okBtn = (Button) window.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag and the stored profile are cleared, then userInfo is reloaded so
                // the in-memory profile matches the cleared store before the login screen starts
                // and this activity finishes.
                PreferenceHandler.put("other", "login_flag", false);
                App.loggedIn = false;
                PreferenceHandler.clear("userinfo");
                userInfo.loadUserInfo();
                LoginActivity_.intentBuilder(getActivity()).extra("flag",0).start();
                getActivity().finish();
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the login state as it was.
                dialog.cancel();
            }
        });

    }
    /**
     * 功能描述：界面被用户看见时候刷新显示
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // Visibility triggers a refresh each time the tab is shown, but only once initViews has
        // run.
        if (isFragmentVisible && !viewsPending) {
            refreshUserInfo();
        }
    }

    @Subscribe
    public void onEventMainThread(NameHolder holder){
        // Any NameHolder event causes a full refresh; the holder's content is not read.
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
    }
}
