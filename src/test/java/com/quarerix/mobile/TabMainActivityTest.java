/*
 * Runs the tabbed main screen under Robolectric against the local test backend and checks two ways
 * an incoming intent is routed. First, an upload intent carrying an already stored picture puts
 * the post on the home feed, where the server's copy later replaces it. Second, a live notice
 * starts the live room. The home screen is started by hand and registered as the host's current
 * activity, so that the intents reach it.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {

    /**
     * Skips the list's header views, so that the item returned is the feed's first post and not a
     * header.
     */
    private static TopicInfo first(ListView feed) {
        return (TopicInfo) feed.getAdapter().getItem(feed.getHeaderViewsCount());
    }

    @Test
    public void theHomeTabHoldsTheHomeScreenANewPostShowsOnItsFeedALiveNoticeOpensTheRoom() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        ActivityController<TabMainActivity> tabs = Robolectric.buildActivity(TabMainActivity.class).setup();
        // Reads the intent that the tab spec tagged "home" would start, through two shadows: one
        // on the TabHost and one on its spec.
        Intent homeTab = shadowOf(shadowOf(tabs.get().getTabHost()).getSpecByTag("home")).getContentAsIntent();
        assertEquals(HomeFragmentActivity.class.getName(), homeTab.getComponent().getClassName());
        // The host starts its tabs' screens; here the test does.
        ActivityController<HomeFragmentActivity> screen = Robolectric.buildActivity(HomeFragmentActivity.class, homeTab).setup();
        HomeFragmentActivity home = screen.get();
        // Without this the host has no current activity, and the upload intent would find no home
        // screen to hand the post to.
        shadowOf(tabs.get()).setCurrentActivity(home);

        // Only the picture path and the description "Fresh post" are set here; the remaining
        // arguments are left empty or zero.
        UploadTopic post = new UploadTopic(1, "/sdcard/new.jpg", null, 0, "Fresh post", "", "", "0");
        post.setOssPicUri("topic/new.jpg");
        // The upload service stored the picture already.
        JsonObject object = new JsonObject();
        object.addProperty("key", "topic/new.jpg");
        object.addProperty("path", "/oss/tutupic/topic/new.jpg");
        // The row's key equals the post's OssPicUri, so the picture is found on the server and
        // only the post itself remains to be sent.
        store.table("ossobjects").add(object);
        Intent intent = new Intent(home, TabMainActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("uploadTopic", post);
        intent.setAction(Constant.UPLOAD_TOPIC_ACTION);
        // Tag 0 with the upload action is the combination that routes the post to the home tab.
        tabs.newIntent(intent);
        // Runs the queued main-looper work, so that the feed has the post before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The feed is the second fragment (index 1) of the home screen's fragment manager; its
        // posts list has the id lv_pic_list.
        final ListView feed = home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_pic_list);
        // Shown on top of the feed, then sent: the server's post takes the place of the local one.
        Backend.waitFor(() -> feed.getAdapter().getCount() > 2 && first(feed).getTopicid() != null
                && "Fresh post".equals(first(feed).getDesc()));
        TopicInfo sent = first(feed);
        // The logged-in account is stored as uid 1001 on the server's row for the post.
        assertEquals("1001", Store.str(store.find("topics", "topicid", sent.getTopicid()), "uid"));
        assertEquals("Fresh post", Store.str(store.find("topics", "topicid", sent.getTopicid()), "desc"));

        // A notice of a live start opens its room.
        Intent live = new Intent(home, TabMainActivity.class);
        live.putExtra("topicid", "4001");
        live.putExtra("fromLive", true);
        // Sending topicid 4001 with fromLive true makes the host start the room directly, with no
        // tab change.
        tabs.newIntent(live);
        Intent room = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(AvActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("4001", room.getStringExtra("topicid"));
        // Lets pending backend work finish before the screens are torn down, the inner screen
        // before its host.
        Backend.settle();
        screen.pause().stop().destroy();
        tabs.pause().stop().destroy();
    }
}
