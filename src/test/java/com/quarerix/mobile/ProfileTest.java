/*
 * Robolectric tests of profile-related screens: the level, the wall cover choice, remark and block
 * settings, and the account details. setUp starts the backend and stores the logged-in user as
 * current. Each test opens one activity, waits through Backend.waitFor where the screen talks to
 * the server, and then checks views, the Store, or the result intent. The account test instead
 * reads only SharedPreferences written just before the screen opens.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // stored as the current user, as LoginActivity does
        GreenDaoUtils.updateCurrentUser(MyApplication.getInstance(), Backend.login("13800000001", "alice123"));
    }

    @Test
    public void myLevelShowsTheLevelOfTheLiveScore() throws Exception {
        MyLevelActivity level = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        TextView now = level.findViewById(R.id.activity_my_level_tv);
        Backend.waitFor(() -> now.getText().length() > 0);
        // For user 1001's score on the server, the screen shows the current level, the next one,
        // and a needed amount containing 150.
        assertEquals("Lv2", now.getText().toString());
        assertEquals("Lv3", ((TextView) level.findViewById(R.id.activity_my_level_right_tv)).getText().toString());
        assertTrue(((TextView) level.findViewById(R.id.activity_my_level_next_need_tv)).getText().toString().contains("150"));
    }

    @Test
    public void wallCoverChosenFromTheSystemCoversIsSavedAndAnnounced() throws Exception {
        WallImagesActivity2 wall = Robolectric.buildActivity(WallImagesActivity2.class, new Intent().putExtras(new android.os.Bundle()))
                .setup().get();
        GridView grid = wall.findViewById(R.id.stickygridview);
        // The adapter is null until the system covers load. Two are expected, and the one at
        // position 1 is chosen.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        wall.findViewById(R.id.wall_done).performClick();
        // Done finishes the activity. Afterwards the Store's user row holds the chosen cover
        // address, and a broadcast with the upload_wall action carries the same address as
        // cover_url.
        Backend.waitFor(wall::isFinishing);
        assertEquals("http://www.appsite.example/cover/forest.png", Store.str(store.user("1001"), "homecoverurl"));
        // Robolectric records each broadcast the application sent, and the stream takes the first
        // one with the upload action.
        Intent sent = shadowOf(wall.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.quarerix.mobile.upload_wall".equals(i.getAction())).findFirst().get();
        assertEquals("http://www.appsite.example/cover/forest.png", sent.getStringExtra("cover_url"));
    }

    @Test
    public void remarkAndTopicBlockGoToTheServerAndBackToTheProfile() throws Exception {
        // The extras give the user, the current remark, both block flags at 0 and a relation
        // value, and the screen fills its fields from them.
        Intent intent = new Intent().putExtra("uid", "1002").putExtra("remark", "Bob")
                .putExtra("messageBolck", 0).putExtra("topicBolck", 0).putExtra("relation", "3");
        RemarkUserActivity remark = Robolectric.buildActivity(RemarkUserActivity.class, intent).setup().get();
        assertEquals("Bob", ((EditText) remark.findViewById(R.id.et_remark_name)).getText().toString());
        ((EditText) remark.findViewById(R.id.et_remark_name)).setText("Bobby");
        ((CheckBox) remark.findViewById(R.id.sbtn_block_user_topic)).setChecked(true);
        // The title's right button saves. The wait needs both the finish and the one blocks row,
        // since the Store write and finishing may come at different moments.
        remark.findViewById(R.id.title_tv_right).performClick();
        Backend.waitFor(() -> remark.isFinishing() && store.table("blocks").size() == 1);
        assertEquals(2, shadowOf(remark).getResultCode());
        Intent result = shadowOf(remark).getResultIntent();
        assertEquals("Bobby", result.getStringExtra("remark"));
        // Only the topic block was checked, so topicBolck comes back 1 and messageBolck 0. The
        // default of 1 in the messageBolck read means the 0 must really be in the intent.
        assertEquals(1, result.getIntExtra("topicBolck", 0));
        assertEquals(0, result.getIntExtra("messageBolck", 1));
        // userView gives user 1002 as seen by 1001, including that viewer's remark name and block
        // flags.
        JsonObject bob = store.userView(store.user("1002"), store.user("1001"));
        assertEquals("Bobby", Store.str(bob, "remarkname"));
        assertEquals("1", Store.str(bob, "topicblock"));
        assertEquals("0", Store.str(bob, "isblock"));
    }

    @Test
    public void accountShowsWhatTheProfileSaved() {
        // A plain Activity is used only to reach the "tutu" SharedPreferences that
        // AccountManagerActivity reads. commit writes them before the account screen is built.
        Activity app = Robolectric.setupActivity(Activity.class);
        app.getSharedPreferences("tutu", 0).edit().putString("tutu_uid", "1001").putString("nickName", "Alice")
                .putString("isbind_phone", "1").putString("isbind_qq", "0").commit();
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class,
                new Intent().putExtras(new android.os.Bundle())).setup().get();
        assertEquals("1001", ((TextView) account.findViewById(R.id.account_uid)).getText().toString());
        assertEquals("Alice", ((TextView) account.findViewById(R.id.account_nickname)).getText().toString());
        // A bind flag of "1" shows profile_bound, and "0" shows profile_not_bound.
        assertEquals(account.getString(R.string.profile_bound),
                ((TextView) account.findViewById(R.id.tv_bind_phone_text)).getText().toString());
        assertEquals(account.getString(R.string.profile_not_bound),
                ((TextView) account.findViewById(R.id.account_bind_qq)).getText().toString());
    }
}
