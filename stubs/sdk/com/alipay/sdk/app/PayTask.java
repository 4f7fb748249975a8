/*
 * Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask): a billing service that is not rebuilt here.
 * It answers unpaid (6001, cancelled by the user); only a test's own call to answer() changes that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the status the next payments answer with.
     */
    public static void answer(String status) {
        resultStatus = status;
    }

    /**
     * Unlike the real SDK, no payment happens.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={" + ("9000".equals(resultStatus) ? "" : "用户中途取消")
                + "};result={" + ("9000".equals(resultStatus) ? orderInfo + "&success=\"true\"" : "") + "}";
    }
}
