/*
 * Robolectric tests for the 我的 tab and the screens it opens: profile and VIP fields, nickname and
 * head-photo changes, cancelling the agency and logging out. Each test opens the home activity for
 * a given phone number through TestSupport.openMine. mineTab finds the tab's view inside it, and
 * openFromMine opens the screen behind a given view id. Data comes from the shared server started
 * once per class, so values are awaited with waitFor before asserting, and settle runs after every
 * test. Results pass between screens by hand through Robolectric's receiveResult, because the
 * runner delivers none itself.
 */
package com.renranor.houserropertyshop.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.home.LoginActivity_;
import com.zhl.library.handler.PreferenceHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 42, 43, 52, 53 and 63: the 我的 tab, the profile, the head photo, cancelling the agency and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView. An id
     * missing from the tree gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Starts from the activity's decor view, so an id anywhere in its window is found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void memberTabShowsProfileAndVipInfo() {
        // 13800000001 is a member account. The invite line is filled only once the VIP data
        // arrives, so the test waits on its length before reading any field.
        View mine = TestSupport.mineTab(TestSupport.openMine("13800000001"));
        TestSupport.waitFor("the VIP info", () -> text(mine, R.id.myinvite_tv).length() > 0);
        assertEquals("白塔路小王(13900000001)", text(mine, R.id.myinvite_tv));
        assertEquals("13800000001", text(mine, R.id.phone_tv));
        assertEquals("M001", text(mine, R.id.mycode_tv));
        // Counts are shown in parentheses, such as (3) for orders and (12.5元) for the reward. Only
        // the format is checked, not the values.
        assertTrue(text(mine, R.id.order_tv).matches("\\(\\d+\\)"));
        assertTrue(text(mine, R.id.reward_tv).matches("\\([0-9.]+元\\)"));
        // Members see layout1 with layout2 hidden. agentTabShowsAgencyFields checks the reverse
        // for an agent number.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.level_img).getVisibility());
    }

    @Test
    public void agentTabShowsAgencyFields() {
        View mine = TestSupport.mineTab(TestSupport.openMine("13900000001"));
        TestSupport.waitFor("the profile", () -> text(mine, R.id.phone_tv).length() > 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.layout1).getVisibility());
        assertEquals("白塔路小王", text(mine, R.id.name_tv));
        assertEquals("AG01", text(mine, R.id.agencyid_tv));
        assertEquals("白塔路店", text(mine, R.id.shopname_tv));
        assertEquals("盘龙区", text(mine, R.id.agencyarea_tv));
        assertEquals("示例一分公司", text(mine, R.id.company_tv));
    }

    @Test
    public void nicknameChangeReachesServerAndTab() throws Exception {
        FragmentActivity home = TestSupport.openMine("13800000002");
        Activity info = TestSupport.openFromMine(home, R.id.headlayout);
        assertEquals("小红", text(info, R.id.nickname_tv));
        // Tapping opens an input dialog. OK with an empty field is refused with 不能为空, and the same
        // dialog then takes the second try.
        info.findViewById(R.id.nickname_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.tv_info)).setText("红红");
        dialog.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor("the nickname to be saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("红红", text(info, R.id.nickname_tv));
        // Finishing sets the profile's result. Feeding that result back to home is what brings the
        // new name into the tab, since Robolectric delivers no results itself.
        info.finish();
        shadowOf(home).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        assertEquals("红红", text(TestSupport.mineTab(home), R.id.name_tv));
        // Logging in again loads the user from the server, so the nickname must have been stored
        // there and not only shown on screen.
        TestSupport.login("13800000002", "123456");
        assertEquals("红红", UserInfoManager.getInstance(home).nickname);
    }

    /** Opens the profile from 我的, taps the head photo and picks the file through the picker. */
    private static Activity pickHeadPhoto(File photo) {
        // The storage permission is granted up front so the picker can read the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity info = TestSupport.openFromMine(TestSupport.openMine("13800000002"), R.id.headlayout);
        info.findViewById(R.id.headimg_layout).performClick();
        Intent pick = TestSupport.nextStarted(info);
        // The picker in turn starts a chooser. The test answers the chooser with the file's Uri,
        // after which the picker finishes and its result is handed back to the profile screen.
        Activity picker = Robolectric.buildActivity(
                me.nereo.multi_image_selector.MultiImageSelectorActivity.class, pick).setup().get();
        Intent chooser = TestSupport.nextStarted(picker);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return info;
    }

    @Test
    public void headPhotoIsPickedCompressedAndUploaded() throws Exception {
        // A real 40 by 30 PNG is written so that decoding succeeds and the upload path is taken.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity info = pickHeadPhoto(photo);
        UserInfoManager user = UserInfoManager.getInstance(info);
        // The profile screen reports RESULT_OK once the upload is done. The stored head image path
        // then ends in the user id, for example /42.png for user 42.
        TestSupport.waitFor("the upload", () -> shadowOf(info).getResultCode() == Activity.RESULT_OK);
        assertTrue(user.headImg.endsWith("/" + user.userId + ".png"));
        assertFalse(user.headImgTime.isEmpty());
        // The session token must not appear in any log line written during the upload.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(user.session)));
    }

    @Test
    public void unreadableHeadPhotoIsNotUploaded() throws Exception {
        // as on a device, a file that holds no image decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("不是图片".getBytes("UTF-8"));
        }
        Activity info = pickHeadPhoto(notImage);
        // After settling, the screen is still open and its result is still RESULT_CANCELED, which
        // shows that nothing was uploaded.
        TestSupport.settle();
        assertFalse(info.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(info).getResultCode());
    }

    @Test
    public void cancelAgencyLogsOut() throws Exception {
        // 13900000002 is an agent whose company row leads to the cancel screen. Confirming the
        // dialog sends the user to login and clears both the in-memory and the stored login state.
        Activity company = TestSupport.openFromMine(TestSupport.openMine("13900000002"), R.id.company_layout);
        assertEquals("解除经纪人关系", text(company, R.id.title_tv));
        company.findViewById(R.id.jiechu_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent login = TestSupport.nextStarted(company);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // The fallback is -1, so the check fails if flag is missing instead of matching a default.
        assertEquals(0, login.getIntExtra("flag", -1));
        assertTrue(company.isFinishing());
        assertFalse(App.loggedIn);
        assertFalse((Boolean) PreferenceHandler.get("other", "login_flag", 2));
    }

    @Test
    public void logOutFromTheTabDialog() {
        FragmentActivity home = TestSupport.openMine("13800000001");
        TestSupport.mineTab(home).findViewById(R.id.quit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Logging out from the tab ends the same way as cancelling the agency, and also empties
        // the stored userId.
        Intent login = TestSupport.nextStarted(home);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("flag", -1));
        assertTrue(home.isFinishing());
        assertFalse(App.loggedIn);
        assertFalse((Boolean) PreferenceHandler.get("other", "login_flag", 2));
        assertTrue(UserInfoManager.getInstance(home).userId.isEmpty());
    }
}
