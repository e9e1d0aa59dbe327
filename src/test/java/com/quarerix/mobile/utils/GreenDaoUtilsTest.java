/*
 * Exercises GreenDaoUtils against the app's greenDAO database under Robolectric: each test writes
 * through the utility and reads back through its queries. A current user 'me' is stored before
 * every test, and the stored friend rows are tied to that uid. Most writes land on other threads,
 * so their results are polled with waitFor, while the live-list test reads straight after
 * inserting. The last test builds an old-version database by hand to check that the generated
 * helper's upgrade keeps topics and leaves the other tables usable.
 */
package com.quarerix.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.quarerix.greendao.ApplyInfo;
import com.quarerix.greendao.ApplyMsgInfo;
import com.quarerix.greendao.DaoMaster;
import com.quarerix.greendao.DaoSession;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TopicInfoDao;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HomeLiveItem;
import com.quarerix.mobile.model.UserInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoUtilsTest {

    private MyApplication app;
    private final Gson gson = new Gson();

    @Before
    public void login() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        TutuUsers me = new TutuUsers();
        me.setUid("me");
        me.setNickname("Me");
        app.setUserinfo(me);
        GreenDaoUtils.updateCurrentUser(app, me);
    }

    /** The writers run on their own threads. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times at 10 ms, about 2 s, then asserts once more, so a write that never
        // lands fails the test instead of passing unnoticed.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private FriendsInfo friend(String uid, Integer relation, String followtime) {
        FriendsInfo f = new FriendsInfo();
        f.setUid(uid);
        f.setRelation(relation);
        f.setFollowtime(followtime);
        return f;
    }

    @Test
    public void currentUserIsKeptUntilLogout() {
        app.setUserinfo((UserInfo) null); // a restart: only the database knows the user
        assertEquals("Me", app.getUserinfo().getNickname());
        assertEquals(Constant.CURRENT_1, GreenDaoUtils.getCurrentInfo(app).getIs_current());

        // Once outCurrentUser has run, clearing the in-memory user again leaves nothing in the
        // database to restore it from, which is what isLogin reports.
        GreenDaoUtils.outCurrentUser(app, GreenDaoUtils.getCurrentInfo(app).getId());
        app.setUserinfo((UserInfo) null);
        assertFalse(app.isLogin());
    }

    @Test
    public void friendsAndFollowsAreQueriedByRelation() throws Exception {
        // The test pins only the outcome: two of these three count as follows, with b at the head
        // of the list.
        GreenDaoUtils.updateFriendInfo(app, Arrays.asList(friend("a", Constant.RELATION_2, "1"),
                friend("b", Constant.RELATION_3, "2"), friend("c", Constant.RELATION_1, "3")), null);
        waitFor(() -> GreenDaoUtils.getMyFollowInfo(app).size() == 2);
        assertEquals("b", GreenDaoUtils.getMyFollowInfo(app).get(0).getUid());
        // The friend row is tied to the current user's uid, 'me', which was set in the @Before.
        assertEquals("me", GreenDaoUtils.getFriendInfo(app, "c").getRelation_uid());

        // The delete is also written off the test thread, so its effect is polled for rather than
        // read at once.
        GreenDaoUtils.delFriendInfo(app, "b", Constant.RELATION_0);
        waitFor(() -> GreenDaoUtils.getMyFriendInfo(app).size() == 1);
    }

    @Test
    public void topicsAreListedAndSoftDeleted() throws Exception {
        // Gson parses leniently here, so the unquoted keys and single quotes build each topic from
        // short JSON instead of setters.
        List<TopicInfo> topics = Arrays.asList(
                gson.fromJson("{topicid:'t1',createtime:'1',locallisttype:'publishlist'}", TopicInfo.class),
                gson.fromJson("{topicid:'t2',createtime:'2',locallisttype:'publishlist'}", TopicInfo.class));
        GreenDaoUtils.updateTopicsInfo(app, topics);
        waitFor(() -> GreenDaoUtils.getMyTopicsInfo(app, "publishlist").size() == 2);
        // t2, which has the later createtime, is expected first.
        assertEquals("t2", GreenDaoUtils.getMyTopicsInfo(app, "publishlist").get(0).getTopicid());

        // Only the count listed under publishlist is checked, so the row may still be stored.
        GreenDaoUtils.delTopicInfo(app, "t2", "publishlist");
        waitFor(() -> GreenDaoUtils.getMyTopicsInfo(app, "publishlist").size() == 1);
    }

    @Test
    public void applyMessagesAreStoredWithTheirApply() throws Exception {
        // One apply carries two nested applymsglist entries; the wait checks that both arrive with
        // their parent, not just the apply row.
        ApplyInfo apply = gson.fromJson("{frienduid:'f',uptime:'5',isread:'0',"
                + "applymsglist:[{applymsg:'hi'},{applymsg:'again'}]}", ApplyInfo.class);
        GreenDaoUtils.insertApply(app, Arrays.asList(apply));
        waitFor(() -> GreenDaoUtils.getMyFriendsApply(app).size() == 1
                && GreenDaoUtils.getMyFriendsApply(app).get(0).getApplymsglist().size() == 2);
        // isread '0' makes the apply count as unread until setMyApplyRead runs.
        assertEquals(1, GreenDaoUtils.getMyUnreadApply(app).size());

        GreenDaoUtils.setMyApplyRead(app);
        waitFor(() -> GreenDaoUtils.getMyUnreadApply(app).isEmpty());
    }

    @Test
    public void liveListDropsExpiredAndFiltersFriends() {
        // later is one minute ahead, while the third item's timestamp of 1 ms is long past, so
        // that item is expected to drop out as expired.
        long later = System.currentTimeMillis() + 60000;
        GreenDaoUtils.insertLiveInfo(app, Arrays.asList(
                new HomeLiveItem(1, live("t1", "u1", "2"), later),
                new HomeLiveItem(3, live("t2", "u2", "0"), later),
                new HomeLiveItem(2, live("t3", "u3", "3"), 1)));
        List<HomeLiveItem> all = GreenDaoUtils.getLiveTopicInfo(app);
        assertEquals(2, all.size());
        // t2, given 3, is expected ahead of t1, given 1; t3 is gone as expired.
        assertEquals("t2", all.get(0).getTopicinfo().getTopicid());
        assertEquals("u1", all.get(1).getTopicinfo().getUserinfo().getUid());
        // Of the two items left, only one counts as a friend's live, going by the relation in its
        // user info: '2' for u1 and '0' for u2.
        assertEquals(1, GreenDaoUtils.getFriendsLiveTopicInfo(app).size());
    }

    /**
     * Builds a topic whose userinfo carries the uid and relation that this test varies per item.
     */
    private TopicInfo live(String topicid, String uid, String relation) {
        return gson.fromJson("{topicid:'" + topicid + "',uid:'" + uid + "',userinfo:{uid:'" + uid
                + "',relation:'" + relation + "'}}", TopicInfo.class);
    }

    @Test
    public void upgradeFrom1010KeepsTopics() {
        // Writes a version 1010 database that holds only a TOPIC_INFO table, then opens it through
        // the generated helper, whose version check runs the upgrade when its schema is newer.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old-db"), null);
        old.execSQL("CREATE TABLE \"TOPIC_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"TOPICID\" TEXT, \"CONTENT\" TEXT)");
        old.execSQL("INSERT INTO \"TOPIC_INFO\" (\"TOPICID\", \"CONTENT\") VALUES ('t1', 'kept')");
        old.setVersion(1010);
        old.close();

        SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, "old-db", null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        TopicInfo topic = session.getTopicInfoDao().queryBuilder().where(TopicInfoDao.Properties.Topicid.eq("t1")).unique();
        // The topic row survives the upgrade, and count() succeeds on the live and friends tables,
        // which it could not do on a missing table.
        assertEquals("kept", topic.getContent());
        assertEquals(0, session.getLiveInfoDao().count());
        assertEquals(0, session.getFriendsInfoDao().count());
    }
}
