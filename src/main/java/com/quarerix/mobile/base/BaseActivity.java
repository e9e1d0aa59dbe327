package com.quarerix.mobile.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.quarerix.mobile.R;
import com.quarerix.mobile.application.ActivityManager;

/**
 * Base of the app's screens: the screen stack and the app's page transitions.
 */
public class BaseActivity extends Activity {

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
        startActivityForNew(this, intent);
    }

    /** A new screen comes in from the right. */
    public void animationForNew() {
        animationForNew(this);
    }

    /** Back to the screen before: this one leaves to the right. */
    public void animationForOld() {
        animationForOld(this);
    }

    /** A screen that came up from the bottom goes down again. */
    public void animationForOTop() {
        animationForOTop(this);
    }

    /** A new screen comes up from the bottom. */
    public void animationForBottom() {
        animationForBottom(this);
    }

    /*
     * The same transitions for the screens, fragments and adapters that are no BaseActivity
     * (the FragmentActivity bases, BaseFragment, ArrayListAdapter).
     */
    public static void startActivityForNew(Activity activity, Intent intent) {
        activity.startActivity(intent);
        animationForNew(activity);
    }

    public static void animationForNew(Activity activity) {
        activity.overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }

    public static void animationForOld(Activity activity) {
        activity.overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);
    }

    public static void animationForOTop(Activity activity) {
        activity.overridePendingTransition(R.anim.main_translateyf100to0, R.anim.main_translatey0to100);
    }

    public static void animationForBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.main_translatey100to0, R.anim.main_translatey0tof100);
    }

    @Override
    public void finish() {
        super.finish();
        animationForOld();
    }

    /** Closes without the page transition. */
    public void superFinish() {
        super.finish();
    }

    /** Shakes a view sideways, e.g. a field that is wrong. */
    public Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }
}
