/*
 * Modal progress dialog. show installs a custom progress layout in an AlertDialog, starts the
 * animation on its image and sets the message; dismiss cancels the dialog.
 */
package com.renranor.houserropertyshop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;

import org.androidannotations.annotations.EBean;

@EBean
public class LoadingDialog {
    /**
     * 进度图片的动画
     */
    Animation animation;
    private ImageView progressImage;
    private AlertDialog dialog;
    private Activity activity;

    /**
     * The context must be an Activity or the cast throws. Touches outside the dialog do not close
     * it.
     */
    public LoadingDialog(Context context) {
        this.activity = (Activity) context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss() {
        dialog.cancel();
    }

    public void show(String msg) {
        float density = activity.getResources().getDisplayMetrics().density;
        dialog.show();
        Window window = dialog.getWindow();
        // Content is set after show because the AlertDialog installs its own layout when first
        // shown.
        window.setContentView(R.layout.dialog_progress);
        // Width is 140 dp converted to pixels, e.g. 280 px at density 2.0.
        window.setLayout((int) (140 * density), WindowManager.LayoutParams.WRAP_CONTENT);
        progressImage = (ImageView) window.findViewById(R.id.progress_img);
        progressImage.startAnimation(animation);
        TextView promptMessage = (TextView) window.findViewById(R.id.tv_loadingmsg);
        if (promptMessage != null) {
            promptMessage.setText(msg);
        }
    }

}
