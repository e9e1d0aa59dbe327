/*
 * Drives the add-friend screen under Robolectric against a local backend whose store it reads,
 * with Alice logged in before each test. Each test opens the screen for user 1002 ("Bob"), types a
 * message into the sign field and taps the title bar's right button. An 18-character message
 * reaches the "applies" table, and a 21-character one does not.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quarerix.mobile.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Replaced before every test, so each test sees only its own backend's records.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // The request must leave as uid 1001, which is the sender the first test looks up.
        Backend.login("13800000001", "alice123");
    }

    private AddFriendsActivity addFriends() {
        // The "uid" and "nickname" extras name the user the request goes to.
        Intent intent = new Intent().putExtra("uid", "1002").putExtra("nickname", "Bob");
        return Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
    }

    @Test
    public void friendRequestCarriesItsMessage() throws Exception {
        AddFriendsActivity add = addFriends();
        ((EditText) add.findViewById(R.id.et_modify_sign)).setText("Hi Bob, Alice here");
        // The title bar's right button sends the request with the typed message.
        add.findViewById(R.id.title_tv_right).performClick();
        // The table already holds one record before the click, so a size of 2 means the new
        // request was stored.
        Backend.waitFor(() -> store.table("applies").size() == 2);
        JsonObject apply = store.find("applies", "uid", "1001");
        assertEquals("1002", Store.str(apply, "touid"));
        assertTrue(apply.getAsJsonArray("msgs").toString().contains("Hi Bob, Alice here"));
    }

    @Test
    public void messageOverTwentyCharactersIsNotSent() throws Exception {
        AddFriendsActivity add = addFriends();
        ((EditText) add.findViewById(R.id.et_modify_sign)).setText("123456789012345678901");
        add.findViewById(R.id.title_tv_right).performClick();
        // No request should arrive, so there is nothing to wait for: the test sleeps a fixed 300
        // ms and drains the main looper so that a request sent by mistake would have time to land.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, store.table("applies").size());
        // With a 20-character limit, 21 characters leave a hint of 20 - 21 = -1.
        assertEquals("-1", ((android.widget.TextView) add.findViewById(R.id.tv_sign_length_hint)).getText().toString());
    }
}
