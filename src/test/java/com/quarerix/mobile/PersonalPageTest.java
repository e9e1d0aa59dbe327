/*
 * Robolectric tests of the profile screen: PersonalNewActivity, opened with a "user_id" extra and
 * used through its PersonalActivity type. setUp starts the backend and stores the logged-in user
 * through GreenDaoUtils, and open returns only once the title is filled. The tests cover another
 * user's page (likes, the friend add and the resulting Store relation) and the owner's page (the
 * works grid and the screens its buttons start). They also cover an avatar handed in through
 * onPictureReady and a remark result delivered back to the page.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
public class PersonalPageTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // The user that login returns is stored as the current user, so pages for uid 1001 are the
        // owner's own.
        GreenDaoUtils.updateCurrentUser(MyApplication.getInstance(), Backend.login("13800000001", "alice123"));
    }

    /** The profile as the other screens open it: PersonalNewActivity with a "user_id". */
    private PersonalActivity open(String uid) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        PersonalActivity page = Robolectric.buildActivity(PersonalNewActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        TextView title = page.findViewById(R.id.personal_title);
        // An empty title means the profile has not loaded yet, and every test reads views only
        // after this wait.
        Backend.waitFor(() -> title.getText().length() > 0);
        return page;
    }

    @Test
    public void otherUsersPageShowsTheUserAndLikesAndAddsAsFriend() throws Exception {
        PersonalActivity page = open("1003");
        assertEquals("Carol", ((TextView) page.findViewById(R.id.personal_title)).getText().toString());
        // On another user's page the bottom bar and the add button are shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_other_add).getVisibility());
        TextView likes = page.findViewById(R.id.personal_dianzan_total);
        // Likes start at 0, and the like click raises the shown total to 1 once the server
        // answers.
        assertEquals("0", likes.getText().toString());
        page.findViewById(R.id.personal_dianzan_relative).performClick();
        Backend.waitFor(() -> "1".equals(likes.getText().toString()));

        page.findViewById(R.id.personal_other_add).performClick();
        // A successful add hides the add button. The Store relation between 1003 and 1001 then
        // reads "3", described below as both following each other.
        Backend.waitFor(() -> page.findViewById(R.id.personal_other_add).getVisibility() == View.GONE);
        // Carol had asked to be friends: the add accepts it, both follow each other
        assertEquals("3", store.relation("1003", "1001"));
    }

    @Test
    public void myPageShowsMyWorksAndFavouritesAndOpensMyScreens() throws Exception {
        PersonalActivity page = open("1001");
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_bottom_bar_self).getVisibility());
        // The works grid sits in the fragment reached through the static
        // PersonalWorksFragment.getObject(), and two works are expected for user 1001.
        GridView works = PersonalWorksFragment.getObject().getView().findViewById(R.id.personal_works);
        assertEquals(2, works.getAdapter().getCount());
        // getNextStartedActivity takes started intents in order, so each check after a click sees
        // the activity that click started.
        page.findViewById(R.id.personal_bottom_friends).performClick();
        Intent friends = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendsActivity.class.getName(), friends.getComponent().getClassName());
        // The friends screen gets "isSelf" true when opened from the owner's page.
        assertTrue(friends.getBooleanExtra("isSelf", false));
        page.findViewById(R.id.personal_edit).performClick();
        assertEquals(AccountManagerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.personal_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.personal_bottom_nearby).performClick();
        assertEquals(SameCityFriendsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.personal_bottom_chatslist).performClick();
        assertEquals(RCConversationActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.personal_bottom_newslist).performClick();
        assertEquals(NewsListActivty.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newAvatarIsUploaded() throws Exception {
        PersonalActivity page = open("1001");
        java.io.File file = java.io.File.createTempFile("avatar", ".png");
        // Store.picture builds image bytes from a colour. The same bytes are compared afterwards
        // with what the Store holds under /avatar/1001.
        java.nio.file.Files.write(file.toPath(), Store.picture("#ff0000"));
        page.onPictureReady(file);
        // The upload counts as done once the current user's avatar time no longer equals "1", the
        // value it is expected to start from.
        Backend.waitFor(() -> !"1".equals(MyApplication.getInstance().getUserinfo().getAvatartime()));
        assertTrue(java.util.Arrays.equals(Store.picture("#ff0000"), store.file("/avatar/1001")));
    }

    @Test
    public void remarkComesBackToTheOtherUsersPage() throws Exception {
        PersonalActivity page = open("1002");
        page.findViewById(R.id.personal_settings).performClick();
        // On another user's page the settings button starts RemarkUserActivity, passing the
        // current remark, which here is the nickname.
        Intent remark = shadowOf(page).getNextStartedActivity();
        assertEquals(RemarkUserActivity.class.getName(), remark.getComponent().getClassName());
        assertEquals("Bob", remark.getStringExtra("remark"));
        // receiveResult delivers a result to the page as if RemarkUserActivity had finished with
        // REMARK_NAME_RESULT. The page then shows the new remark as its title and copies the topic
        // block flag into its profile model.
        shadowOf(page).receiveResult(remark, PersonalActivity.REMARK_NAME_RESULT,
                new Intent().putExtra("remark", "Bobby").putExtra("topicBolck", 1));
        assertEquals("Bobby", ((TextView) page.findViewById(R.id.personal_title)).getText().toString());
        assertEquals(1, page.getmPersonalInfo().getTopicblock());
    }
}
