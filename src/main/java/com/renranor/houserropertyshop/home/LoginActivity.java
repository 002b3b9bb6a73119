/*
 * Signs a user in by phone number and password, and shows the registration rules on demand. Button
 * actions build request maps and pass them to requestSender with this activity as the callback.
 * onResult routes each reply by its method name into messageHandler, which runs on the main
 * thread. For a login reply, messageHandler copies the fields into userInfo, registers the push
 * alias and marks the app logged in; for a rules reply, it caches and shows the rules text.
 * LoginActivity_ sets the views, userInfo, requestSender, loadingDialog and entryFlag before
 * initView runs, so initView depends on that order.
 */
package com.renranor.houserropertyshop.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.jpush.AliasTagManager;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.HtmlUtils;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.handler.LogHandler;
import com.zhl.library.handler.PreferenceHandler;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.AdvancedWebView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements ResultCallback {


    ImageView logoImage;
    EditText phoneEdit;
    EditText passwordEdit;
    Button loginButton;
    /**
     * Read from the "flag" extra. A value of 1 makes every exit path only finish, returning to the
     * caller; any other value, 0 by default, also starts the home screen.
     */
    int entryFlag;

    String installFlag = "";
    UserInfo userInfo;//保存用户数据信息
    ServiceInvoker requestSender;
    LoadingDialog loadingDialog;
    /**
     * Rules text from the last successful HOUSE-REGISTCONTRACT reply. While it is empty,
     * onRuleClick fetches it; after that it is reused without another request.
     */
    private String ruleContent;
    /**
     * Runs on the main thread and receives the maps that onResult dispatches. The loading dialog
     * is dismissed for every message, whether it came from a login or a rules request.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the reply map that MessageDispatcher put into the message in onResult.
            Map<String, Object> responseData = (Map<String, Object>) msg.obj;
            loadingDialog.dismiss();
            // 1001 and 1002 are the success codes set in onResult. Code 1 shows the server's
            // error text.
            switch (msg.what) {
                case 1001:
                    // Each field is cast to String. A missing key gives null, and that null is
                    // passed on to userInfo unchanged.
                    String uid = (String) responseData.get("m_uid");
                    String session = (String) responseData.get("m_session");
                    String username = (String) responseData.get("m_username");
                    String headpic = (String) responseData.get("m_headpic");
                    String phone = (String) responseData.get("m_phone");
                    String nicheng = (String) responseData.get("m_nicheng");
                    String name = (String) responseData.get("m_name");
                    String idnum = (String) responseData.get("m_idnum");
                    String sex = (String) responseData.get("m_sex");
                    String type = (String) responseData.get("m_type");
                    String shopname = (String) responseData.get("m_shopname");
                    String shopname1 = (String) responseData.get("m_shopname1");
                    String imagetime = (String) responseData.get("m_imagetime");
                    String level = (String) responseData.get("m_level");
                    String spreadcode = (String) responseData.get("m_spreadcode");
                    String sname = (String) responseData.get("m_sname");
                    String sphone = (String) responseData.get("m_sphone");
                    String jifen = (String) responseData.get("m_jifen");
                    String reward = (String) responseData.get("m_reward");
                    // These two keys have no m_ prefix in the reply, unlike the others.
                    String invitenum = (String) responseData.get("invitenum");
                    String ordernum = (String) responseData.get("ordernum");
                    String wechat = (String) responseData.get("m_wechat");
                    String alipay = (String) responseData.get("m_alipay");
                    String agencyid = (String) responseData.get("m_agencyid");
                    String agencyarea = (String) responseData.get("m_agencyarea");
                    String bank = (String) responseData.get("m_bank");
                    String bankno = (String) responseData.get("m_bankno");
                    userInfo.setBankName(bank);
                    userInfo.setBankNo(bankno);

                    userInfo.setUserId(uid);
                    userInfo.setSession(session);
                    userInfo.setHeadImg(headpic);
                    userInfo.setPhone(phone);
                    userInfo.setNickname(nicheng);
                    userInfo.setUsername(name);
                    userInfo.setIdCardNo(idnum);
                    userInfo.setGender(sex);
                    // Types "0" and "2" both map to role "0", and "1" maps to "1". Any other
                    // value, including null, leaves whatever role userInfo already held.
                    if ("0".equals(type) || "2".equals(type)) {
                        userInfo.setUserRole("0");
                    }
                    if ("1".equals(type)) {
                        userInfo.setUserRole("1");
                    }

                    userInfo.setHeadImgTime(imagetime);
                    userInfo.setCompany(shopname);
                    userInfo.setAgencyId(agencyid);
                    userInfo.setAgencyArea(agencyarea);
                    userInfo.setShopName1(shopname1);
                    userInfo.setLevel(level);
                    userInfo.setRecomCode(spreadcode);
                    userInfo.setRecomPerson(sname);
                    userInfo.setRecomPhone(sphone);
                    userInfo.setJifen(jifen);
                    userInfo.setPrize(reward);
                    userInfo.setOrderNo(ordernum);
                    userInfo.setInviteNum(invitenum);

                    // The phone number becomes the push alias, with the single tag "android".
                    Set<String> set = new HashSet<>();
                    set.add("android");
                    jpushHelper.setAliasAndTags(phone, set);
                    //设置登录标记
                    PreferenceHandler.put("other", "login_flag", true);
                    // The stored login flag and App.loggedIn are set together, before the screen
                    // closes.
                    App.loggedIn = true;
                    // Same exit rule as goHome and the back key: only entryFlag 1 skips starting
                    // the home screen.
                    if (entryFlag != 1) {
                        HomeFragmentActivity_.intentBuilder(LoginActivity.this).start();
                    }
                    finish();
                    break;
                case 1:
                    // The error text is read from the ERRORDESTRIPTION key of the reply.
                    ToastUtil.showToast((String) responseData.get("ERRORDESTRIPTION"));
                    break;
                case 1002:
                    ruleContent = (String) responseData.get("content");
                    showRuleDialog();
                    break;
            }
        }
    };
    private AliasTagManager jpushHelper;

    /**
     * Called at the end of LoginActivity_.onViewChanged, after the views are found and userInfo is
     * injected; restoreAccount depends on both.
     */
    void initView() {
        jpushHelper = new AliasTagManager(this);
        installFlag = getInstallFlag();
        //设置logo图片的宽高（宽=高）
        int size = (int) ((App.screenHeight - 60 * App.screenDensity) * 5 / 14 / 2);
        logoImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        restoreAccount();
    }

    @Override
    public void onResult(Map<String, Object> result, String method, int state) {
        // the login response carries the session token and personal data, so it is not logged
        if (!"HOUSE-LOGIN".equals(method)) {
            LogHandler.tag(method).debug((Object) result.toString());
        }
        // Login replies succeed as what 1001 and rules replies as 1002. Replies with any other
        // method name are ignored.
        if ("HOUSE-LOGIN".equals(method)) {
            MessageDispatcher.create().prepare(result, state, messageHandler, 1).setSuccessWhat(1001).send(1);
        } else if ("HOUSE-REGISTCONTRACT".equals(method)) {
            MessageDispatcher.create().prepare(result, state, messageHandler, 2).setSuccessWhat(1002).send(2);
        }
    }

    /**
     * Asks for the registration rules text, whose reply returns through onResult as
     * HOUSE-REGISTCONTRACT. LoginActivity_ runs this body on a background task tagged getinfo.
     */
    void requestContract() {
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put("JUDGEMETHOD", "HOUSE-REGISTCONTRACT");
        requestSender.request(requestJson, this);
    }

    /**
     * Sends the two fields' text exactly as typed, without trimming. LoginActivity_ runs this body
     * on a background task tagged login.
     */
    void login() {
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put("JUDGEMETHOD", "HOUSE-LOGIN");
        requestJson.put("m_userid", phoneEdit.getText().toString());
        requestJson.put("m_password", passwordEdit.getText().toString());
        requestSender.request(requestJson, this);
    }

    /**
     * Checks the phone field first, then the password, and shows one toast for the first empty
     * one. Only when both are filled does it open the loading dialog and send the request;
     * messageHandler closes that dialog when any reply arrives.
     */
    void attemptLogin() {
        if (ToastUtil.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast("请输入手机号");
        } else if (ToastUtil.isEmpty(passwordEdit.getText().toString())) {
            ToastUtil.showToast("请输入密码");
        } else {
            loadingDialog.show("登录中");
            login();
        }
    }

    /**
     * Used by the left title button. With entryFlag 1 it only finishes, going back to whatever
     * screen opened the login.
     */
    void goHome() {
        if (entryFlag != 1) {
            HomeFragmentActivity_.intentBuilder(LoginActivity.this).start();
        }
        finish();
    }

    void openRegister() {
        // Request code 18 is matched in LoginActivity_.onActivityResult, which passes the outcome
        // to handleRegisterResult.
        RegisterActivity_.intentBuilder(LoginActivity.this).startForResult(18);
    }

    void onRuleClick() {
        // ruleContent stays null or empty until the first rules reply, so only the first click
        // costs a request.
        if (ToastUtil.isEmpty(ruleContent)) {
            loadingDialog.show("获取中");
            requestContract();
        } else {
            showRuleDialog();
        }
    }

    void openForgotPassword() {
        ForgetPasswordActivity_.intentBuilder(LoginActivity.this).start();
    }

    /**
     * A result code of 18 refills the fields from userInfo and logs in straight away with them.
     * Any other result code does nothing, and the intent is not read.
     */
    void handleRegisterResult(int resultCode, Intent intent) {
        if (resultCode == 18) {
            restoreAccount();
            loadingDialog.show("登录中");
            login();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These tags match the background tasks LoginActivity_ starts for login and
        // requestContract, so pending requests end with the screen. Passing true also interrupts
        // tasks already running.
        BackgroundExecutor.cancelAll("login", true);
        BackgroundExecutor.cancelAll("getinfo", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like goHome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (entryFlag != 1) {
                HomeFragmentActivity_.intentBuilder(LoginActivity.this).start();
            }
            finish();
        }
        return false;
    }

    /**
     * 恢复账号密码
     */
    private void restoreAccount() {
        // Each stored value goes through toString, and an empty one clears the field, so the
        // fields show exactly what userInfo holds or nothing.
        if (ToastUtil.isEmpty(userInfo.conPhone.toString())) {
            phoneEdit.setText("");
        } else {
            phoneEdit.setText(userInfo.conPhone.toString());
        }
        if (ToastUtil.isEmpty(userInfo.password.toString())) {
            passwordEdit.setText("");
        } else {
            passwordEdit.setText(userInfo.password.toString());
        }


    }


    public String getInstallFlag() {
        // Reads the value that setInstallFlag writes under the same preference name and key; 0 is
        // the default handed to PreferenceHandler.
        return (String) PreferenceHandler.get("SETTING_Infos_SJ", "is_newinstall_SJ", 0);
    }

    public void setInstallFlag() {
        // Only the OK button of the rules dialog writes this marker.
        PreferenceHandler.put("SETTING_Infos_SJ", "is_newinstall_SJ", "InStallEd");
    }

    //显示规则
    private void showRuleDialog() {
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would otherwise replace dialog_rule.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        // Touches outside the window do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        window.setContentView(R.layout.dialog_rule);
        // Width leaves 20 dp on each side and height is 80% of the screen. For example, 1080 x
        // 1920 px at density 3 gives 960 x 1536 px.
        window.setLayout((int) (App.screenWidth - 40 * App.screenDensity),
                (int) (App.screenHeight * 0.8));
        final AdvancedWebView webview = (AdvancedWebView) window.findViewById(R.id.webview);
        HtmlUtils.loadHtml(webview, ruleContent);
        Button okBtn = (Button) window.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting the rules stores the install marker; closing with the cancel button
                // leaves it unset.
                setInstallFlag();
                dialog.dismiss();
            }
        });

        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        // 对话框中取消监听
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }
}
