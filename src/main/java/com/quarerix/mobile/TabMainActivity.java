package com.quarerix.mobile;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarerix.mobile.application.ActivityManager;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.utils.CheckVersion;

/**
 * The main screen: a tab for each of the app's parts (home, square, messages, me), the unread
 * count on the messages tab.
 */
public class TabMainActivity extends TabActivity {

    public static final int TAB_HOME = 0;
    public static final int TAB_SQUARE = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_ME = 3;

    private static TabMainActivity instance;
    private TabHost tabHost;
    private TextView messageTab;

    /** The running tab host, or null. */
    public static TabMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ActivityManager.getScreenManager().pushActivity(this);
        setContentView(R.layout.activity_tab_main);
        tabHost = getTabHost();
        addTab("square", R.string.tab_square, new Intent(this, SquareActivity.class));
        onNewIntent(getIntent());
        showUnReadPoint();
        // a newer version on the server is offered
        new CheckVersion(this).check(false);
    }

    private TextView addTab(String tag, int label, Intent content) {
        TextView indicator = new TextView(this);
        indicator.setText(label);
        indicator.setGravity(Gravity.CENTER);
        indicator.setPadding(0, 24, 0, 24);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
        return indicator;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int tag = intent.getIntExtra("tag", -1);
        if (tag >= 0 && tag < tabHost.getTabWidget().getTabCount()) {
            tabHost.setCurrentTab(tag);
        }
    }

    /** Shows the count of unread notifications and private messages on the messages tab. */
    public void showUnReadPoint() {
        if (messageTab == null) {
            return;
        }
        int unread = MyApplication.getInstance().getNewsNum() + MyApplication.getInstance().getPrivateNum();
        messageTab.setText(unread > 0 ? getString(R.string.tab_message) + " (" + unread + ")" : getString(R.string.tab_message));
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getScreenManager().popActivity(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
