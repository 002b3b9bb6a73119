/*
 * Opens the ShareSDK one-key share UI for a ShareModel and reports the outcome over EventBus.
 * showShareDialog configures the OnekeyShare dialog and attaches a result listener that posts a
 * ValueHolder code. It also attaches a customize callback that, once a platform is chosen, copies
 * the model's fields into that platform's share parameters. Fields are set only for WeChat, WeChat
 * Moments, Tencent Weibo, QQ, QZone and Sina Weibo.
 */
package com.renranor.houserropertyshop.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.ValueHolder;
import com.zhl.library.handler.LogHandler;

import java.util.HashMap;

public class ShareUtils {

    /**
     * 分享
     *
     * @param context
     * @param platform  具体分享平台，为null时不指定
     * @param silent    true显示编辑页面，false直接分享
     * @param shareModel
     */
    public static void showShareDialog(final Context context, String platform,
                                       boolean silent, final ShareModel shareModel) {
        OnekeyShare oks = new OnekeyShare();
        // The flag is negated: passing silent=true makes OnekeyShare non-silent, so the edit page
        // appears, while false shares straight away.
        oks.setSilent(!silent);
        // When platform is null, no single platform is fixed.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // shareModel must be non-null, or this toString call throws NullPointerException.
        LogHandler.tag("分享").debug("shareModel--：" + shareModel.toString());
        // 令编辑页面显示为Dialog模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        // 分享结果回调，通过EventBus发出：0失败，1成功，2取消
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                LogHandler.tag("分享").error("onError--:arg1--:"+action+",Throwable--:"+throwable.toString());
                // Subscribers to ValueHolder on the default bus receive "0" for an error, "1" for
                // completion and "2" for a cancel; nothing else tells these events apart from
                // other ValueHolder posts.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("0"));
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                LogHandler.tag("分享").debug("onComplete");
                org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("1"));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogHandler.tag("分享").debug("onCancel");
                org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("2"));
            }
        });

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if(Wechat.NAME.equals(platform.getName())) { 
					// WeChat is sent as a web-page share made of the title, text, imageUrl as the
					// picture, and url as the link.
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle(shareModel.getTitle());
					paramsToShare.setText(shareModel.getText());
					paramsToShare.setImageUrl(shareModel.getImageUrl());
					if("qr".equals(shareModel.getType())){//二维码分享
						paramsToShare.setUrl(shareModel.getUrl());
					}else{
						paramsToShare.setUrl(shareModel.getUrl());
					}

				} else if(WechatMoments.NAME.equals(platform.getName())) {//微信朋友圈
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);  
					paramsToShare.setTitle(shareModel.getTitle());
					paramsToShare.setText(shareModel.getText());
					paramsToShare.setImageUrl(shareModel.getImageUrl());
					if("qr".equals(shareModel.getType())) {
						paramsToShare.setUrl(shareModel.getUrl());
					} else {
						paramsToShare.setUrl(shareModel.getUrl());
					}
				} else if(TencentWeibo.NAME.equals(platform.getName())) { // 腾讯微博  
                    // Tencent Weibo gets only text and an image, with no title or link.
                    paramsToShare.setText(shareModel.getText());  
                    paramsToShare.setImageUrl(shareModel.getImageUrl());
                } else if(QQ.NAME.equals(platform.getName())) { //qq好友
                    paramsToShare.setTitle(shareModel.getTitle());  
					if("qr".equals(shareModel.getType())){//二维码分享
                    // QQ takes the link through titleUrl rather than url.
                    paramsToShare.setTitleUrl(shareModel.getUrl());
					}else{
					paramsToShare.setTitleUrl(shareModel.getUrl());
                    }
                    paramsToShare.setText(shareModel.getText());  
                    paramsToShare.setImageUrl(shareModel.getImageUrl());
                } else if(QZone.NAME.equals(platform.getName())) { //qq空间
                    paramsToShare.setTitle(shareModel.getTitle());  
                    if("qr".equals(shareModel.getType())){//二维码分享
                    paramsToShare.setTitleUrl(shareModel.getUrl());
					}else{
					paramsToShare.setTitleUrl(shareModel.getUrl());
                    }
                    paramsToShare.setText(shareModel.getText());
                    // QZone also names the app as the site, taken from the app_name resource
                    // through context.
                    paramsToShare.setSite(context.getString(R.string.app_name));
					if("qr".equals(shareModel.getType())){//二维码分享
                    paramsToShare.setTitleUrl(shareModel.getUrl());
					}else{
					paramsToShare.setSiteUrl(shareModel.getUrl());
                    }
                    paramsToShare.setImageUrl(shareModel.getImageUrl());
                } else if (SinaWeibo.NAME.equals(platform.getName())) { //SinaWeibo  
                	// Sina Weibo gets no title or link field, so a fixed link is appended to the
                	// text.
                	paramsToShare.setText(shareModel.getText() + " http://203.0.113.10/wbbs/wbbs.html");  
                    paramsToShare.setImageUrl(shareModel.getImageUrl());
                }
			}
		});
        // 启动分享GUI
         oks.show(context);
	}
}
