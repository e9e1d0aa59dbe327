package com.quarerix.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quarerix.mobile.application.ActivityManager;

/**
 * Base of the screens that hold support fragments: the screen stack and the page transitions of
 * BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    public void startActivityForNew(Intent intent) {
        BaseActivity.startActivityForNew(this, intent);
    }

    @Override
    public void finish() {
        super.finish();
        BaseActivity.animationForOld(this);
    }
}
