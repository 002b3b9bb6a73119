/*
 * Lets a user reset a password by phone. sendVerifyCode checks the number, creates a
 * four-character code on the device and requests a code message. submitReset checks the form
 * against that stored code and sends the reset, and both replies return through onResult. onResult
 * turns each reply into a Message for handler, which dismisses the loading dialog and shows the
 * outcome, starts the 60-second resend countdown or closes the screen. initView must run before
 * any reply or onDestroy, because it is what creates countDownTimer.
 */
package com.renranor.houserropertyshop.home;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements ResultCallback {

    TextView codeTv;
    EditText phoneEdit;
    EditText passwordEdit;
    EditText passwordAgainEdit;
    EditText codeEdit;

    private ForgetPasswordActivity.CodeCountDownTimer countDownTimer;
    /**
     * Holds the code that was last requested so submitReset can compare the user's entry with it;
     * it stays null until sendVerifyCode assigns it.
     */
    private String verifyCode;

    TextView titleTv;

    ServiceInvoker requester;
    LoadingDialog loadingDialog;

    /**
     * 异步更新ui
     */
    private Handler handler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The what codes pair with onResult: 1001 and 1 are the code request's success and
            // failure, 1002 and 2 the reset's; a failure reply is read for its text under
            // "ERRORDESTRIPTION".
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            super.handleMessage(msg);
            // Dismissed for every reply, including code sends, where the dialog was never shown.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast("验证码发送成功");
                    countDownTimer.start();
                    break;

                case 1:
                    // Re-enables the button that sendVerifyCode disabled, so the user can retry at
                    // once, since no countdown was started.
                    codeTv.setClickable(true);
                    ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
                    break;
                case 1002:
                    ToastUtil.showToast("修改成功");
                    finish();
                    break;
                case 2:
                    ToastUtil.showToast((String) result.get("ERRORDESTRIPTION"));
                    break;

                default:
                    break;
            }
        }

    };


    void initView() {
        titleTv.setText("忘记密码");
        // Runs 60 seconds in 1-second ticks; started only by a successful code send.
        countDownTimer = new ForgetPasswordActivity.CodeCountDownTimer(60 * 1000, 1000);
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeTv.setText("获取验证码");
            codeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: with 59,400 ms left the label shows 59. The
            // button stays unclickable until onFinish.
            codeTv.setClickable(false);
            codeTv.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    void goBack() {
        finish();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast; for example
     * "abc12" has five characters and fails the six-character minimum before the confirmation is
     * looked at. Only when every check passes is the dialog shown and the request sent, and
     * handler dismisses the dialog on the reply.
     */
    void submitReset() {
        if (ToastUtil.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast("请输入手机号");
        } else if (ToastUtil.isEmpty(passwordEdit.getText().toString())) {
            ToastUtil.showToast("请输入密码");
        } else if (passwordEdit.getText().toString().length() < 6) {
            ToastUtil.showToast("密码不能少于六位");
        } else if (passwordEdit.getText().toString().length() > 20) {
            ToastUtil.showToast("密码不能多于20位");
        } else if (ToastUtil.isEmpty(passwordAgainEdit.getText().toString()) || !passwordAgainEdit.getText().toString().equals(passwordEdit.getText().toString())) {
            ToastUtil.showToast("两次密码输入不一致");
        } else if (ToastUtil.isEmpty(verifyCode) || !verifyCode.equals(codeEdit.getText().toString())) {
            ToastUtil.showToast("验证码不正确");
        } else {
            loadingDialog.show("修改中");
            requestPasswordReset();
        }
    }

    /**
     * JUDGEMETHOD names the server operation and comes back as the method argument of onResult,
     * which is how the reply is told apart from a code request.
     */
    void requestPasswordReset() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD",
                "HOUSE-FINDPWD");
        params.put("m_phone", phoneEdit.getText().toString());
        params.put("m_password", passwordEdit.getText().toString());
        params.put("m_agpassword", passwordAgainEdit.getText().toString());
        params.put("m_code", codeEdit.getText().toString());
        requester.request(params, this);
    }

    /**
     * Routes by method name and ignores any other value; no view is touched here, because all UI
     * work is left to handler.
     */
    @Override
    public void onResult(Map<String, Object> result, String method,
                  int state) {
        if ("HOUSE-YANCODE".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 1)
                    .setSuccessWhat(1001).send(1);
        } else if ("HOUSE-FINDPWD".equals(method)) {
            MessageDispatcher.create().prepare(result, state, handler, 2)
                    .setSuccessWhat(1002).send(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick and onFinish from writing to a destroyed screen; the ids
        // match the background tasks the subclass runs both requests on.
        countDownTimer.cancel();
        BackgroundExecutor.cancelAll("password", true);
        BackgroundExecutor.cancelAll("code", true);
    }

    void requestVerifyCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("JUDGEMETHOD",
                "HOUSE-YANCODE");
        params.put("m_phoneno", phoneEdit.getText().toString());
        // The code made in sendVerifyCode is sent along so the server delivers that same value.
        params.put("m_code", verifyCode);
        params.put("m_flag", "2");
        params.put("m_invitecode", "");
        params.put("m_type", "");
        requester.request(params, this);
    }

    void sendVerifyCode() {
        String phone = phoneEdit.getText().toString();
        if (ToastUtil.isEmpty(phone) || !ToastUtil.isMobileNumber(phone)) {
            ToastUtil.showToast("请输入有效手机号码！");
        } else {
            // Disabled while the request is out; handler re-enables it on failure, and the
            // countdown's onFinish re-enables it after success.
            codeTv.setClickable(false);
            verifyCode = com.zhl.library.util.CodeGenerator.getInstance().generate(4);
            requestVerifyCode();
        }
    }
}
