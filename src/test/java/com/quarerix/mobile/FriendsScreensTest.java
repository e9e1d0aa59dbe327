/*
 * Tests the friends, friend-request, follows and fans screens against a test backend and the local
 * GreenDAO database. setUp starts the backend and logs in as user 1001, saving that login as the
 * current user. Each test then seeds data, either locally through GreenDaoUtils or on the server
 * through the Store's tables. It builds the activity with Robolectric, acts on its views, and
 * waits with Backend.waitFor for the asynchronous server and database work. Backend.runSync is
 * called where server changes must reach the local database, and Backend.settle before the next
 * step or the test's end.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.greendao.ApplyInfo;
import com.quarerix.greendao.ApplyMsgInfo;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.FansUser;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {
    /**
     * The server-side tables, which tests seed directly and later query with find, findAll,
     * relation and table.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // Every screen in these tests therefore acts as user 1001, and the user_id and to_uid
        // extras of "1001" below mean the user's own lists.
        GreenDaoUtils.updateCurrentUser(MyApplication.getInstance(), Backend.login("13800000001", "alice123"));
    }

    /**
     * Builds a local friend row with only uid, nickname and relation set, as updateFriendInfo
     * receives it.
     */
    private static FriendsInfo friend(String uid, String nickname, int relation) {
        FriendsInfo f = new FriendsInfo();
        f.setUid(uid);
        f.setNickname(nickname);
        f.setRelation(relation);
        return f;
    }

    @Test
    public void friendsFromTheLocalDatabaseSortedWithTheNewRequestCount() throws Exception {
        GreenDaoUtils.updateFriendInfo(MyApplication.getInstance(),
                new ArrayList<FriendsInfo>(Arrays.asList(friend("1003", "carol", 2), friend("1002", "Bob", 3))), "0");
        // Waits 300 ms after the write, so the screen built next finds the rows when it reads the
        // database.
        Thread.sleep(300);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "1001");
        bundle.putBoolean("isSelf", true);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, new Intent().putExtras(bundle)).setup().get();
        ListView list = friends.findViewById(R.id.country_lvcountry);
        ListAdapter adapter = list.getAdapter();
        // Header rows come first in the adapter, so first is the position of the first friend.
        int first = list.getHeaderViewsCount();
        // Bob is expected first although he was inserted second, so the order follows the names
        // and not the insertion order.
        assertEquals("Bob", ((FriendsInfo) adapter.getItem(first)).getNickname());
        assertEquals("carol", ((FriendsInfo) adapter.getItem(first + 1)).getNickname());
        // The new-request badge fills in asynchronously, and 1 is expected from the one request
        // the backend holds for this user.
        Backend.waitFor(() -> list.findViewById(R.id.new_num).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) list.findViewById(R.id.new_num)).getText().toString());
        friends.findViewById(R.id.friends_add).performClick();
        // The add button starts SearchActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsAFriendWhenAnotherHasNoNickname() throws Exception {
        // One friend has a null nickname, and the filter must still match. Typing "Bo" below
        // should leave Bob as the only row.
        GreenDaoUtils.updateFriendInfo(MyApplication.getInstance(),
                new ArrayList<FriendsInfo>(Arrays.asList(friend("1004", null, 3), friend("1002", "Bob", 3))), "0");
        Thread.sleep(300);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "1001");
        bundle.putBoolean("isSelf", true);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, new Intent().putExtras(bundle)).setup().get();
        ((TextView) friends.findViewById(R.id.filter_edit)).setText("Bo");
        ListView list = friends.findViewById(R.id.country_lvcountry);
        // Headers plus footers plus one means exactly one matching friend row.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount() + 1, list.getAdapter().getCount());
        assertEquals("Bob", ((FriendsInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getNickname());
    }

    /** Carol's request to Alice, in the local database as a sync leaves it. */
    private org.robolectric.android.controller.ActivityController<FriendsApplyActivity> applyScreen() throws Exception {
        // A request from uid 1003 that is unread (isread "0") and holds one message written by the
        // other side (isme "0"), stored with applystatus "3", applytype "0" and uptime in seconds.
        ApplyInfo apply = new ApplyInfo();
        apply.setFrienduid("1003");
        apply.setNickname("Carol");
        apply.setApplytype("0");
        apply.setApplystatus("3");
        apply.setUptime("1700002000");
        apply.setIsread("0");
        ApplyMsgInfo msg = new ApplyMsgInfo();
        msg.setApplymsg("Hi, I am Carol");
        msg.setIsme("0");
        apply.setApplymsglist(new ArrayList<ApplyMsgInfo>(Arrays.asList(msg)));
        GreenDaoUtils.insertApply(MyApplication.getInstance(), new ArrayList<ApplyInfo>(Arrays.asList(apply)));
        Thread.sleep(300);
        // Returns the controller rather than the activity, so a test can destroy the screen later.
        return Robolectric.buildActivity(FriendsApplyActivity.class).setup();
    }

    @Test
    public void acceptingARequestMakesFriendsOnTheServerAndLocally() throws Exception {
        FriendsApplyActivity screen = applyScreen().get();
        ListView list = screen.findViewById(R.id.apply_list);
        // getView with a null convertView builds a fresh row bound to the first request, so its
        // button can be clicked without laying out the list.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.apply_friend_button).performClick();
        // Accepting must set relation "3" on the server for 1003 toward 1001 and also store 1003
        // as a local friend.
        Backend.waitFor(() -> "3".equals(store.relation("1003", "1001")) && GreenDaoUtils.getFriendInfo(screen, "1003") != null);
        assertEquals(Integer.valueOf(3), GreenDaoUtils.getFriendInfo(screen, "1003").getRelation());
    }

    @Test
    public void droppedRequestIsAskedAgain() throws Exception {
        FriendsApplyActivity screen = applyScreen().get();
        // The request in the adapter's own object is switched to status "2" next. Clicking the
        // same button then opens AddFriendsActivity to ask again, with the uid and nickname as
        // extras.
        ListView list = screen.findViewById(R.id.apply_list);
        ((ApplyInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).setApplystatus("2");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.apply_friend_button).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFriendsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1003", again.getStringExtra("uid"));
        assertEquals("Carol", again.getStringExtra("nickname"));
    }

    @Test
    public void requestIsAnsweredThenDeleted() throws Exception {
        org.robolectric.android.controller.ActivityController<FriendsApplyActivity> controller = applyScreen();
        FriendsApplyActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.apply_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The message button shows the reply bar, and sending a text adds a second message to the
        // server's request, after the seeded one.
        row.findViewById(R.id.apply_news_edit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.private_chat_ll_send).getVisibility());
        ((android.widget.EditText) screen.findViewById(R.id.et_chat_content)).setText("Hello Carol");
        screen.findViewById(R.id.btn_send_chat).performClick();
        // waitFor rereads the msgs array of this Store object on each check, so it sees the server
        // add the reply.
        JsonObject apply = store.find("applies", "uid", "1003");
        Backend.waitFor(() -> apply.getAsJsonArray("msgs").size() == 2);

        // Edit mode, then select all, then delete: the server records one deleter in delby, and
        // the local request list ends up empty.
        screen.findViewById(R.id.action_edit).performClick();
        screen.findViewById(R.id.edit_all).performClick();
        screen.findViewById(R.id.edit_del).performClick();
        Backend.waitFor(() -> apply.getAsJsonArray("delby").size() == 1);
        assertEquals(0, GreenDaoUtils.getMyFriendsApply(screen).size());
        controller.destroy();
        // Destroying the screen is expected to broadcast the friends-apply read sync action.
        assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.quarerix.mobile.action.sync.friends.apply.read".equals(i.getAction())));
    }

    /** Alice's follow of uid on the server, now. */
    private void follows(String uid) {
        // Adds a follow straight to the server's follows table, with followtime in seconds.
        JsonObject row = new JsonObject();
        row.addProperty("uid", "1001");
        row.addProperty("touid", uid);
        row.addProperty("followtime", String.valueOf(System.currentTimeMillis() / 1000));
        store.table("follows").add(row);
    }

    @Test
    public void friendsAndFollowsComeFromTheServerBySync() throws Exception {
        // After this follow and a sync, two friends are expected: Bob, and the user 1003 under the
        // letter C.
        follows("1003");
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "1001");
        bundle.putBoolean("isSelf", true);
        org.robolectric.android.controller.ActivityController<FriendsActivity> controller =
                Robolectric.buildActivity(FriendsActivity.class, new Intent().putExtras(bundle)).setup();
        FriendsActivity friends = controller.get();
        ListView list = friends.findViewById(R.id.country_lvcountry);
        int first = list.getHeaderViewsCount();
        Backend.runSync();
        // waitFor polls until the sync's rows reach the adapter: the headers, footers and two
        // friends.
        Backend.waitFor(() -> list.getAdapter().getCount() == first + list.getFooterViewsCount() + 2);
        assertEquals("Bob", ((FriendsInfo) list.getAdapter().getItem(first)).getNickname());
        assertEquals("C", ((FriendsInfo) list.getAdapter().getItem(first + 1)).getSortLetters());

        // A second follow, then a pause and resume before the next sync, must bring a third
        // friend, Dave.
        follows("1004");
        Backend.settle();
        controller.pause().resume();
        Backend.runSync();
        Backend.waitFor(() -> list.getAdapter().getCount() == first + list.getFooterViewsCount() + 3);
        assertEquals("Dave", ((FriendsInfo) list.getAdapter().getItem(first + 2)).getNickname());
        // getPositionForSection('D') gives 2, the index among friend rows, counted without the
        // headers.
        assertEquals(2, friends.getPositionForSection('D'));

        Intent intent = new Intent().putExtra("to_uid", "1001").putExtra("to_name", "Alice");
        FollowsActivity follows = Robolectric.buildActivity(FollowsActivity.class, intent).setup().get();
        // Idling the looper for 100 ms lets the follows screen load its list.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ListView followed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) follows.findViewById(R.id.follows_listview)).getRefreshableView();
        // The follows screen is expected to show the same three followed users.
        assertEquals(followed.getHeaderViewsCount() + followed.getFooterViewsCount() + 3, followed.getAdapter().getCount());
        Backend.settle();
    }

    @Test
    public void requestsComeFromTheServerBySyncAndAreAnswered() throws Exception {
        // deepCopy makes Dave's request a separate object. Its later uptime is expected to place
        // Dave above Carol on the request screen.
        JsonObject dave = store.find("applies", "uid", "1003").deepCopy();
        dave.addProperty("uid", "1004");
        dave.addProperty("uptime", "1700003000");
        store.table("applies").add(dave);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "1001");
        // The isSelf extra is left out here; the screen is used only to reach the request list.
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, new Intent().putExtras(bundle)).setup().get();
        Backend.runSync();
        Backend.waitFor(() -> GreenDaoUtils.getMyFriendsApply(friends).size() == 2);
        ListView friendList = friends.findViewById(R.id.country_lvcountry);
        // Clicking position 0 is expected to open the request screen, and the started intent is
        // then used to build it.
        friendList.performItemClick(null, 0, -1);
        Backend.settle();
        org.robolectric.android.controller.ActivityController<FriendsApplyActivity> controller =
                Robolectric.buildActivity(FriendsApplyActivity.class, shadowOf(friends).getNextStartedActivity()).setup();
        FriendsApplyActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.apply_list);
        int first = list.getHeaderViewsCount();
        assertEquals("Dave", ((ApplyInfo) list.getAdapter().getItem(first)).getNickname());
        assertEquals("Carol", ((ApplyInfo) list.getAdapter().getItem(first + 1)).getNickname());

        // Accepts Carol's request (second row), then selects Dave's in edit mode and deletes it.
        // Only Carol's request should remain locally.
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.apply_friend_button).performClick();
        Backend.waitFor(() -> "3".equals(store.relation("1003", "1001")));
        screen.findViewById(R.id.action_edit).performClick();
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        screen.findViewById(R.id.edit_del).performClick();
        Backend.waitFor(() -> dave.getAsJsonArray("delby").size() == 1);
        Backend.settle();
        assertEquals("Carol", GreenDaoUtils.getMyFriendsApply(screen).get(0).getNickname());
        // the syncs that answering asked for are done before the screen is left
        Backend.runSync();
        Backend.settle();

        // Leaving the screen and then syncing must mark the request from 1003 as read on the
        // server and leave no unread requests locally.
        controller.destroy();
        Backend.runSync();
        Backend.waitFor(() -> "1".equals(Store.str(store.find("applies", "uid", "1003"), "isread"))
                && GreenDaoUtils.getMyUnreadApply(screen).isEmpty());
        Backend.settle();
    }

    @Test
    public void myFollowsFromTheLocalDatabaseByLetterAndTheTopicRows() throws Exception {
        // The user's own follows list is read from these local friends, so two rows are expected
        // before any server data.
        GreenDaoUtils.updateFriendInfo(MyApplication.getInstance(),
                new ArrayList<FriendsInfo>(Arrays.asList(friend("1003", "carol", 2), friend("1002", "Bob", 3))), "0");
        Thread.sleep(300);
        Intent intent = new Intent().putExtra("to_uid", "1001").putExtra("to_name", "Alice");
        FollowsActivity follows = Robolectric.buildActivity(FollowsActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) follows.findViewById(R.id.follows_listview)).getRefreshableView();
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount() + 2, list.getAdapter().getCount());
        // Tapping follows_right_iv is expected to sort the rows by letter, with Bob's "B" first.
        follows.findViewById(R.id.follows_right_iv).performClick();
        assertEquals("B", ((FansUser) list.getAdapter().getItem(list.getHeaderViewsCount())).getSortLetters());
        // The places row opens PersonalFollowTopicOrLocationActivity with restype 2.
        follows.findViewById(R.id.follow_location_rl).performClick();
        Intent places = shadowOf(follows).getNextStartedActivity();
        assertEquals(PersonalFollowTopicOrLocationActivity.class.getName(), places.getComponent().getClassName());
        assertEquals(2, places.getIntExtra("restype", 0));
    }

    @Test
    public void fansListFollowsBackAndDeletesAFan() throws Exception {
        Intent intent = new Intent().putExtra("to_uid", "1001").putExtra("to_name", "Alice");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        ListView list = fans.findViewById(R.id.activity_fans_list_lv);
        // The fans list loads from the server asynchronously, so the test waits until at least one
        // data row is there.
        Backend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        FansUser bob = (FansUser) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Bob", bob.getNickname());
        assertEquals("3", bob.getRelation());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Tapping the right icon on Bob's row is expected to change his relation from "3" to "1",
        // both in the row's object and on the server.
        row.findViewById(R.id.fans_item_right_iv).performClick();
        Backend.waitFor(() -> "1".equals(bob.getRelation()));
        assertEquals("1", store.relation("1001", "1002"));
    }

    /** Each fan's row shows when the fan followed: today's and an older one. */
    @Test
    public void fansRowsShowWhenEachFanFollowed() throws Exception {
        // Moves 1003's follow of 1002 to the present moment. Both rows are expected in "MM-dd
        // HH:mm" form, the other being the seeded follow at 1700000010 seconds.
        long now = System.currentTimeMillis() / 1000;
        store.findAll("follows", "uid", "1003").get(0).addProperty("followtime", String.valueOf(now));
        Intent intent = new Intent().putExtra("to_uid", "1002").putExtra("to_name", "Bob");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        ListView list = fans.findViewById(R.id.activity_fans_list_lv);
        Backend.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        assertEquals(format.format(new Date(now * 1000)), followtime(list, 0));
        assertEquals(format.format(new Date(1700000010000L)), followtime(list, 1));
    }

    /**
     * Builds the row at data index row, after the headers, and reads its follow-time text.
     */
    private static String followtime(ListView list, int row) {
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(R.id.nearby_time)).getText().toString();
    }

    @Test
    public void othersFollowsComeFromTheServer() throws Exception {
        Intent intent = new Intent().putExtra("to_uid", "1003").putExtra("to_name", "Carol");
        FollowsActivity follows = Robolectric.buildActivity(FollowsActivity.class, intent).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) follows.findViewById(R.id.follows_listview)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("Bob", ((FansUser) list.getAdapter().getItem(list.getHeaderViewsCount())).getNickname());
        assertTrue(((TextView) follows.findViewById(R.id.share_friends_title)).getText().toString().startsWith("Carol"));
    }
}
