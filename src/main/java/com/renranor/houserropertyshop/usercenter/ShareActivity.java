/*
 * Invite-friends screen: it shows the user's recommendation code, sizes the top image, and builds
 * the same share content for QQ, WeChat and WeChat Moments before passing it to ShareUtils.
 * setupViews registers with the default EventBus and onDestroy unregisters. While the screen
 * lives, share results arrive as ValueHolder events and are shown as toasts. The subclass
 * ShareActivity_ assigns the fields before setupViews runs.
 */
package com.renranor.houserropertyshop.usercenter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.ValueHolder;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.share.ShareModel;
import com.renranor.houserropertyshop.share.ShareUtils;
import com.zhl.library.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 邀请好友页面
 */
public class ShareActivity extends BaseActivity implements ResultCallback {

    // 服务器请求器
    ServiceInvoker serverRequest;

    // 用户信息缓存
    UserInfo userInfo;

    // 邀请图片
    ImageView topImage;

    // 邀请码
    TextView inviteCodeText;

    // 标题
    TextView titleText;

    /**
     * 初始化布局
     */
    void setupViews() {
        titleText.setText("邀请好友");
        // recomCode is shown as stored; userInfo must already be non-null here.
        inviteCodeText.setText(userInfo.recomCode);

        // The 15-unit margins on each side match the 30 units subtracted from the width. With
        // screenWidth 1080 and density 3, padding is 45, width 990 and height (990*2)/3 = 660, a
        // 3:2 box. The int casts truncate.
        int padding = (int) (15 * App.screenDensity);
        int width = (int) (App.screenWidth - 30 * App.screenDensity);
        int height = (width * 2) / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(padding, padding, padding, padding);
        topImage.setLayoutParams(layoutParams);

        // Pairs with the unregister in onDestroy; events reach onEventMainThread only between the
        // two.
        EventBus.getDefault().register(this);
    }


    /**
     * 关闭页面
     */
    void closeActivity() {
        finish();
    }

    /**
     * 分享到QQ
     */
    void shareToQq(){
        ShareModel shareContent = new ShareModel();
        // An empty recomCode falls back to a fixed placeholder code, so the title never ends with
        // a blank code.
        if (ToastUtil.isEmpty(userInfo.recomCode)) {
            shareContent.setTitle("买买公会  我的邀请码：maimai");
        } else {
            shareContent.setTitle("买买公会  我的邀请码：" + userInfo.recomCode);
        }

        shareContent.setText("加入买买公会，一起互助共赢");
        shareContent.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.renranor.houserropertyshop");
        shareContent.setImageUrl("http://203.0.113.10/HouseRropertyShopAppServer/fenxiang/tubiao.png");
        // Only the platform name differs between the three share methods; the content and the
        // other arguments are the same.
        ShareUtils.showShareDialog(ShareActivity.this,
                QQ.NAME,
                false,
                shareContent);
    }

    /**
     * 分享到微信
     */
    void shareToWechat() {


        ShareModel shareContent = new ShareModel();
        if (ToastUtil.isEmpty(userInfo.recomCode)) {
            shareContent.setTitle("买买公会  我的邀请码：maimai");
        } else {
            shareContent.setTitle("买买公会  我的邀请码：" + userInfo.recomCode);
        }

        shareContent.setText("加入买买公会，一起互助共赢");
        shareContent.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.renranor.houserropertyshop");
        shareContent.setImageUrl("http://203.0.113.10/HouseRropertyShopAppServer/fenxiang/tubiao.png");
        ShareUtils.showShareDialog(ShareActivity.this,
                Wechat.NAME,
                false,
                shareContent);
    }


    /**
     * Required by ResultCallback; this screen sends no server requests, so nothing is handled
     * here.
     */
    @Override
    public void onResult(Map<String, Object> result,
                  String method,
                  int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ValueHolder valueHolder) {
        // "0", "1" and "2" map to failure, success and cancel toasts. Any other value, including
        // null, shows nothing, because equals is called on the literal.
        if ("0".equals(valueHolder.getValue())) {
            ToastUtil.showToast("分享失败");
        }
        if ("1".equals(valueHolder.getValue())) {
            ToastUtil.showToast("分享成功");
        }

        if ("2".equals(valueHolder.getValue())) {
            ToastUtil.showToast("分享取消");
        }


    }

    /**
     * 分享到朋友圈
     */
    void shareToMoments() {
        // Same content as shareToQq and shareToWechat; a change to the title, text or links must
        // be made in all three.
        ShareModel shareContent = new ShareModel();
        if (ToastUtil.isEmpty(userInfo.recomCode)) {
            shareContent.setTitle("买买公会  我的邀请码：maimai");
        } else {
            shareContent.setTitle("买买公会  我的邀请码：" + userInfo.recomCode);
        }

        shareContent.setText("加入买买公会，一起互助共赢");
        shareContent.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.renranor.houserropertyshop");
        shareContent.setImageUrl("http://203.0.113.10/HouseRropertyShopAppServer/fenxiang/tubiao.png");
        ShareUtils.showShareDialog(ShareActivity.this,
                WechatMoments.NAME,
                false,
                shareContent);
    }
}
