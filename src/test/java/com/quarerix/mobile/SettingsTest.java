/*
 * Exercises the settings screens against the backend, with the logged-in user also saved locally
 * through GreenDaoUtils.updateCurrentUser. Logout is checked three ways: the store drops the
 * session for the cookie token, the app no longer counts as logged in, and LoginActivity is
 * started. The push test changes the comment option through a dialog, waits until the pushoptions
 * row holds 2, and then opens a fresh screen to see the stored choice. The privacy test switches
 * off messages from strangers, removes a blocked user it inserts straight into the store, and
 * picks a hidden mode, checking both the views and the user row.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.PlaySound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // The result of Backend.login is saved as the current user, so the local record matches
        // the logged-in account before any settings screen is built.
        GreenDaoUtils.updateCurrentUser(MyApplication.getInstance(), Backend.login("13800000001", "alice123"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLogin() throws Exception {
        // The token is read from the first cookie before logout, so the test can still ask the
        // store about that session afterwards.
        String token = MyApplication.getInstance().getCookieStore().getCookies().get(0).getValue();
        Bundle tag = new Bundle();
        tag.putInt("user_id", 0);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtras(tag)).setup().get();
        setting.findViewById(R.id.setting_logout_tv).performClick();
        // The logout click only opens a confirmation dialog. Its submit button is what performs
        // the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_tv_submit).performClick();
        Backend.waitFor(setting::isFinishing);
        assertNull(store.sessionUser(token));
        assertFalse(MyApplication.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushOptionChosenIsKeptOnTheServerAndShownNextTime() throws Exception {
        SettingNewsNotification news = Robolectric.buildActivity(SettingNewsNotification.class).setup().get();
        TextView comment = news.findViewById(R.id.news_tv_comment);
        // The comment label stays empty until the options are loaded, so the test waits for text
        // before comparing it with the show-all string.
        Backend.waitFor(() -> comment.getText().length() > 0);
        assertEquals(news.getString(R.string.news_notification_show_all), comment.getText().toString());
        news.findViewById(R.id.rl_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_push_notify_follow_tv).performClick();
        // Choosing the follow entry must store 2 under comment in the pushoptions row for user
        // 1001.
        Backend.waitFor(() -> pushOption("comment") == 2);

        SettingNewsNotification again = Robolectric.buildActivity(SettingNewsNotification.class).setup().get();
        TextView commentAgain = again.findViewById(R.id.news_tv_comment);
        Backend.waitFor(() -> commentAgain.getText().length() > 0);
        // The second screen shows the saved value: comment now shows the follow string, while zan,
        // which was not changed, still shows show-all.
        assertEquals(news.getString(R.string.news_notification_show_follow), commentAgain.getText().toString());
        assertEquals(news.getString(R.string.news_notification_show_all),
                ((TextView) again.findViewById(R.id.news_tv_zan)).getText().toString());
    }

    /**
     * This returns -1 while user 1001 has no pushoptions row, so the wait keeps polling until the
     * row appears. Otherwise it returns the int in the named column.
     */
    private int pushOption(String type) {
        JsonObject row = store.find("pushoptions", "uid", "1001");
        return row == null ? -1 : row.get(type).getAsInt();
    }

    @Test
    public void strangersSwitchBlacklistAndHiddenModeGoToTheServer() throws Exception {
        SettingPrivateActivity privacy = Robolectric.buildActivity(SettingPrivateActivity.class).setup().get();
        privacy.findViewById(R.id.sbtn_rl_reci_message).performClick();
        // The stranger switch must write 0 into receivestrange. The next wait checks that the
        // PlaySound instance no longer reports receiving.
        Backend.waitFor(() -> "0".equals(Store.str(store.user("1001"), "receivestrange")));
        Backend.waitFor(() -> !PlaySound.getInstance(privacy).getisReceive());

        JsonObject block = new JsonObject();
        block.addProperty("uid", "1001");
        block.addProperty("touid", "1002");
        block.addProperty("type", "message");
        // The block row, with uid 1001, touid 1002 and type message, is added straight to the
        // store, so the blacklist screen has exactly one entry to load.
        store.table("blocks").add(block);
        privacy.findViewById(R.id.rl_blacklist).performClick();
        Intent black = shadowOf(privacy).getNextStartedActivity();
        // The intent that the privacy screen started is used to build SettingBlackActivity by
        // hand, since the test runner does not launch started activities itself.
        SettingBlackActivity blacklist = Robolectric.buildActivity(SettingBlackActivity.class, black).setup().get();
        ListView list = blacklist.findViewById(R.id.setting_black_listview);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.setting_black_item_nickname_tv)).getText().toString());
        // Unblocking from the row must delete the store entry and empty the list, which then shows
        // the empty-text view.
        row.findViewById(R.id.setting_black_item_unblock_tv).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, store.table("blocks").size());
        assertEquals(View.VISIBLE, blacklist.findViewById(R.id.setting_black_empty_tv).getVisibility());

        privacy.findViewById(R.id.rl_hiden_mode).performClick();
        ChoiseHiddenModeActivity mode = Robolectric.buildActivity(ChoiseHiddenModeActivity.class,
                shadowOf(privacy).getNextStartedActivity()).setup().get();
        mode.findViewById(R.id.rl_private_mode).performClick();
        Backend.waitFor(() -> mode.findViewById(R.id.img_choice_private_mode).getVisibility() == View.VISIBLE);
        // Private mode stores 0 in locationstatus and swaps which check image is visible.
        assertEquals("0", Store.str(store.user("1001"), "locationstatus"));
        assertEquals(View.INVISIBLE, mode.findViewById(R.id.img_choice_public_mode).getVisibility());
    }
}
