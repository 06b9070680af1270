package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, not the real library: it takes no payment. Every
 * payment answers resultStatus "6001" (not paid, cancelled) unless a test has set another status.
 */
public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /**
     * For tests only: the status the next payments answer.
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }
}
