/*
 * Robolectric test of NotifySomeoneActivity, a user picker. It starts with a serialized list of
 * already picked FriendsInfo under KEY_NAME, filters users by the typed text, and on confirm
 * returns the grown list with TopicNewActivity.REQUEST_CODE_USER as the result code.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotifySomeoneActivityTest {

    /** The composer's @ picker: a user found by name is added to the ones picked before. */
    @Test
    public void foundUserJoinsThePickedOnes() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        ArrayList<FriendsInfo> picked = new ArrayList<FriendsInfo>();
        FriendsInfo bob = new FriendsInfo();
        bob.setUid("1002");
        bob.setNickname("Bob");
        picked.add(bob);
        NotifySomeoneActivity picker = Robolectric.buildActivity(NotifySomeoneActivity.class,
                new Intent().putExtra(NotifySomeoneActivity.KEY_NAME, picked)).setup().get();
        ListView users = picker.findViewById(R.id.country_lvcountry);

        ((ClearEditText) picker.findViewById(R.id.filter_edit)).setText("car");
        // The adapter is null until the search answers, hence the null guard. Header and footer
        // views count in the adapter, so one match means headers + footers + 1.
        Backend.waitFor(() -> users.getAdapter() != null
                && users.getAdapter().getCount() == users.getHeaderViewsCount() + users.getFooterViewsCount() + 1);
        // The first position after the headers is the single match. Confirming appends it after
        // the user picked before, giving two entries with the found one last.
        users.performItemClick(null, users.getHeaderViewsCount(), 0);
        picker.findViewById(R.id.friends_right_sure_tv).performClick();

        assertEquals(TopicNewActivity.REQUEST_CODE_USER, shadowOf(picker).getResultCode());
        ArrayList<FriendsInfo> back = (ArrayList<FriendsInfo>) shadowOf(picker).getResultIntent()
                .getSerializableExtra(NotifySomeoneActivity.KEY_NAME);
        assertEquals(2, back.size());
        assertEquals("Carol", back.get(1).getNickname());
    }
}
