package com.quarerix.mobile;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;

/**
 * 设备标示: the name of the phone the user posts from, as its topics show it.
 */
public class PhoneDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView deviceTv = new TextView(this);
        deviceTv.setPadding(24, 24, 24, 24);
        deviceTv.setText(Build.MANUFACTURER + " " + Build.MODEL);
        setContentView(deviceTv);
    }
}
