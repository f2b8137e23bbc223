// Stand-in for the UnionPay (UPPay) SDK: no payment is made; the screen finishes at once with
// pay_result "cancel", unless a test has set another result.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String sTestPayResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", sTestPayResult != null ? sTestPayResult : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }

    /** Test-only: the pay_result later payments answer ("success", "fail"; null = "cancel"). */
    public static void setTestPayResult(String payResult) {
        sTestPayResult = payResult;
    }
}
