/*
 * Drives agent sign-up: the user fills a form, asks for an SMS code, may read the contract, then
 * submits. Each request is a parameter map tagged with JUDGEMETHOD and handed to httpRequester.
 * Replies return through onResult, which routes them via MessageDispatcher into messageHandler,
 * where the what code picks the UI reaction. A 4-character code made here is sent with the code
 * request and later compared with the typed code before registering. The countdown timer and
 * codeTv's clickable flag together stop the code button from being pressed again while a code is
 * pending.
 */
package com.renranor.houserropertyshop.home;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.zhl.library.util.CodeGenerator;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

public class RegisterManagerActivity extends BaseActivity implements ResultCallback {


    ServiceInvoker httpRequester;

    LoadingDialog loadingDialog;

    UserInfo userInfo;

    /**
     * Created on the thread that builds the activity, so replies raised on request threads are
     * handled on the UI thread, where views and dialogs may be touched. Codes 1 and 2 are the
     * non-success codes and 1001–1003 the success codes that onResult passes to MessageDispatcher.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> resultMap = (Map<String, Object>) msg.obj;

            if (resultMap != null) {
                Log.i("INFO", "mapobj:" + resultMap.toString());
            }
            // Called for every reply, including the verify-code reply, whose request never showed
            // the dialog.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast((String) resultMap.get("ERRORDESTRIPTION"));
                    break;
                case 2:
                    // A failed code request re-enables the button that sendVerifyCode disabled, so
                    // the user can retry without waiting for the timer.
                    codeTv.setClickable(true);
                    ToastUtil.showToast((String) resultMap.get("ERRORDESTRIPTION"));
                    break;
                case 1001:
                    ToastUtil.showToast((String) resultMap.get("ERRORDESTRIPTION"));
                    // Stores the submitted phone and password on the shared UserInfo before
                    // returning RESULT_OK to the caller.
                    userInfo.setConPhone(phoneEdt.getText().toString());
                    userInfo.setPassword(passwordEdt.getText().toString());
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1002:
                    ToastUtil.showToast("验证码发送成功");
                    // Started only once the code request succeeds; from then on the timer keeps
                    // codeTv unclickable for 60 seconds.
                    verifyCodeTimer.start();
                    break;
                case 1003:
                    // Cached so that later taps on the agreement text show the dialog without
                    // another request.
                    contractContent = (String) resultMap.get("content");
                    showContractDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the contract HTML in a modal dialog. OK ticks the agreement box and Cancel clears it,
     * so the box ends up matching the last choice made in the dialog.
     */
    private void showContractDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Content and size are set on the window after show(), because an AlertDialog installs its
        // own layout when first shown and would replace them.
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        window.setContentView(R.layout.dialog_rule);
        // Width leaves 40 dp of total margin and height is 80% of the screen; for example, a 1080
        // px wide screen at density 3 gives 1080 - 120 = 960 px.
        window.setLayout((int) (App.screenWidth - 40 * App.screenDensity), (int) (0.8 * App.screenHeight));
        AdvancedWebView webView = (AdvancedWebView) window.findViewById(R.id.webview);
        HtmlUtils.loadHtml(webView, contractContent);
        ((Button) window.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCheckBox.setChecked(true);
                dialog.dismiss();
            }
        });
        ((Button) window.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCheckBox.setChecked(false);
                dialog.cancel();
            }
        });
    }

    /**
     * Static handle to the live instance, set in initData and cleared in onDestroy.
     */
    public static Activity currentActivity;

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        if ("HOUSE-SPECIALREGISTER".equals(method)) {
            MessageDispatcher.create().
                    prepare(result, state, messageHandler, 1).setSuccessWhat(1001).send(1);
        } else if ("HOUSE-YANCODE".equals(method)) {
            MessageDispatcher.create().
                    prepare(result, state, messageHandler, 2).setSuccessWhat(1002).send(2);
        } else if ("HOUSE-REGISTCONTRACT".equals(method)) {
            MessageDispatcher.create().
                    prepare(result, state, messageHandler, 1).setSuccessWhat(1003).send(1);
        }
    }

    //分公司代码
    EditText companyCodeEdt;
    //经纪人分区
    EditText areaEdt;
    //店铺名称
    EditText shopNameEdt;
    //手机号码
    EditText phoneEdt;
    //设置密码
    EditText passwordEdt;
    //再次输入密码
    EditText passwordAgainEdt;
    //验证码
    EditText codeEdt;
    //姓名
    EditText nameEdt;

    TextView titleTv;

    TextView codeTv;

    TextView agreementTv;

    CheckBox agreementCheckBox;

    private String verifyCode;

    private String contractContent;

    /**
     * Runs once the views are bound; the timer counts 60 s in 1 s steps.
     */
    void initData() {
        currentActivity = this;
        titleTv.setText("经纪人注册");
        verifyCodeTimer = new VerifyCodeTimer(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance that has already replaced it
        // is not wiped when an older one is destroyed. The timer is cancelled so that its
        // callbacks stop writing to this activity's views.
        if (currentActivity == this) currentActivity = null;
        verifyCodeTimer.cancel();
    }

    void onBackClick() {
        finish();
    }

    /**
     * Fetches the contract only the first time; later taps reuse contractContent. The loading
     * dialog shown here is dismissed by messageHandler.
     */
    void onContractClick() {
        if (ToastUtil.isEmpty(contractContent)) {
            loadingDialog.show("获取中");
            requestContract();
        } else {
            showContractDialog();
        }
    }

    void requestContract() {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("JUDGEMETHOD", "HOUSE-REGISTCONTRACT");
        httpRequester.request(reqParams, this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast. Passwords
     * must be 6 to 20 characters inclusive: 5 fails the first length check, and 20 passes both.
     */
    void checkAndRegister() {
        if (!agreementCheckBox.isChecked()) {
            ToastUtil.showToast("请同意《用户使用协议》");
            return;
        }
        if (ToastUtil.isEmpty(companyCodeEdt.getText().toString())) {
            ToastUtil.showToast("请输入分公司代码");
            return;
        }
        if (ToastUtil.isEmpty(areaEdt.getText().toString())) {
            ToastUtil.showToast("请输入经纪人分区");
            return;
        }
        if (ToastUtil.isEmpty(shopNameEdt.getText().toString())) {
            ToastUtil.showToast("请输入店铺名称");
            return;
        }
        if (ToastUtil.isEmpty(nameEdt.getText().toString())) {
            ToastUtil.showToast("请输入姓名");
            return;
        }
        if (ToastUtil.isEmpty(phoneEdt.getText().toString())) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (ToastUtil.isEmpty(passwordEdt.getText().toString())) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        if (passwordEdt.getText().toString().length() < 6) {
            ToastUtil.showToast("密码不能少于六位");
            return;
        }
        if (passwordEdt.getText().toString().length() > 20) {
            ToastUtil.showToast("密码不能多于20位");
            return;
        }
        if (ToastUtil.isEmpty(passwordAgainEdt.getText().toString()) || !passwordAgainEdt.getText().toString().equals(passwordEdt.getText().toString())) {
            ToastUtil.showToast("两次密码输入不一致");
            return;
        }
        // verifyCode is set only in sendVerifyCode, so registration cannot pass here before a code
        // has been requested, and the typed code must match the latest one generated.
        if (ToastUtil.isEmpty(verifyCode) || !verifyCode.equals(codeEdt.getText().toString())) {
            ToastUtil.showToast("验证码不正确");
            return;
        }
        loadingDialog.show("注册中");
        requestRegister();

    }

    /**
     * Counts down the resend delay on codeTv, then restores the label and clickability when it
     * finishes.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeTv.setText("获取验证码");
            codeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeTv.setClickable(false);
            // Shows whole seconds left, rounded down: 45,300 ms left shows 45.
            codeTv.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    private VerifyCodeTimer verifyCodeTimer;

    /**
     * Sends every form field, including the typed code and the repeated password; the subclass
     * runs this on a background thread.
     */
    void requestRegister() {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("JUDGEMETHOD", "HOUSE-SPECIALREGISTER");
        reqParams.put("m_phoneno", phoneEdt.getText().toString());
        reqParams.put("m_password", passwordEdt.getText().toString());
        reqParams.put("m_agpassword", passwordAgainEdt.getText().toString());
        reqParams.put("m_agency", companyCodeEdt.getText().toString());
        reqParams.put("m_agencyarea", areaEdt.getText().toString());
        reqParams.put("m_shopname", shopNameEdt.getText().toString());
        reqParams.put("m_name", nameEdt.getText().toString());
        reqParams.put("m_code", codeEdt.getText().toString());
        httpRequester.request(reqParams, this);
    }

    void requestVerifyCode() {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("JUDGEMETHOD", "HOUSE-YANCODE");
        reqParams.put("m_phoneno", phoneEdt.getText().toString());
        // Sends the locally generated code together with the phone number and the company code
        // field.
        reqParams.put("m_code", verifyCode);
        reqParams.put("m_flag", "1");
        reqParams.put("m_invitecode", companyCodeEdt.getText().toString());
        reqParams.put("m_type", "0");
        httpRequester.request(reqParams, this);
    }

    void sendVerifyCode() {
        // 发送验证码
        String number = phoneEdt.getText().toString();
        // The button is disabled only after the number passes validation, so an invalid number
        // leaves it clickable.
        if (ToastUtil.isEmpty(number) || !ToastUtil.isMobileNumber(number)) {
            ToastUtil.showToast("请输入有效手机号码！");
            return;
        }
        codeTv.setClickable(false);
        // A fresh 4-character code replaces any earlier one, so checkAndRegister accepts only the
        // most recently requested code.
        verifyCode = CodeGenerator.getInstance().generate(4);
        requestVerifyCode();

    }

}
