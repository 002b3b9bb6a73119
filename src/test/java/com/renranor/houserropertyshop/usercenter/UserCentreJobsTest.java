/*
 * Robolectric tests for the user-centre screens: personal details, points, rewards, messages,
 * invitees, invite sharing, help, about, my questions and the expired-session case. Most tests
 * open a screen through TestSupport.openFromMine, wait for the server's list to fill, and then
 * read rows through the ListView adapter with rows and titles. A few tests build a screen straight
 * from its generated intent builder when no tab is needed. Screens started by a tap are not
 * launched by Robolectric, so their intents are taken with nextStarted and either checked by class
 * name or built by hand.
 */
package com.renranor.houserropertyshop.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.bean.ContentBean;
import com.renranor.houserropertyshop.bean.RewardRecordBean;
import com.renranor.houserropertyshop.bean.UserListBean;
import com.renranor.houserropertyshop.entities.UserInfoManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 44-51 and 54: personal details, the record lists, invite friends, help, about and my questions. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Every list screen here uses the same R.id.listView. The helpers call rows again on each use,
     * so a replaced adapter is still read.
     */
    private static ListAdapter rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.listView)).getAdapter();
    }

    /**
     * Assumes the rows are UserListBean. On a screen whose adapter holds another type, the cast
     * throws ClassCastException.
     */
    private static List<String> titles(Activity screen) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(screen).getCount(); i++) {
            out.add(((UserListBean) rows(screen).getItem(i)).title);
        }
        return out;
    }

    /**
     * Builds the details screen straight from its intent builder, without the 我的 tab. The tests
     * log in first so that the screen has a user to show.
     */
    private static Activity changeInfo() {
        return Robolectric.buildActivity(ChangeUserInfoActivity_.class,
                ChangeUserInfoActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).get()).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void personalAndBankDetailsAreSaved() {
        TestSupport.login("13800000001", "123456");
        Activity change = changeInfo();
        // The screen starts filled from the saved user. Gender is shown as 男 but stored as M, as
        // the last assertion checks.
        assertEquals("530102199203033455", text(change, R.id.idcardno_edt));
        assertEquals("男", text(change, R.id.gender_tv));
        type(change, R.id.bank_edt, "农业银行");
        type(change, R.id.bankno_edt, "6228480000000000001");
        change.findViewById(R.id.save_btn).performClick();
        TestSupport.waitFor("the details to be saved", change::isFinishing);
        // A successful save closes the screen with result code 10.
        assertEquals(10, shadowOf(change).getResultCode());
        // Logging in again reloads the user from the server, so the bank fields prove a full round
        // trip.
        TestSupport.login("13800000001", "123456");
        UserInfoManager user = UserInfoManager.getInstance(change);
        assertEquals("农业银行", user.bankName);
        assertEquals("6228480000000000001", user.bankNo);
        assertEquals("M", user.gender);
    }

    @Test
    public void malformedIdNumberIsRefused() {
        TestSupport.login("13800000002", "123456");
        Activity change = changeInfo();
        // The screen's ID check refuses this 18-digit number, and the screen stays open after the
        // toast.
        type(change, R.id.idcardno_edt, "110105194912310021");
        change.findViewById(R.id.save_btn).performClick();
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void pointsRecordListsScores() throws Exception {
        Activity points = TestSupport.openFromMine(TestSupport.openMine("13800000001"), R.id.integral_layout);
        TestSupport.waitFor("the points", () -> rows(points).getCount() >= 3);
        assertEquals("积分记录", text(points, R.id.title_tv));
        // Points may be negative, hence the optional minus sign. The shown total must equal the
        // jifen stored on the user.
        assertTrue(text(points, R.id.jifen_tv).matches("-?\\d+"));
        assertEquals(text(points, R.id.jifen_tv), UserInfoManager.getInstance(points).jifen);
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < rows(points).getCount(); i++) {
            // On this screen each row is a ContentBean whose id carries the record's kind, such as
            // 积分兑换.
            kinds.add(((ContentBean) rows(points).getItem(i)).id);
        }
        assertTrue(kinds.contains("积分兑换"));
    }

    @Test
    public void rewardRecordListsRewards() throws Exception {
        Activity rewards = TestSupport.openFromMine(TestSupport.openMine("13800000001"), R.id.reward_layout);
        TestSupport.waitFor("the rewards", () -> rows(rewards).getCount() >= 2);
        // The total is shown as ￥ with exactly two decimals, for example ￥10.00. The last row is
        // then checked as the invite bonus for 13800000002.
        assertTrue(text(rewards, R.id.reward_tv).matches("￥\\d+\\.\\d\\d"));
        RewardRecordBean row = (RewardRecordBean) rows(rewards).getItem(rows(rewards).getCount() - 1);
        assertEquals("邀请会员13800000002注册奖励", row.username);
        assertEquals("10.00", row.reward);
    }

    @Test
    public void messageCentreListsMessages() throws Exception {
        Activity news = TestSupport.openFromMine(TestSupport.openMine("13800000001"), R.id.msg_layout);
        TestSupport.waitFor("the messages", () -> rows(news).getCount() >= 2);
        assertEquals("消息中心", text(news, R.id.title_tv));
        assertTrue(titles(news).contains("欢迎注册成为会员！"));
    }

    @Test
    public void recommendedPeopleAreListedAndCounted() throws Exception {
        Activity people = TestSupport.openFromMine(TestSupport.openMine("13800000001"), R.id.recommend_layout);
        TestSupport.waitFor("the invitees", () -> rows(people).getCount() >= 2);
        assertTrue(titles(people).stream().anyMatch(t -> t.endsWith("（13800000002）")));
        // Invitee titles end with the phone number in full-width parentheses. The list length must
        // equal the inviteNum stored on the user.
        assertEquals(String.valueOf(rows(people).getCount()), UserInfoManager.getInstance(people).inviteNum);
    }

    @Test
    public void inviteFriendsSharesTheInviteCode() throws Exception {
        Activity share = TestSupport.openFromMine(TestSupport.openMine("13800000001"), R.id.yaoqing_btn);
        assertEquals("M001", text(share, R.id.invite_code_tv));
        // Tapping WeChat starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent, with the
        // app name and invite code at the start of its text. The success toast is already shown
        // once the chooser has started.
        share.findViewById(R.id.wechat).performClick();
        Intent sheet = TestSupport.nextStarted(share);
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("买买公会  我的邀请码：M001\n"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpCentreOpensAnAnswer() throws Exception {
        Activity help = TestSupport.openFromMine(TestSupport.openMine("13800000001"), R.id.help_layout);
        TestSupport.waitFor("the questions", () -> titles(help).contains("如何申请退款？"));
        ListView list = help.findViewById(R.id.listView);
        int row = titles(help).indexOf("如何申请退款？");
        // No row view is needed here; the row index serves as both position and id.
        list.performItemClick(null, row, row);
        Intent intent = TestSupport.nextStarted(help);
        // The detail screen is built from the intent the click started. Its title is the question,
        // and its answer goes into the WebView through loadDataWithBaseURL, which the shadow
        // records.
        Activity detail = Robolectric.buildActivity(CommonHelpDetailActivity_.class, intent).setup().get();
        assertEquals("如何申请退款？", text(detail, R.id.name_tv));
        WebView answer = detail.findViewById(R.id.webview);
        TestSupport.waitFor("the answer", () -> shadowOf(answer).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("在订单详情页点击申请退款"));
    }

    @Test
    public void helpDetailShowsTheServersError() {
        // The server has no question with id 99, so the detail screen shows the server's error
        // text instead of an answer.
        UserListBean unknown = new UserListBean();
        unknown.id = "99";
        unknown.title = "已删除的问题";
        Activity detail = Robolectric.buildActivity(CommonHelpDetailActivity_.class,
                CommonHelpDetailActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).setBean(unknown).get())
                .setup().get();
        TestSupport.waitFor("the error", () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("问题不存在"));
    }

    @Test
    public void aboutShowsVersionAndOpensTheAgreement() throws Exception {
        Activity about = TestSupport.openFromMine(TestSupport.openMine("13800000001"), R.id.about_layout);
        assertEquals("1.0", text(about, R.id.version_tv));
        // The agreement button starts UserAgreementActivity_. The test checks only the started
        // intent's class and does not open the screen.
        about.findViewById(R.id.rule_btn).performClick();
        assertEquals(UserAgreementActivity_.class.getName(),
                TestSupport.nextStarted(about).getComponent().getClassName());
    }

    @Test
    public void myQuestionsShowsItsSamples() {
        // My questions needs no login or server: it shows three sample rows, and left_btn closes
        // it.
        Activity questions = Robolectric.buildActivity(MyQuestionActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQuestionActivity_.class)).setup().get();
        assertEquals("我的提问", text(questions, R.id.title_tv));
        assertEquals(3, rows(questions).getCount());
        questions.findViewById(R.id.left_btn).performClick();
        assertTrue(questions.isFinishing());
    }

    @Test
    public void incompleteProfileNoticeOpensDetails() throws Exception {
        // For 13800000002 the message screen shows a 完善个人资料 notice, and tapping it opens the
        // details screen.
        Activity news = TestSupport.openFromMine(TestSupport.openMine("13800000002"), R.id.msg_layout);
        TestSupport.waitFor("the messages", () -> titles(news).contains("欢迎注册成为会员！"));
        TextView notice = news.findViewById(R.id.notice_btn);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("完善个人资料", notice.getText().toString());
        notice.performClick();
        assertEquals(ChangeUserInfoActivity_.class.getName(), TestSupport.nextStarted(news).getComponent().getClassName());
    }

    @Test
    public void expiredSessionShowsDashesAndTheError() throws Exception {
        FragmentActivity home = TestSupport.openMine("13800000001");
        // The session is replaced before the points screen opens. The server then answers with its
        // login-timeout message, and the total shows as ---.
        UserInfoManager.getInstance(home).setSession("expired");
        Activity points = TestSupport.openFromMine(home, R.id.integral_layout);
        TestSupport.waitFor("the error", () -> "---".equals(text(points, R.id.jifen_tv)));
        assertTrue(TestSupport.texts(points.getWindow().getDecorView()).contains("登录超时，请重新登录！"));
    }
}
