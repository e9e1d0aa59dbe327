// Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity). No payment
// channel is reached from here: it takes the charge (extra "...PaymentActivity.CHARGE") and at once
// answers RESULT_OK with pay_result "cancel", i.e. unpaid. Only a test may choose another answer, with
// answerForTest. A "success" is first reported to the app's backend as the payment service would
// (its webhook, POST http://api.appsite.example/apppay/webhooks.php {"type":"charge.succeeded",
// "data":{"object":<charge>}}, through the JVM's http.proxyHost/http.proxyPort).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PaymentActivity extends Activity {
    private static final String WEBHOOK = "http://api.appsite.example/apppay/webhooks.php";
    private static String answer = "cancel";

    /** For tests only: the pay_result the next payments answer ("success", "fail", "cancel"). */
    public static void answerForTest(String payResult) {
        answer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String payResult = answer;
        if (!"success".equals(payResult)) {
            finishWith(payResult);
            return;
        }
        final String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean reported = report(charge);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(reported ? payResult : "fail");
                    }
                });
            }
        }).start();
    }

    private void finishWith(String payResult) {
        Intent result = new Intent();
        result.putExtra("pay_result", payResult);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Tells the backend that the charge was paid; true when it took the report. */
    private static boolean report(String charge) {
        try {
            JSONObject paid = new JSONObject(charge).put("paid", true);
            byte[] event = new JSONObject().put("type", "charge.succeeded")
                    .put("data", new JSONObject().put("object", paid)).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(WEBHOOK).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(event);
                out.close();
                return conn.getResponseCode() / 100 == 2;
            } finally {
                conn.disconnect();
            }
        } catch (JSONException | IOException | RuntimeException e) {
            return false;
        }
    }
}
