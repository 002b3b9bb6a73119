/*
 * Drives the login screen, the user agreement screens and push registration through Robolectric
 * against the shop server that TestSupport starts once for the class. Each test builds its
 * activities itself. Where one screen launches the next, the test passes the intent read back by
 * TestSupport.nextStarted, so the new screen gets exactly the extras the caller put on it.
 * Assertions then read the stored profile, the preferences, the latest toast and private static
 * fields of JPushInterface. Every test shares the one server.
 */
package com.renranor.houserropertyshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.renranor.houserropertyshop.MainActivity_;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.home.HomeFragmentActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.renranor.houserropertyshop.usercenter.AboutActivity_;
import com.renranor.houserropertyshop.usercenter.UserAgreementActivity_;
import com.zhl.library.handler.PreferenceHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** Jobs 37, 38 and 58: log in, the user agreement, the push alias; the login form's checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Runs once for the whole class, so every test uses the same server and anything a test
     * changes there outlasts that test.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /**
     * Runs after every test, so whatever TestSupport.settle waits for or clears is done before the
     * next test builds its screens.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    /** Opens the login screen the way the 我的 tab does (flag 0). */
    private static Activity loginFromMineTab() {
        // The home screen is built first because its tab click is what starts the login screen
        // with the flag that tab passes.
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        // Clicking the indicator child tagged 3 makes the home screen start LoginActivity_; that
        // start is read back on the next line.
        home.findViewById(R.id.indicator).findViewWithTag(3).performClick();
        return Robolectric.buildActivity(LoginActivity_.class, TestSupport.nextStarted(home)).setup().get();
    }

    /**
     * Fills both fields and presses login in one step. An empty string leaves that field empty, so
     * the form's own checks decide what happens.
     */
    private static void type(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginStoresProfileAndOpensHome() {
        Activity login = loginFromMineTab();
        type(login, "13800000001", "123456");
        // On a successful login the login screen itself starts HomeFragmentActivity_ and then
        // finishes, which the next two assertions check.
        Intent next = TestSupport.nextStarted(login);
        assertEquals(HomeFragmentActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The profile is read back through UserInfoManager after the login. This account's role is
        // "1", unlike the "0" of the account in the push test.
        UserInfo user = UserInfoManager.getInstance(login);
        assertEquals("13800000001", user.phone);
        assertEquals("1", user.userRole);
        assertFalse(user.session.isEmpty());
        // The third argument to PreferenceHandler.get matches the type being read: 2 where a
        // Boolean is expected here, 0 where a String is expected below.
        assertEquals(Boolean.TRUE, PreferenceHandler.get("other", "login_flag", 2));
        assertEquals("13800000001", PreferenceHandler.get("userinfo", "m_phone", 0));
    }

    @Test
    public void agreementInLoginDialogAndOnItsScreen() {
        Activity login = loginFromMineTab();
        login.findViewById(R.id.rule_btn).performClick();
        // The dialog and its WebView appear only after the click is handled, so the test polls
        // until both exist before reading the loaded text.
        TestSupport.waitFor("the rule dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("用户协议"));
        dialog.findViewById(R.id.btn_ok).performClick();
        // Pressing OK in the dialog must leave this value under this key in that preference file,
        // read as a String.
        assertEquals("InStallEd", PreferenceHandler.get("SETTING_Infos_SJ", "is_newinstall_SJ", 0));

        // The About screen is built on its own rather than reached from login; its rule button
        // starts the full agreement screen.
        Activity about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        about.findViewById(R.id.rule_btn).performClick();
        Intent next = TestSupport.nextStarted(about);
        assertEquals(UserAgreementActivity_.class.getName(), next.getComponent().getClassName());
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity_.class, next).setup().get();
        WebView page = agreement.findViewById(R.id.webview);
        // The agreement text reaches the WebView only after setup, so the test waits until
        // loadDataWithBaseURL has been called before reading its data.
        TestSupport.waitFor("the agreement text", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意遵守本协议"));
        // TestSupport.texts gathers the strings shown under the decor view, so this checks the
        // screen's title as well as the page text.
        assertTrue(TestSupport.texts(agreement.getWindow().getDecorView()).contains("用户使用协议"));
    }

    @Test
    public void pushAliasIsThePhoneAfterLogin() throws Exception {
        // Setting up the splash screen is what initialises the push library; the screen it starts
        // is only read off and dropped.
        Activity splash = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.nextStarted(splash);
        // initialized, alias and tags are private static fields, so the test reads them by
        // reflection through field.
        assertTrue((Boolean) field("initialized"));
        TestSupport.login("13900000002", "123456");
        // After login the push alias is the phone number just used, and the tag set holds the
        // single value "android".
        assertEquals("13900000002", field("alias"));
        assertEquals(Collections.singleton("android"), field("tags"));
        assertEquals("0", UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).userRole);
    }

    /**
     * Reads a static field of JPushInterface by name. get(null) works only because the field is
     * static, and a missing name throws NoSuchFieldException, which fails the test.
     */
    private static Object field(String name) throws Exception {
        Field f = JPushInterface.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void loginFormChecksAndWrongPassword() {
        Activity login = loginFromMineTab();
        // The local checks run in order, phone before password. Each shows its toast at once, so
        // no wait is needed here.
        type(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password passes the local checks and needs the server's reply, so the test waits
        // for that toast. The screen must then stay open.
        type(login, "13800000001", "000000");
        TestSupport.waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
