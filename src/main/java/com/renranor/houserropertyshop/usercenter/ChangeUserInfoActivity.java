/*
 * Edits the signed-in user's name, ID card number, gender and bank details, and saves them through
 * the remote HOUSE-UPDATEINFO call. Saving validates the ID number, shows a loading dialog and
 * builds the request. The service answers through onResult on the thread that made the request,
 * and MessageDispatcher turns that answer into a message for the main-thread handler. The handler
 * closes the dialog and then either copies the edited fields into user and finishes, or shows the
 * error text. gender is shared by the ID watcher, the popup and the request, and holds "M", "F" or
 * "".
 */
package com.renranor.houserropertyshop.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.IdCardUtil;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ChangeUserInfoActivity extends BaseActivity implements ResultCallback {
    TextView titleView;

    TextView genderView;

    LinearLayout parentLayout;

    EditText nameView;

    EditText idCardView;

    EditText bankNoView;

    EditText bankView;

    /**
     * The subclass assigns invoker, progressDialog and user before onCreate runs.
     */
    ServiceInvoker invoker;
    LoadingDialog progressDialog;
    UserInfo user;

    private String gender="";
    //controls
    private GenderPopup genderPopup;

    private TextWatcher idCardWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String cardNo=idCardView.getText().toString();
            if(!ToastUtil.isEmpty(cardNo)) {
                String gendertag="";
                if(cardNo.length()==15){
                    gendertag=cardNo.substring(cardNo.length() - 1, cardNo.length());
                }
                if(cardNo.length()==18){
                    gendertag=cardNo.substring(cardNo.length() - 2, cardNo.length() - 1);
                }
                if ("1".equals(gendertag) || "3".equals(gendertag) || "5".equals(gendertag)|| "7".equals(gendertag)|| "9".equals(gendertag)) {
                    genderView.setText("男");
                    gender = "M";
                } else if ("0".equals(gendertag) || "2".equals(gendertag) || "4".equals(gendertag)|| "6".equals(gendertag)|| "8".equals(gendertag)) {
                    genderView.setText("女");
                    gender = "F";
                } else {
                    genderView.setText("");
                    gender = "";
                }
            }else {
                genderView.setText("");
                gender = "";
            }
        }
    };

    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main thread
     * and may touch views. Every message closes the loading dialog first.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String,Object> map= (Map<String, Object>) msg.obj;
            progressDialog.dismiss();
            switch (msg.what){
                // what 1 covers every failure: state 1 or 2, or state 0 with an ERRORCODE other
                // than "0000". The text shown comes from ERRORDESTRIPTION.
                case 1:
                    ToastUtil.showToast((String)map.get("ERRORDESTRIPTION"));
                    break;
                // Reached only when the server returned ERRORCODE "0000". The user object is
                // updated from the current fields and the screen closes with result code 10.
                case 1001:
                    user.setUsername(nameView.getText().toString());
                    user.setIdCardNo(idCardView.getText().toString());
                    user.setGender(gender);
                    user.setBankNo(bankNoView.getText().toString());
                    user.setBankName(bankView.getText().toString());

                    setResult(10);
                    finish();
                    break;
            }
        }
    };
    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if("HOUSE-UPDATEINFO".equals(method)){
            MessageDispatcher.create().prepare(result,state,handler,1).setSuccessWhat(1001).send(1);
        }
    }

    void populate(){
        titleView.setText("修改个人信息");
        // The watcher is added before the ID text is set, so setting the text derives a gender.
        // The stored gender below then overrides it, which keeps the saved value on screen. Stored
        // values may be "M"/"F" or "男"/"女" (male/female).
        idCardView.addTextChangedListener(idCardWatcher);
        nameView.setText(user.username);
        idCardView.setText(user.idCardNo);
        bankView.setText(user.bankName);
        bankNoView.setText(user.bankNo);
        if("M".equals(user.gender)||"男".equals(user.gender)){
            gender="M";
            genderView.setText("男");
        }else if("F".equals(user.gender)||"女".equals(user.gender)){
            gender="F";
            genderView.setText("女");
        }else {
            gender="";
            genderView.setText("");
        }
    }


    void goBack(){
        finish();
    }
    void showGenderPopup(){
        // A new popup is built on each tap; its constructor already dims the activity window to
        // half opacity, and dismissing the popup restores it.
        genderPopup=new GenderPopup(this);
        genderPopup.showAtLocation(parentLayout,Gravity.BOTTOM,0,10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending "update" tasks and allows a running one to be interrupted, so no request
        // starts after the screen is gone.
        BackgroundExecutor.cancelAll("update", true);
    }

    void validateAndSave(){
        // IdCardUtil.validate returns an error text, and a ParseException also counts as an error.
        // Saving goes on when the ID field is empty or the error text is empty. Example: an empty
        // field skips the check, while a non-empty field with any error shows the toast and stops.
        String idCardError="";
        try {
            idCardError= IdCardUtil.validate(idCardView.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            idCardError = "身份证格式不正确";
        }
        if(!(ToastUtil.isEmpty(idCardView.getText().toString())||ToastUtil.isEmpty(idCardError))){
            ToastUtil.showToast("身份证格式不正确");
            return;
        }

        progressDialog.show("修改中");
        submitUpdate();
    }

    void submitUpdate(){
        // Runs on a background task in the subclass, so the reply reaches onResult off the main
        // thread. An empty ID number and a gender of "" are sent as they are.
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("JUDGEMETHOD","HOUSE-UPDATEINFO");
        params.put("m_uid",user.userId);
        params.put("m_session",user.session);
        params.put("m_sign","2");
        params.put("m_content",nameView.getText().toString());
        params.put("m_idnum",idCardView.getText().toString());
        params.put("m_sex", gender);
        params.put("m_bank",bankView.getText().toString());
        params.put("m_bankno",bankNoView.getText().toString());
        invoker.request(params,this);
    }

    /**
     * Bottom sheet for picking a gender. A choice sets gender and genderView directly, and any
     * click, cancel included, closes the sheet.
     */
    public class GenderPopup extends PopupWindow implements View.OnClickListener {

        private View contentView;
        private Activity activity;
        public GenderPopup(Activity activity) {
            this.activity=activity;
            contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_changesex, null);
            setContentView(contentView);
            TextView maleText = (TextView) contentView.findViewById(R.id.mantext);
            // mantext sets "M" and maletext sets "F", as the onClick switch shows.
            TextView femaleText = (TextView) contentView.findViewById(R.id.maletext);
            TextView cancelView=(TextView) contentView.findViewById(R.id.cancel);

            maleText.setOnClickListener(this);
            femaleText.setOnClickListener(this);
            cancelView.setOnClickListener(this);

            //获取窗口管理器
            WindowManager windowManager = activity.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            //获取屏幕高度
            display.getHeight();
            int screenWidth = display.getWidth();

            //设置窗口尺寸
            this.setWidth(screenWidth);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            //设置相应的属性
            this.setFocusable(true);
            this.setAnimationStyle(R.style.Animbottom);
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.setOutsideTouchable(true);
            // Dimming happens when the popup is built, not when it is shown; DismissListener sets
            // the alpha back to 1.
            setBackgroundAlpha(0.5f);
            this.setOnDismissListener(new DismissListener());
        }
        public void setBackgroundAlpha(float alpha){
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mantext:
                    gender="M";
                    genderView.setText("男");
                    break;
                case R.id.maletext:
                    gender="F";
                    genderView.setText("女");
                    break;
            }
            dismiss();
        }

        class DismissListener implements OnDismissListener {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        }
    }
}
