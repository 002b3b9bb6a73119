/*
 * Bottom share sheet with three platform buttons. The constructor wires the buttons and dims the
 * host activity straight away. Each button passes the stored ShareModel to
 * ShareUtils.showShareDialog with its platform's NAME constant and then dismisses. The dismiss
 * listener restores full opacity.
 */
package com.renranor.houserropertyshop.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.share.ShareModel;
import com.renranor.houserropertyshop.share.ShareUtils;

public class SharePopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private ShareModel shareModel;
    private LinearLayout momentsLayout, qqLayout, wechatLayout;

    /**
     * type-free share sheet; each platform button hands shareModel to ShareUtils for that
     * platform.
     */
    public SharePopupWindow(Activity activity, ShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_share, null);
        setContentView(contentView);

        initViews();
        setListeners();
        // 设置宽度
        setWidth(App.screenWidth);
        // 设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with setOutsideTouchable and the transparent background, an outside touch
        // closes the sheet and runs ShareDismissListener.
        setFocusable(false);
        // 动画效果
        setAnimationStyle(R.style.Animbottom);
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        // The window is dimmed as soon as the sheet is built, not when it is shown;
        // ShareDismissListener sets it back to 1.
        setBackgroundAlpha(0.5f);
        setOnDismissListener(new ShareDismissListener());
    }


    /**
     * ini views in layout
     */
    private void initViews() {
        momentsLayout = (LinearLayout) contentView.findViewById(R.id.pengyouquan);
        qqLayout = (LinearLayout) contentView.findViewById(R.id.qq_btn);
        wechatLayout = (LinearLayout) contentView.findViewById(R.id.wechat);
    }

    private void setListeners() {
        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three listeners make the same call and differ only in the platform name.
                // Dismissing right after handing over undoes the dimming.
                ShareUtils.showShareDialog(activity, WechatMoments.NAME, false, shareModel);
                dismiss();
            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.showShareDialog(activity, QQ.NAME, false, shareModel);
                dismiss();
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.showShareDialog(activity, Wechat.NAME, false, shareModel);
                dismiss();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window and applies it through setAttributes, since
     * the parameters object alone does not update the window.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    class ShareDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs on every close path (button, outside touch or an explicit dismiss), so the
            // dimming set in the constructor is always undone once the sheet closes.
            setBackgroundAlpha(1f);
        }
    }
}
