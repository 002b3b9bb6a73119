/*
 * Shows the profile fields held in userInfo and lets the user change the nickname through a dialog
 * or the head picture through an image picker. Each change builds a parameter map and passes it to
 * requestSender with this activity as the ResultCallback. onResult routes each answer by method
 * name into handler, which closes the loading dialog, updates userInfo and the views, and sets
 * RESULT_OK. Picked paths live in the static SelectedImages, which handleImagePicked, pickImage
 * and onDestroy share. The views and the three service fields must be set before initView runs,
 * because nothing here checks them for null.
 */
package com.renranor.houserropertyshop.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.home.ForgetPasswordActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.ImageLoader;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.BitmapUtil;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.RoundImageView;

import org.androidannotations.api.BackgroundExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.utils.SelectedImages;

public class UserInfoActivity extends BaseActivity implements ResultCallback {

    TextView titleView;
    TextView nicknameView;
    TextView phoneView;
    TextView idCardView;
    TextView nameView;
    TextView genderView;
    TextView bankView;
    TextView bankNoView;
    RoundImageView headImgView;

    UserInfo userInfo;

    ServiceInvoker requestSender;

    LoadingDialog loadingDialog;

    /**
     * nickname holds the value sent by updateNickname until case 1001 copies it into userInfo.
     * imageBase64 and imageTime carry the encoded picture from encodeImages to uploadImage, and
     * imageTime also reaches case 1002.
     */
    private String nickname, imageBase64, imageTime;

    /**
     * The handler is created while the activity is constructed, so it uses the main thread's
     * looper and handleMessage can update views. Its cases match the values onResult gives
     * MessageDispatcher: 1 shows the server's error text, while 1001 and 1002 apply a nickname or
     * picture change. Every message first closes the loading dialog, whatever its case.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    userInfo.setNickname(nickname);
                    ToastUtil.showToast("修改成功");
                    nicknameView.setText(nickname);
                    setResult(Activity.RESULT_OK);
                    break;
                case 1002:
                    String old = userInfo.headImg;
                    // The new name keeps the old path's directory and replaces the file name with
                    // the user id plus .png, so a/b/x.jpg with user id 42 gives a/b/42.png. With
                    // no slash, lastIndexOf gives -1, the prefix is empty, and the result is
                    // 42.png.
                    String newImg = old.substring(0, old.lastIndexOf("/") + 1)
                            + userInfo.userId + ".png";
                    userInfo.setHeadImg(newImg);
                    // The view is filled from the local file just picked, not from the new headImg
                    // path.
                    ImageLoader.getInstance(UserInfoActivity.this).loadImage(
                            SelectedImages.paths.get(0), headImgView);
                    userInfo.setHeadImgTime(imageTime);
                    setResult(Activity.RESULT_OK);
                    break;


            }
        }

        ;
    };

    void initView() {
        titleView.setText("个人信息");
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        // The SelectedImages fields filled in handleImagePicked are reset here. Pending requests are
        // cancelled under the ids UserInfoActivity_ uses for them, interrupting any already
        // running.
        super.onDestroy();
        SelectedImages.bitmaps.clear();
        SelectedImages.paths.clear();
        SelectedImages.count = 0;
        BackgroundExecutor.cancelAll("updateinfo", true);
        BackgroundExecutor.cancelAll("headimg", true);
    }

    /**
     * m_content carries the nickname that the dialog's OK button stored just before this call. The
     * answer arrives in onResult under the same JUDGEMETHOD name.
     */
    void updateNickname() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("JUDGEMETHOD", "HOUSE-UPDATEINFO");
        params.put("m_uid", userInfo.userId);
        params.put("m_session", userInfo.session);
        params.put("m_sign", "1");
        params.put("m_content", nickname);
        params.put("m_idnum", "");
        params.put("m_sex", "");
        requestSender.request(params, this);
    }

    void uploadImage() {
        // The timestamp is kept in the field so that case 1002 stores the same value that was sent
        // as m_imagetime.
        imageTime = String.valueOf(System.currentTimeMillis());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("JUDGEMETHOD", "HOUSE-UPDATEPICandroid");
        params.put("m_uid", userInfo.userId);
        params.put("m_session", userInfo.session);
        params.put("m_filepix", ".png");
        params.put("m_imagetime", imageTime);

        // Only the request name and time are logged: the user id and session stay out of the log,
        // and so does the Base64 image.
        Log.i("INFO", params.get("JUDGEMETHOD") + " " + imageTime);

        params.put("m_content", imageBase64);
        requestSender.request(params, this);
    }

    void onBackClick() {
        finish();
    }

    void onPasswordClick() {
        ForgetPasswordActivity_.intentBuilder(this).start();
    }

    void onChangeInfoClick() {
        ChangeUserInfoActivity_.createIntentBuilder(this).startForResult(10);
    }

    void onNicknameClick() {
        showNicknameDialog();
    }

    void onHeadImgClick() {
        pickImage();
    }

    /**
     * The views reload from userInfo only when the child screen returns result code 10. Any other
     * code, RESULT_OK included, leaves them unchanged.
     */
    void handleChangeInfoResult(int result) {
        if (result == 10)
            refreshUserInfo();
    }

    /**
     * On RESULT_OK the old selection is dropped and replaced by the picker's list, and each path
     * is encoded and uploaded at once. A cancelled pick leaves SelectedImages as it was.
     */
    void handleImagePicked(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            SelectedImages.bitmaps.clear();
            SelectedImages.paths.clear();
            SelectedImages.count = 0;
            SelectedImages.paths = data
                    .getStringArrayListExtra("select_result");
            if (SelectedImages.paths != null && !SelectedImages.paths.isEmpty()) {
                encodeImages(SelectedImages.paths);
            }
            // An empty list gets the placeholder Empty, which pickImage removes again before
            // handing the list back to the picker.
            if (SelectedImages.paths.size() < 1) {
                SelectedImages.paths.add("Empty");
            }
        }
    }

    private void refreshUserInfo() {
        // The picture loads only when this runs on the main thread; the text fields below are set
        // either way.
        if (Util.isOnMainThread())
            ImageLoader.getInstance(this.getApplicationContext()).loadImage(
                    UserInfoActivity.this, userInfo.headImg, headImgView,
                    userInfo.headImgTime, R.mipmap.empty_pic_bg,
                    R.mipmap.user_photo);
        if (!ToastUtil.isEmpty(userInfo.nickname))
            nicknameView.setText(userInfo.nickname);
        else
            nicknameView.setText("未完善");
        phoneView.setText(userInfo.phone);
        // The ID number shows only its first six characters followed by twelve asterisks, so an ID
        // starting ABCDEF appears as ABCDEF************.
        if (!ToastUtil.isEmpty(userInfo.idCardNo))
            idCardView.setText(userInfo.idCardNo.substring(0, 6)
                    + "************");
        else
            idCardView.setText("未完善");
        if (!ToastUtil.isEmpty(userInfo.username))
            nameView.setText(userInfo.username);
        else
            nameView.setText("未完善");
        // F and M map to the female and male labels; null or any other code shows the incomplete
        // label.
        if ("F".equals(userInfo.gender))
            genderView.setText("女");
        else if ("M".equals(userInfo.gender))
            genderView.setText("男");
        else
            genderView.setText("未完善");
        bankView.setText(userInfo.bankName);
        bankNoView.setText(userInfo.bankNo);
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {

        if ("HOUSE-UPDATEINFO".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001)
                    .send(1);
        } else if ("HOUSE-UPDATEPICandroid".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1002)
                    .send(1);
        }
    }

    /**
     * Each path is decoded, passed through BitmapUtil.process, compressed to JPEG at quality 60
     * and Base64-encoded with Base64.DEFAULT, which inserts line breaks. Every image starts its own
     * upload; one that cannot be decoded is skipped.
     */
    private void encodeImages(ArrayList<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            Bitmap bitmap = null;
            try {
                bitmap = SelectedImages.decodeSampled(paths.get(i));
                bitmap = BitmapUtil.process(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] bytes = baos.toByteArray();
            imageBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            // The dialog opens before the upload is dispatched, and the handler message that
            // answers the upload closes it.
            loadingDialog.show("提交中...");
            uploadImage();
        }
    }

    private void showNicknameDialog() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout on first show and would overwrite dialog_edittext. The EditText passed to
        // setView is therefore discarded, and the text is read from the layout's tv_info field.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final EditText inputEdit = new EditText(this);
        dialog.setView(inputEdit);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dialog_edittext);
        // The width is the screen width minus 60 density-scaled units, and the height is 200 of
        // them. At 1080 px wide and density 3 this gives 900 by 600 pixels.
        window.setLayout((int) (App.screenWidth - 60.0F * App.screenDensity),
                (int) (200.0F * App.screenDensity));
        final EditText inputEditTag = (EditText) window
                .findViewById(R.id.tv_info);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty entry shows a toast and keeps the dialog open. Otherwise the text is
                // saved to nickname before updateNickname reads it.
                if (ToastUtil.isEmpty(inputEditTag.getText().toString())) {
                    ToastUtil.showToast("不能为空");
                } else {
                    nickname = inputEditTag.getText().toString();
                    dialog.dismiss();
                    loadingDialog.show("修改中");
                    updateNickname();
                }
            }
        });
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void pickImage() {
        // Below API 16 no permission check is made. When the storage permission is missing, it is
        // requested with code 101 and the picker does not open on this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    101);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(UserInfoActivity.this);
            selector.showCamera(true);
            // At most one picture can be chosen, and origin passes the current selection as the
            // picker's starting list. Request code 2 routes the answer to handleImagePicked.
            selector.count(1);
            selector.multi();
            // Drop the trailing "Empty" placeholder before handing the selection over
            int size = SelectedImages.paths.size();
            if (size > 0 && "Empty".equals(SelectedImages.paths.get(size - 1)))
                SelectedImages.paths.remove(size - 1);
            selector.origin(SelectedImages.paths);
            selector.start(UserInfoActivity.this, 2);
        }
    }

    private void requestPermission(final String permission, String rationale,
                                   final int requestCode) {
        // A rationale dialog comes first when the system reports an earlier denial. Its OK button
        // makes the request, and its cancel button only closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(
                            R.string.mis_permission_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ActivityCompat.requestPermissions(
                                            UserInfoActivity.this,
                                            new String[]{permission},
                                            requestCode);
                                }
                            })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel,
                            null).create().show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, requestCode);
        }
    }
}
