/*
 * Shows the sign-in layout for about a second, then closes: each onResume posts a delayed message
 * whose handler finishes the activity and runs animationForOTop.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quarerix.mobile.base.BaseActivity;

public class SquareSignSentCoinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_sign);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume queues one more message, and each message calls finish.
        mhandler.sendEmptyMessageDelayed(0, 1000L);
    }


    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            animationForOTop();
        }
    };
}
