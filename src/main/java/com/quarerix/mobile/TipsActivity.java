package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarerix.mobile.base.BaseActivity;

/**
 * The guide shown on the first launch; it goes on to the main tabs.
 */
public class TipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        findViewById(R.id.tips_start_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForNew(new Intent(TipsActivity.this, TabMainActivity.class));
                finish();
            }
        });
    }
}
