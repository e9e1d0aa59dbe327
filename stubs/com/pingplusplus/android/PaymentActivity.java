// Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity). No payment
// channel is reached from here: it takes the charge (extra "...PaymentActivity.CHARGE") and at once
// answers RESULT_OK with pay_result "cancel", i.e. unpaid. Only a test may choose another answer, with
// answerForTest.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    private static String answer = "cancel";

    /** For tests only: the pay_result the next payments answer ("success", "fail", "cancel"). */
    public static void answerForTest(String payResult) {
        answer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", answer);
        setResult(RESULT_OK, result);
        finish();
    }
}
