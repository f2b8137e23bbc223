// Stand-in for the Alipay SDK: no payment is made; pay answers the result string of a payment
// the user cancelled (resultStatus 6001), unless a test has set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static String sTestResultStatus;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public String pay(String payInfo) {
        // Returns at once. The real SDK blocks while its payment runs.
        String status = sTestResultStatus != null ? sTestResultStatus : CANCELLED;
        String memo = CANCELLED.equals(status) ? "用户中途取消" : "";
        String result = "9000".equals(status) ? payInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** Test-only: the resultStatus later pay calls answer (null = cancelled again). */
    public static void setTestResultStatus(String resultStatus) {
        sTestResultStatus = resultStatus;
    }
}
