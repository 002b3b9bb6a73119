package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside Alipay SDK's PayTask (no registry serves it), written for this repo: a
 * billing stand-in that never pays. payV2 answers unpaid (resultStatus "6001", cancelled) unless a
 * test has set another answer with setResultStatus.
 */
public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus later payV2 calls answer with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Answers with the keys resultStatus, memo and result; no payment is made. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        result.put("result", "");
        return result;
    }
}
