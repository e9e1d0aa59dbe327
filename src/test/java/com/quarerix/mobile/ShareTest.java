/*
 * Covers the share sheet ShareActivity and the live share dialog. The first test walks from the
 * sheet to the friend list to the card screen in order, building each screen from the intent the
 * previous one started. It checks that an ImDevice for user 1002 receives both the note and the
 * card, and that a shares row is saved. The second test favourites a TopicInfo passed in the
 * intent and checks the favorites table and the broadcast sent. The third needs no backend: it
 * clicks a platform row in LiveShareDialog and reads the toast.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.view.LiveShareDialog;
import com.tencent.ImDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Share sheet -> in-app friend -> card with a note: both reach Bob's conversation; the share is recorded. */
    @Test
    public void aPostSharedToAFriendArrivesInTheirConversation() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        MyApplication app = MyApplication.getInstance();
        // The live signature is requested with true and awaited until getLiveSign is non-null, all
        // before the share screens are built.
        app.getLiveSignRequest(true);
        Backend.waitFor(() -> app.getLiveSign() != null);
        // The device for 1002 is created before anything is sent, so its received list collects
        // every message addressed to that user.
        ImDevice bob = new ImDevice("1002");
        FriendsInfo friend = new FriendsInfo();
        friend.setUid("1002");
        friend.setNickname("Bob");
        friend.setRelation(3);
        GreenDaoUtils.updateFriendInfo(app, new ArrayList<FriendsInfo>(Arrays.asList(friend)), "0");
        // A fixed 300 ms pause gives the friend write from updateFriendInfo time to finish before
        // the friend list screen reads it.
        Thread.sleep(300);

        Intent intent = new Intent(app, ShareActivity.class);
        intent.putExtra("topicid", "3001");
        intent.putExtra("publish_nickname", "Alice");
        intent.putExtra("url", "http://www.appsite.example/topic/pic/3001.png");
        intent.putExtra("content", "Morning walk #city");
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        sheet.findViewById(R.id.share_rl_tutu).performClick();

        ShareFriendsActivity friends = Robolectric.buildActivity(ShareFriendsActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.share_friends_listview)).getRefreshableView();
        // Bob sits at position 1, not 0, because the pull-to-refresh list puts its header at
        // position 0.
        assertEquals("Bob", ((FriendsInfo) list.getAdapter().getItem(1)).getNickname());
        list.performItemClick(null, 1, 1);

        ShareDialogActivity card = Robolectric.buildActivity(ShareDialogActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        ((EditText) card.findViewById(R.id.share_dialog_et)).setText("Look at this");
        card.findViewById(R.id.share_dialog_sure_bt).performClick();

        // Two messages must reach Bob, the typed note and the card, and the shares table must also
        // have a row before the checks run.
        Backend.waitFor(() -> bob.received.size() == 2 && !store.table("shares").isEmpty());
        assertTrue(bob.texts().contains("Look at this"));
        // the card carries the post's text
        assertTrue(bob.texts().contains("Morning walk #city"));
        assertTrue(bob.texts().contains("\"url\":\"Tutu://topicid\\u003d3001\""));
        assertEquals("3001", Store.str(store.table("shares").get(0), "topicid"));
        // After sending, the card screen opens TIMChatActivity.
        assertEquals(TIMChatActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    /** Favourite from the sheet: the server keeps it and the lists hear of it. */
    @Test
    public void thePostIsFavouritedFromTheSheet() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        TopicInfo topic = new TopicInfo();
        topic.setTopicid("3002");
        topic.setUid("1002");
        topic.setIsfav(0);
        Intent intent = new Intent(MyApplication.getInstance(), ShareActivity.class);
        intent.putExtra("topicid", "3002");
        // The topic travels in the intent with isfav 0, and the like click must add a favorites
        // row for user 1001 with topicid 3002.
        intent.putExtra("intent_topic_info", topic);
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        sheet.findViewById(R.id.tv_home_like).performClick();
        Backend.waitFor(sheet::isFinishing);
        assertEquals("3002", Store.str(store.findAll("favorites", "uid", "1001").get(0), "topicid"));
        // The first broadcast the app sent must carry ADD_FAV_TOPIC_ACTION.
        assertEquals(Constant.ADD_FAV_TOPIC_ACTION, shadowOf(MyApplication.getInstance()).getBroadcastIntents().get(0).getAction());
    }

    /** A live shared to QQ without the QQ client asks for it. */
    @Test
    public void aLiveSharedToAPlatformWithoutItsClientAsksForTheClient() {
        TopicInfo live = new TopicInfo();
        live.setTopicid("4001");
        // TipsActivity serves only as the host activity for the dialog. No backend or login is set
        // up for this test.
        LiveShareDialog dialog = new LiveShareDialog(Robolectric.setupActivity(TipsActivity.class), live);
        dialog.show();
        dialog.findViewById(R.id.ll_live_share_qq).performClick();
        // The toast text is compared exactly as written.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }
}
