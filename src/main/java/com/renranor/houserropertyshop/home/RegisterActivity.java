/*
 * Handles sign-up. sendVerifyCode makes a code on the device and sends it to the server with the
 * phone number. submitRegister checks the form, including the typed code against that value, and
 * sends the registration. onContractClick fetches and shows the user agreement. Each reply reaches
 * onResult, which routes it through MessageDispatcher to messageHandler: codes 1 and 2 show the
 * server's error text, and 1001 to 1003 handle the three successes. A successful registration, or
 * RESULT_OK from the register-manager screen, ends this activity with result code 18.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.AdvancedWebView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements ResultCallback {


    EditText inviteCodeEdit, phoneEdit, passwordEdit, passwordAgainEdit,codeEdit;
    TextView titleView,codeButton,agreementView;
    CheckBox agreeCheckBox;

    UserInfo userInfo;
    ServiceInvoker requester;
    LoadingDialog loadingDialog;

    /**
     * The handler is created on the main thread, so view updates here are safe from background
     * replies. The loading dialog is dismissed for every message, even when none was shown. Only
     * the code request uses 2, so that case also makes codeButton clickable again after
     * sendVerifyCode disabled it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            if (map!=null) {
                Log.i("INFO", "mapobj:" + map.toString());
            }
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                case 2:
                    if (msg.what == 2)
                        codeButton.setClickable(true);
                    ToastUtil.showToast((String) map.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    ToastUtil.showToast((String) map.get("ERRORDESTRIPTION"));
                    // Saves the entered phone and password into the shared UserInfo before closing
                    // with result 18.
                    userInfo.setConPhone(phoneEdit.getText().toString());
                    userInfo.setPassword(passwordEdit.getText().toString());
                    setResult(18);
                    finish();
                    break;
                case 1002:
                    ToastUtil.showToast("验证码发送成功");
                    // Starts the 60-second lock. codeButton stays unclickable from sendVerifyCode
                    // until onFinish.
                    countDownTimer.start();
                    break;
                case 1003:
                    // Cached so later agreement taps reuse the text without another request.
                    contractContent= (String) map.get("content");
                    showContractDialog();
                    break;
            }
        }
    };
    private String verifyCode;
    /**
     * Set in initViews. onDestroy clears it only if it still points at this instance, so a newer
     * instance stays registered.
     */
    public static Activity currentActivity;
    private CodeCountDownTimer countDownTimer;

    void initViews(){
        currentActivity=this;
        titleView.setText("会员注册");
        // Runs 60000 ms in 1000 ms steps, so onTick fires about once a second.
        countDownTimer=new CodeCountDownTimer(60000, 1000);
    }

    void openRegisterManager() {

        // Request code 19 is matched in RegisterActivity_.onActivityResult, which calls
        // onRegisterResult.
        RegisterManagerActivity_.intentBuilder(this).startForResult(19);
    }

    void onRegisterResult(int resultcode, Intent data) {

        // Only RESULT_OK closes this screen, passing on result 18, the same code a direct
        // registration gives. Any other result leaves the user here.
        if (resultcode == Activity.RESULT_OK) {
            setResult(18);
            finish();
        }
    }

    void goBack() {
        finish();
    }
    /**
     * Stops at the first failed check with a toast. The order is agreement, invite code, phone,
     * password, password length, confirmation, then verification code.
     */
    void submitRegister() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.showToast("请同意《用户使用协议》");
            return;
        }

        if (ToastUtil.isEmpty(inviteCodeEdit.getText().toString())) {
            ToastUtil.showToast("请填写邀请码");
            return;
        }

        if (ToastUtil.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast("请填写手机号");
            return;
        }
        if (ToastUtil.isEmpty(passwordEdit.getText().toString())) {
            ToastUtil.showToast("请填写密码");
            return;
        }

        // Length must be 6 to 20 inclusive. Five characters fail here, 21 fail below, and 6 and 20
        // pass.
        if (passwordEdit.getText().toString().length() < 6) {
            ToastUtil.showToast("密码不能少于六位");
            return;
        }
        if (passwordEdit.getText().toString().length() > 20) {
            ToastUtil.showToast("密码不能多于20位");
            return;
        }


        // An empty confirmation fails even when the password itself is filled in.
        if (ToastUtil.isEmpty(passwordAgainEdit.getText().toString()) || !passwordEdit.getText().toString().equals(passwordAgainEdit.getText().toString())) {
            ToastUtil.showToast("两次密码输入不一致");
            return;
        }
        // verifyCode is null until sendVerifyCode has run, so submitting before asking for a code
        // always lands here. The typed code must match exactly.
        if(ToastUtil.isEmpty(verifyCode)|| ToastUtil.isEmpty(codeEdit.getText().toString())
                || !verifyCode.equals(codeEdit.getText().toString())) {
            ToastUtil.showToast("验证码不正确");
        }
        else{
            // The dialog shows on the main thread. requestRegister then runs off it, and
            // messageHandler dismisses the dialog when the reply comes.
            loadingDialog.show("注册中");
            requestRegister();
        }
    }



    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // The method name in the reply selects the message codes. The code request uses 2 so that
        // its failure also frees the code button.
        if ("HOUSE-REGISTER".equals(method)) {
            MessageDispatcher.create().prepare(result, state, messageHandler, 1)
                    .setSuccessWhat(1001)
                    .send(1);

        }
        else if("HOUSE-YANCODE".equals(method)){
            MessageDispatcher.create().prepare(result, state, messageHandler,2)
                    .setSuccessWhat(1002)
                    .send(2);
        }
        else if("HOUSE-REGISTCONTRACT".equals(method)){
            MessageDispatcher.create().prepare(result, state, messageHandler,1)
                    .setSuccessWhat(1003)
                    .send(1);
        }

    }

    /**
     * Ensure any asynchronous operations get stopped if the Activity is
     * destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity == this) currentActivity = null;
        // Stops pending ticks, so onTick and onFinish no longer touch codeButton after destroy.
        countDownTimer.cancel();
        // These ids match the tasks RegisterActivity_ starts for requestRegister,
        // requestVerifyCode and requestContract.
        BackgroundExecutor.cancelAll("register", true);
        BackgroundExecutor.cancelAll("code", true);
        BackgroundExecutor.cancelAll("getinfo", true);
    }


    void requestRegister() {

        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-REGISTER");
        params.put("m_phoneno", phoneEdit.getText()
                .toString());
        params.put("m_password", passwordEdit.getText()
                .toString());
        params.put("m_agpassword", passwordAgainEdit.getText()
                .toString());
        params.put("m_invitecode", inviteCodeEdit.getText()
                .toString());
        params.put("m_code", codeEdit.getText().toString());

        requester.request(params, this);

    }
    void requestVerifyCode(){
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-YANCODE");
        params.put("m_phoneno", phoneEdit.getText()
                .toString());
        // Sends the code made on the device under m_code, with the phone and invite code.
        // submitRegister later compares what the user types against this same value.
        params.put("m_code", verifyCode);
        params.put("m_flag", "1");
        params.put("m_invitecode", inviteCodeEdit.getText()
                .toString());
        params.put("m_type", "1");

        requester.request(params, this);
    }
    void sendVerifyCode(){
        String phone= phoneEdit.getText().toString();

        if (ToastUtil.isEmpty(phone) || !ToastUtil.isMobileNumber(phone)) {
            ToastUtil.showToast("请输入有效手机号码！");

        }
        else if(ToastUtil.isEmpty(inviteCodeEdit.getText().toString())){
            ToastUtil.showToast("请输入邀请码");
        }
        else{
            // Disabled before the request so repeated taps cannot start more requests. It becomes
            // clickable again on a failed reply (code 2) or when the timer finishes.
            codeButton.setClickable(false);
            // Each send replaces the previous code, so only the latest one passes submitRegister.
            verifyCode= com.zhl.library.util.CodeGenerator.getInstance().generate(4);
            requestVerifyCode();
        }
    }


    void requestContract(){
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD", "HOUSE-REGISTCONTRACT");
        requester.request(params, this);

    }
    private String contractContent;
    void onContractClick(){
        // An empty cache means the text has not been fetched yet. The dialog then opens from
        // messageHandler once the reply arrives.
        if (ToastUtil.isEmpty(contractContent)) {
            loadingDialog.show("获取中");
            requestContract();
        }
        else
            showContractDialog();
    }

    private void showContractDialog() {

            // show() comes before getWindow().setContentView, so the custom layout replaces the
            // content AlertDialog sets up when it is shown.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);
            window.setContentView(R.layout.dialog_rule);
            // Width is the screen width minus 40 dp, and height is 80% of the screen height. For
            // example, 1080 px at density 3 gives 960 px wide, and a 1920 px screen gives 1536 px
            // high.
            window.setLayout((int) (App.screenWidth - 40.0F * App.screenDensity), (int) (0.8 * App.screenHeight));
        HtmlUtils.loadHtml((AdvancedWebView)window.findViewById(R.id.webview),contractContent);

            // 确认按钮：勾选协议并关闭对话框
            Button ok = (Button) window.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeCheckBox.setChecked(true);
                    dialog.dismiss();
                }
            });

            // 取消按钮
            Button cancel = (Button) window.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeCheckBox.setChecked(false);
                    // Declining clears the box even if the user had ticked it before.
                    dialog.cancel();
                }
            });

    }








    /**
     * Locks the code button while counting down. Each tick makes it unclickable again and shows
     * the whole seconds left, e.g. 59400 ms shows 59. onFinish restores the label and makes the
     * button clickable.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeButton.setText("获取验证码");
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setClickable(false);
            codeButton.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }

    }

}
