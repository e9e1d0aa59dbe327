/*
 * Tests the following feed, the second fragment of HomeFragmentActivity, against a local backend
 * with Alice logged in. It covers ordering, paging both ways, the comment and like buttons, a
 * video post's comment switch, the more menu's report and block, and dropping a post whose upload
 * fails. openFeed must run before posts() or row(), because it sets list and home. Topics added
 * with addTopic only show if they are added before the feed loads or before a refresh. tearDown
 * takes the activity through pause, stop and destroy after each test.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.google.gson.JsonObject;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeFollowFragmentTest {

    /**
     * Backend store of the current test; topics are added to it directly.
     */
    private Store store;
    /**
     * Kept so tearDown can drive the activity's lifecycle down.
     */
    private ActivityController<HomeFragmentActivity> screen;
    private HomeFragmentActivity home;
    /**
     * The feed's list, set by openFeed; null until then.
     */
    private XListView list;

    /** Pausing stops the live list's polling. */
    @After
    public void tearDown() {
        // screen is still null when a test fails before openFeed, and then there is nothing to
        // tear down.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        Backend.login("13800000001", "alice123");
    }

    /**
     * Appends a raw topic record to the store's "topics" table, so the app only sees it on its
     * next fetch.
     */
    private void addTopic(String topicid, String uid, String desc) {
        JsonObject topic = new JsonObject();
        topic.addProperty("topicid", topicid);
        topic.addProperty("uid", uid);
        topic.addProperty("type", 1);
        topic.addProperty("desc", desc);
        topic.addProperty("addtime", "1700002000");
        store.table("topics").add(topic);
    }

    /** The home tab switched to the following feed, once its first page is shown. */
    private void openFeed() throws Exception {
        screen = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        home = screen.get();
        Backend.settle();
        // The activity opens on its first fragment. switchFragment moves to the following feed,
        // and idling the main looper lets that fragment change finish so its view exists.
        home.switchFragment();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Index 1 of the fragment manager's list is the following feed, as the casts to
        // HomeFollowFragment elsewhere show.
        View feed = home.getSupportFragmentManager().getFragments().get(1).getView();
        list = feed.findViewById(R.id.lv_pic_list);
        Backend.waitFor(() -> posts().size() > 0);
    }

    private List<String> posts() {
        List<String> posts = new ArrayList<String>();
        // The null check lets posts() return an empty list before openFeed. The bound counts only
        // post rows, and each index is moved past the header views.
        for (int i = 0; list != null && i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            posts.add(((TopicInfo) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getDesc());
        }
        return posts;
    }

    /**
     * i counts from the first post; the header offset turns it into an adapter position.
     */
    private View row(int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** A new post whose picture cannot be stored (the network is gone) is taken off the feed. */
    @Test
    public void aPostWhosePictureCannotBeStoredLeavesTheFeed() throws Exception {
        openFeed();
        // Only the file's path is handed to the post; its three bytes need only exist.
        File picture = File.createTempFile("post", ".jpg");
        Files.write(picture.toPath(), new byte[] {9, 8, 7});
        UploadTopic post = new UploadTopic(1, picture.getPath(), null, 0, "Lost post", "", "", "0");
        ((HomeFollowFragment) home.getSupportFragmentManager().getFragments().get(1)).addNewTopic(new Intent().putExtra("uploadTopic", post));
        // The new post is shown at the top before any upload takes place.
        assertEquals("Lost post", posts().get(0));
        // With the server stopped, the request service started next cannot store the picture.
        ReplacementServer.stop();
        Robolectric.buildService(RequestService.class, new Intent().putExtra("info", post)).create().startCommand(0, 1);
        // The failed upload must remove the post from the feed.
        Backend.waitFor(() -> !posts().contains("Lost post"));
    }

    @Test
    public void showsThePostsOfTheFollowedAndOwnNewestFirst() throws Exception {
        // The feed still shows three posts after this post by user 1003 is added, so it is left
        // out.
        addTopic("3004", "1003", "Carol's post");
        openFeed();
        assertEquals(3, posts().size());
        assertEquals("Purple evening", posts().get(0));
        assertEquals("Bob", ((TextView) row(1).findViewById(R.id.tv_user_name)).getText().toString());
        // The second post carries its comments; the first of them is checked.
        assertEquals("So green!", ((TopicInfo) list.getAdapter().getItem(1 + list.getHeaderViewsCount()))
                .getCommentlist().get(0).getContent());
    }

    @Test
    public void pagesDownToOlderPostsAndUpToNewerOnes() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty extra posts by 1002 on top of the three seeded ones make 23 in total.
            addTopic(String.valueOf(3100 + i), "1002", "Bob " + i);
        }
        openFeed();
        // The first page shows 17 of the 23 posts.
        assertEquals(17, posts().size());
        // The test calls onLoadMore directly instead of scrolling, after turning on pull-load.
        list.setPullLoadEnable(true);
        ((HomeFollowFragment) home.getSupportFragmentManager().getFragments().get(1)).onLoadMore();
        Backend.waitFor(() -> posts().size() == 23);
        // After the second page all 23 posts are shown, and the oldest, at index 22, is the last
        // one.
        assertEquals("Morning walk #city", posts().get(22));

        addTopic("3200", "1002", "Newest");
        ((HomeFollowFragment) home.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        Backend.waitFor(() -> posts().size() == 24);
        assertEquals("Newest", posts().get(0));
    }

    @Test
    public void commentOpensThePostPageAndLikeCounts() throws Exception {
        openFeed();
        row(0).findViewById(R.id.tv_home_comment).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicDetailPagerActivity.class.getName(), detail.getComponent().getClassName());
        // The post page gets the topic list; its first entry is 3003, the top post's id.
        assertEquals("3003", ((List<TopicInfo>) detail.getSerializableExtra("topics")).get(0).getTopicid());

        final TextView like = row(1).findViewById(R.id.tv_home_zan);
        like.performClick();
        // The like count becomes "1" once the like has gone through.
        Backend.waitFor(() -> "1".equals(like.getText().toString()));
        assertEquals("1001", Store.str(store.findAll("topiclikes", "topicid", "3002").get(0), "uid"));
    }

    @Test
    public void aVideoPostsCommentsStopAndGoOnTheSwitch() throws Exception {
        addTopic("3005", "1002", "Bob's clip");
        // The topic's type is changed to 5 in the store before the feed loads. Being the newest
        // post, it is row 0.
        store.find("topics", "topicid", "3005").addProperty("type", 5);
        openFeed();
        TextView switchComment = row(0).findViewById(R.id.img_topic_switch_comment);
        switchComment.performClick();
        // Moving the main looper's clock on by a second lets the toast come up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(home.getString(R.string.topic_switch_comment_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(switchComment.isSelected());
    }

    @Test
    public void theMoreMenuReportsAPostAndBlocksItsWriter() throws Exception {
        openFeed();
        row(1).findViewById(R.id.tv_home_more).performClick();
        // The menu offers to favourite the post, since it is not a favourite yet.
        assertEquals(home.getString(R.string.home_more_fav),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_fav)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_report).performClick();
        // Row 1 is post 3002, so the report is stored under that topic id.
        Backend.waitFor(() -> store.findAll("topicreports", "topicid", "3002").size() == 1);

        row(1).findViewById(R.id.tv_home_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_block).performClick();
        // Blocking the writer of row 1 takes his post "Green day" off the feed, and three posts
        // become two.
        Backend.waitFor(() -> !posts().contains("Green day"));
        assertEquals(2, posts().size());
    }
}
