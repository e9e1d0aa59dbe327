/*
 * Runs searches on SearchActivity against the backend as a logged-in account. search() fills the
 * key field and clicks the search button. The tests then read the result list through its adapter,
 * follow a row click to the profile screen, and check both the empty-key toast and the no-results
 * view.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.mobile.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
    }

    /**
     * search() only sets text and clicks. Nothing here waits, so each caller waits on the result
     * it expects.
     */
    private void search(String key) {
        ((EditText) search.findViewById(R.id.search)).setText(key);
        search.findViewById(R.id.search_with).performClick();
    }

    @Test
    public void findsUsersByNicknameAndOpensTheProfile() throws Exception {
        final ListView list = search.findViewById(R.id.search_friends_listview);
        // The key OB is expected to find exactly the one user Bob, so the match does not depend on
        // letter case.
        search("OB");
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        // Clicking row 0 must start PersonalNewActivity with Bob's id 1002 in the user_id extra.
        shadowOf(list).performItemClick(0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(PersonalNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("user_id"));
    }

    @Test
    public void anEmptyKeyAsksForOneAndNoMatchSaysSo() throws Exception {
        // A key made of one space counts as empty. The toast is checked right away, with no wait.
        search(" ");
        assertEquals(search.getString(R.string.search_key_null), ShadowToast.getTextOfLatestToast());
        search("nobody");
        Backend.waitFor(() -> search.findViewById(R.id.search_no_friends).getVisibility() == View.VISIBLE);
    }
}
