/*
 * Covers registering as a member, registering as an agent and resetting a forgotten password, plus
 * the register form's local checks. The test keeps the ShopServer from startServer so it can read
 * the SMS code the server issued for a phone and type it in as a user would. Screens started for a
 * result are taken from Robolectric's record of startActivityForResult, built with that intent,
 * and their result is handed back with receiveResult to drive the caller's result handling. Phone
 * numbers differ from test to test because every test registers against the same server.
 */
package com.renranor.houserropertyshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.home.ForgetPasswordActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.home.RegisterActivity_;
import com.renranor.houserropertyshop.home.RegisterManagerActivity_;
import com.renranor.houserropertyshop.stubserver.ShopServer;
import com.zhl.library.handler.PreferenceHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 39-41: register as a member or an agent, the forgotten password; the register form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Set once in startServer and shared by every test; sendCode uses it to read the code a phone
     * was sent.
     */
    private static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Builds the login screen directly with flag 1, not through the home tab, which passes flag 0.
     */
    private static Activity login() {
        return Robolectric.buildActivity(LoginActivity_.class,
                LoginActivity_.intentBuilder(RuntimeEnvironment.getApplication()).withFlag(1).get()).setup().get();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, which is an older one if this click shows none. This is why each
     * call in registerFormChecks expects a text that differs from the one before it.
     */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for the code and waits until the server has sent it. */
    private static String sendCode(Activity a, String phone) {
        set(a, R.id.phone_edt, phone);
        // Clearing the toasts first keeps the wait from being met by a success toast left over
        // from an earlier sendCode. ownCodeForAnotherPhoneIsRefused sends a code twice in a row.
        ShadowToast.reset();
        a.findViewById(R.id.code_tv).performClick();
        TestSupport.waitFor("the code sent", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Returns the code the server holds for that phone, which the test then types into the
        // form.
        return server.smsCode(phone);
    }

    private static void passwords(Activity a, String password, String again) {
        set(a, R.id.password_edt, password);
        set(a, R.id.password_again_edt, again);
    }

    @Test
    public void memberRegistersAndIsLoggedIn() {
        Activity login = login();
        // The login screen's right button starts registration for a result with request code 18.
        login.findViewById(R.id.right_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(18, started.requestCode);
        Intent intent = started.intent;
        Activity register = Robolectric.buildActivity(RegisterActivity_.class, intent).setup().get();
        set(register, R.id.invite_code_edt, "M001");
        String code = sendCode(register, "13712340001");
        // The server issues a four-character code.
        assertEquals(4, code.length());
        TextView codeTv = register.findViewById(R.id.code_tv);
        // Once a code is sent, the button shows a countdown. Idling the main looper for 61 seconds
        // runs it out and restores the button's label, so the countdown must end within that time.
        assertTrue(codeTv.getText().toString().endsWith("秒后重新发送"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", codeTv.getText().toString());
        passwords(register, "123456", "123456");
        set(register, R.id.code_edt, code);
        // Tapping the agreement text opens the agreement dialog; pressing its OK ticks the
        // agreement checkbox, which the next assertion relies on.
        register.findViewById(R.id.yhxy_tv).performClick();
        TestSupport.waitFor("the agreement dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(((CheckBox) register.findViewById(R.id.checkbox1)).isChecked());
        register.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor("the register screen to close", register::isFinishing);
        // Registration finishes with result code 18, the same number as the request code.
        assertEquals(18, shadowOf(register).getResultCode());
        // Handing result 18 back makes the login screen fill in the new phone, log in with it and
        // close. The stored profile then holds that phone with role "1".
        shadowOf(login).receiveResult(intent, 18, null);
        TestSupport.waitFor("the login to close", login::isFinishing);
        assertEquals("13712340001", ((EditText) login.findViewById(R.id.phone_edt)).getText().toString());
        assertEquals("13712340001", UserInfoManager.getInstance(login).phone);
        assertEquals("1", UserInfoManager.getInstance(login).userRole);
        // The password must not be kept in the userinfo preferences after this login.
        assertFalse(PreferenceHandler.getAll("userinfo").containsKey("m_password"));
    }

    @Test
    public void agentRegistersThroughTheMemberScreen() {
        Activity register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        // The member screen's right button starts the agent screen for a result with request code
        // 19.
        register.findViewById(R.id.right_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(19, started.requestCode);
        Intent intent = started.intent;
        Activity agent = Robolectric.buildActivity(RegisterManagerActivity_.class, intent).setup().get();
        set(agent, R.id.company_code_edt, "AG01");
        set(agent, R.id.area_edt, "盘龙区");
        set(agent, R.id.shop_name_edt, "北京路店");
        set(agent, R.id.name_edt, "赵六");
        // The agent screen uses the same phone, code button and code field ids as the member
        // screen, so sendCode works on both.
        String code = sendCode(agent, "13712340002");
        passwords(agent, "123456", "123456");
        set(agent, R.id.code_edt, code);
        ((CheckBox) agent.findViewById(R.id.checkbox1)).setChecked(true);
        agent.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor("the agent screen to close", agent::isFinishing);
        // The agent screen ends with RESULT_OK. Given that result, the member screen finishes
        // itself with 18, so whoever started it sees the same code as for a member registration.
        assertEquals(Activity.RESULT_OK, shadowOf(agent).getResultCode());
        shadowOf(register).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        assertEquals(18, shadowOf(register).getResultCode());
        // The new agent account can log in, and its role is "0" rather than a member's "1".
        TestSupport.login("13712340002", "123456");
        assertEquals("0", UserInfoManager.getInstance(agent).userRole);
    }

    @Test
    public void forgottenPasswordIsChanged() {
        Activity login = login();
        login.findViewById(R.id.forget_btn).performClick();
        // The forgotten-password screen is started with a plain start rather than for a result, so
        // nextStarted reads it.
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity_.class, TestSupport.nextStarted(login)).setup().get();
        String code = sendCode(forget, "13800000003");
        // other test classes log in as 13800000003 with 123456, so the new password is that one again
        passwords(forget, "123456", "123456");
        set(forget, R.id.code_edt, code);
        forget.findViewById(R.id.ok_btn).performClick();
        // On success the screen shows its toast and finishes. Logging in afterwards with the new
        // password proves the server took it.
        TestSupport.waitFor("the screen to close", forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        TestSupport.login("13800000003", "123456");
        assertEquals("13800000003", UserInfoManager.getInstance(forget).phone);
    }

    /**
     * The owner of the second phone was sent a code; this screen asks for a code of its own, switches to the second
     * phone and submits its own code: the server refuses.
     */
    private static void ownCodeForAnotherPhoneIsRefused(Activity a, Activity owner, String phone, String other) {
        // The owner screen asks for a code for the other phone first, so the server holds a code
        // for that phone. This screen then sends a code to its own phone, switches the phone field
        // to the other phone and submits its own code. The server must refuse it with a toast and
        // leave the screen open. The passwords use 654321 so that a wrongly accepted change would
        // show in a later login.
        sendCode(owner, other);
        set(a, R.id.code_edt, sendCode(a, phone));
        set(a, R.id.phone_edt, other);
        passwords(a, "654321", "654321");
        a.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void codeSentToAnotherPhoneIsRefused() {
        // Two separate password-reset screens play the two roles, because each screen's code field
        // and countdown belong to that screen.
        ownCodeForAnotherPhoneIsRefused(Robolectric.buildActivity(ForgetPasswordActivity_.class).setup().get(),
                Robolectric.buildActivity(ForgetPasswordActivity_.class).setup().get(), "13800000001", "13800000002");
        // Since the reset was refused, the second phone must still log in with its old password.
        TestSupport.login("13800000002", "123456");
        // member and agent supply fresh screens already filled in and agreed, so only the phone,
        // the code and the passwords are left to vary.
        ownCodeForAnotherPhoneIsRefused(member(), member(), "13712340004", "13712340005");
        ownCodeForAnotherPhoneIsRefused(agent(), agent(), "13712340006", "13712340007");
    }

    /**
     * Prefills the invite code and ticks the agreement; the code request refuses a phone while the
     * invite code is empty.
     */
    private static Activity member() {
        Activity member = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        set(member, R.id.invite_code_edt, "M001");
        ((CheckBox) member.findViewById(R.id.checkbox1)).setChecked(true);
        return member;
    }

    /**
     * Prefills every agent field the form needs and ticks the agreement.
     */
    private static Activity agent() {
        Activity agent = Robolectric.buildActivity(RegisterManagerActivity_.class).setup().get();
        set(agent, R.id.company_code_edt, "AG01");
        set(agent, R.id.area_edt, "盘龙区");
        set(agent, R.id.shop_name_edt, "北京路店");
        set(agent, R.id.name_edt, "赵六");
        ((CheckBox) agent.findViewById(R.id.checkbox1)).setChecked(true);
        return agent;
    }

    @Test
    public void registerFormChecks() {
        Activity register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        set(register, R.id.phone_edt, "1371234");
        // A seven-digit number fails the format check when asking for a code. Once the phone is
        // valid, the code request also needs the invite code.
        assertEquals("请输入有效手机号码！", click(register, R.id.code_tv));
        set(register, R.id.phone_edt, "13712340003");
        assertEquals("请输入邀请码", click(register, R.id.code_tv));
        // On submit, the agreement is checked first, then the invite code, then a minimum of six
        // password characters, then that both passwords match, and only then the code.
        assertEquals("请同意《用户使用协议》", click(register, R.id.ok_btn));
        ((CheckBox) register.findViewById(R.id.checkbox1)).setChecked(true);
        assertEquals("请填写邀请码", click(register, R.id.ok_btn));
        set(register, R.id.invite_code_edt, "M001");
        passwords(register, "12345", "12345");
        assertEquals("密码不能少于六位", click(register, R.id.ok_btn));
        passwords(register, "123456", "1234567");
        assertEquals("两次密码输入不一致", click(register, R.id.ok_btn));
        // A real code is fetched so that the final submit passes every local check. The code typed
        // is then chosen to differ from the real one: "1111" if the real one is "0000", otherwise
        // "0000".
        String code = sendCode(register, "13712340003");
        passwords(register, "123456", "123456");
        set(register, R.id.code_edt, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码不正确", click(register, R.id.ok_btn));
    }
}
