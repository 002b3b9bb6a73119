/*
 * Robolectric tests that drive the choose-payment screen from its pay-now tap to the Alipay or
 * WeChat Pay answer, and that check the Alipay parameter builder on its own. Every screen test
 * goes through payScreen, which builds the generated activity with a price and a fixed order
 * number. Alipay tests set the answer beforehand through PayTask's static result status. WeChat
 * tests feed the answer in through wechatAnswers after tapping pay. The shared server starts once
 * per class, and each test ends by settling and returning the Alipay status to 6001, so one test's
 * paid answer never carries into the next.
 */
package com.renranor.houserropertyshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.goods.house.ChoosePaytypeActivity_;
import com.renranor.houserropertyshop.pay.OrderInfo;
import com.renranor.houserropertyshop.pay.alipay.util.PayParamBuilder;
import com.renranor.houserropertyshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 24, 25 and 61: choosing the payment method, Alipay, WeChat Pay and the pay package. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void unpaidAgain() {
        TestSupport.settle();
        PayTask.setResultStatus("6001");
    }

    /**
     * Runs the screen up to resumed with setup(). The order number is the same for every test, so
     * only the price varies between them.
     */
    private static Activity payScreen(String price) {
        return Robolectric.buildActivity(ChoosePaytypeActivity_.class, ChoosePaytypeActivity_.builder(RuntimeEnvironment.getApplication())
                .price(price).orderNo("2025030110300001").get()).setup().get();
    }

    /** The answer WeChat sends back to the app's pay entry screen, delivered as WeChat delivers it. */
    private static Activity wechatAnswers(int errCode) {
        // The response goes through the SDK's own Bundle form and send call, so WXPayEntryActivity
        // reads it as it would a real reply. Robolectric records that launch instead of starting
        // it, so the entry screen is built by hand from the recorded intent.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    @Test
    public void alipayPaidAnswerEndsWithPaid() {
        TestSupport.login("13800000001", "123456");
        // 9000 makes PayTask give a paid answer for this test. Without it the status is the 6001
        // left by the reset after the previous test.
        PayTask.setResultStatus("9000");
        Activity pay = payScreen("2000.00");
        assertTrue(TestSupport.texts(pay.getWindow().getDecorView()).contains("2000.00"));
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.paynow_tv).performClick();
        // The answer arrives after the tap has returned, so the test polls until the screen closes
        // instead of asserting straight after the tap.
        TestSupport.waitFor("the payment screen to close", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Under the de-DE locale, default number formatting writes 199.50 as 199,50. The paid toast
     * shows that a price with cents still goes through.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void alipayPaysAPriceWithCentsWhereTheLocaleWritesADecimalComma() {
        TestSupport.login("13800000001", "123456");
        PayTask.setResultStatus("9000");
        Activity pay = payScreen("199.50");
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.paynow_tv).performClick();
        TestSupport.waitFor("the payment screen to close", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayUnpaidAnswerLeavesTheOrderToPay() {
        TestSupport.login("13800000001", "123456");
        Activity pay = payScreen("2000.00");
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.paynow_tv).performClick();
        // No event marks an unpaid answer, so the test waits a fixed three seconds. It then checks
        // that nothing closed the screen or reported success.
        long until = System.currentTimeMillis() + 3000;
        TestSupport.waitFor("the Alipay answer", () -> System.currentTimeMillis() > until);
        assertFalse(pay.isFinishing());
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPaidAnswerClosesThePaymentScreen() {
        TestSupport.login("13800000001", "123456");
        Activity pay = payScreen("2000.00");
        pay.findViewById(R.id.wechatpay_layout).performClick();
        pay.findViewById(R.id.paynow_tv).performClick();
        // An errCode of 0 is success. Both the entry screen and the payment screen close.
        Activity answer = wechatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatFailedOrCancelledAnswerKeepsThePaymentScreen() {
        // With no login and no pay-now tap, the answers come in cold. Codes -1 and -2 each close
        // the entry screen with their own toast, while the payment screen stays open.
        Activity pay = payScreen("2000.00");
        assertTrue(wechatAnswers(-1).isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wechatAnswers(-2).isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payNowNeedsAnAmountAndAMethod() {
        // A price of 0 is refused with 无效金额 even though a method is chosen.
        Activity zero = payScreen("0");
        zero.findViewById(R.id.alipay_layout).performClick();
        zero.findViewById(R.id.paynow_tv).performClick();
        assertEquals("无效金额", ShadowToast.getTextOfLatestToast());
        Activity pay = payScreen("2000.00");
        // Taps go Alipay, then WeChat, then WeChat again. The last tap clears the selection, so
        // pay-now finds no method and asks for one.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.wechatpay_layout).performClick();
        pay.findViewById(R.id.wechatpay_layout).performClick();
        pay.findViewById(R.id.paynow_tv).performClick();
        assertEquals("选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderStringAndSignContentCarryTheOrder() {
        OrderInfo order = new OrderInfo();
        order.setOrderNo("2025030110300001");
        order.setProductname("示例 商城");
        order.setDesccontext("支付2000.0元");
        order.setTotalamount(2000);
        Map<String, String> params = PayParamBuilder.buildParams("APPID", order, false);
        // Sign content is the parameters in key order, joined as key=value with & and left
        // unencoded: app_id, biz_content, charset, method, sign_type, timestamp, version. The
        // total of 2000 appears as 2000.00.
        String content = PayParamBuilder.buildSignContent(params);
        assertTrue(content, content.startsWith("app_id=APPID&biz_content={"));
        assertTrue(content, content.contains("\"total_amount\":\"2000.00\"") && content.contains("\"out_trade_no\":\"2025030110300001\"")
                && content.contains("\"subject\":\"示例 商城\""));
        assertTrue(content, content.contains("&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA&timestamp=")
                && content.endsWith("&version=1.0"));
        // The order string percent-encodes each value. The JSON's { becomes %7B, and the subject's
        // UTF-8 bytes are escaped with its space turned into +.
        String orderString = PayParamBuilder.toOrderString(params);
        assertTrue(orderString, orderString.startsWith("app_id=APPID&biz_content=%7B") && orderString.contains("%E7%A4%BA%E4%BE%8B+%E5%95%86%E5%9F%8E"));
        // encodeSign escapes the signature and prefixes sign=. For example, a+b/= gives
        // a%2Bb%2F%3D, since +, / and = would otherwise be read as URL syntax.
        assertEquals("sign=a%2Bb%2F%3D", PayParamBuilder.encodeSign("a+b/="));
    }
}
