package com.quarerix.mobile;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarerix.mobile.application.ActivityManager;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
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
        addTabs();
        onNewIntent(getIntent());
        showUnReadPoint();
        // a newer version on the server is offered
        new CheckVersion(this).check(false);
    }

    /** The tabs, in the order of TAB_HOME, TAB_SQUARE, TAB_MESSAGE, TAB_ME: one line each. */
    private void addTabs() {
        addTab("home", R.string.tab_home, new Intent(this, HomeFragmentActivity.class));
        addTab("square", R.string.tab_square, new Intent(this, SquareActivity.class));
        messageTab = addTab("message", R.string.tab_message, new Intent(this, RCConversationActivity.class));
        addTab("me", R.string.tab_me, new Intent(this, PersonalNewActivity.class).putExtra("user_id",
                MyApplication.getInstance().isLogin() ? MyApplication.getInstance().getUserinfo().getUid() : null));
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
        // A post just written, or paid for with a red packet, shows on the home tab's feed.
        if (Constant.UPLOAD_TOPIC_ACTION.equals(intent.getAction())
                || "com.quarerix.mobile.redpackage_home_follow_action".equals(intent.getAction())) {
            tabHost.setCurrentTab(TAB_HOME);
            ((HomeFragmentActivity) getCurrentActivity()).showNewTopic(intent);
        }
        // A notice of a live start opens its room (MiMessageReceiver sends topicid and fromLive).
        if (intent.getBooleanExtra("fromLive", false)) {
            Intent room = new Intent(this, AvActivity.class);
            room.putExtra("topicid", intent.getStringExtra("topicid"));
            room.putExtra("fromNotice", true);
            startActivity(room);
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
