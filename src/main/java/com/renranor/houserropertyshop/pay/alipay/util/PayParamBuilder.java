/*
 * Builds the Alipay app-pay request in three steps. buildParams gathers the public fields and a
 * JSON biz_content from an OrderInfo. buildSignContent gives the plain sorted text to sign, and
 * toOrderString, then "&", then encodeSign(sign) gives the string handed to the payment call. Both
 * strings come from one join over the same sorted keys, so they list the fields in the same order
 * and differ only in URL encoding.
 */
package com.renranor.houserropertyshop.pay.alipay.util;

import com.renranor.houserropertyshop.pay.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Alipay app-pay (alipay.trade.app.pay) parameters and their order string. The signature itself
 * is made by the server (HOUSE-ALIPAY-SIGN) over buildSignContent.
 */
public class PayParamBuilder {

    public static Map<String, String> buildParams(String appId, OrderInfo orderInfo, boolean rsa2) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Locale.US keeps the digits ASCII whatever the device language; the time is the device's
        // local time when the map is built.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        JSONObject biz = new JSONObject();
        try {
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 becomes "0.10"
            // rather than a long binary expansion, and toPlainString keeps large amounts out of
            // exponent form.
            biz.put("total_amount", BigDecimal.valueOf(orderInfo.getTotalamount()).setScale(2, RoundingMode.HALF_UP).toPlainString());
            // A null product name or description removes the key instead of storing null, as
            // JSONObject.put does for a null value.
            biz.put("subject", orderInfo.getProductname());
            biz.put("body", orderInfo.getDesccontext());
            biz.put("out_trade_no", orderInfo.getOrderNo());
        } catch (JSONException e) {
            // Only a null key or a non-finite number makes put throw; every key here is a literal
            // and every value a string.
            throw new IllegalStateException(e);
        }
        params.put("biz_content", biz.toString());
        return params;
    }

    /** key=url-encoded value, keys sorted, joined with "&". */
    public static String toOrderString(Map<String, String> params) {
        return join(params, true);
    }

    /** key=value, keys sorted, joined with "&", nothing encoded: the content to sign. */
    public static String buildSignContent(Map<String, String> params) {
        return join(params, false);
    }

    /** "sign=" and the url-encoded signature, to append to the order string after "&". */
    public static String encodeSign(String sign) {
        return "sign=" + encode(sign);
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order, which for these keys is app_id, biz_content, charset, method,
        // sign_type, timestamp, version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = params.get(key);
            // URLEncoder writes a space as "+" and ":" as "%3A", so the timestamp and biz_content
            // look different in the order string while the sign content keeps them raw.
            sb.append(key).append("=").append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
