/*
 * Checks the screen a host uses before going live. With Bob logged in and his IM signature
 * fetched, entering a title and pressing the show button must create a chat group and publish the
 * room. It must then start AvLiveActivity with the topic and the welcome text, and finish itself.
 * Opened with no session, it must start the login screen and close at once.
 */
package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.AvLiveActivity;
import com.quarerix.mobile.AvPrepareLiveActivity;
import com.quarerix.mobile.LoginActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AvPrepareLiveActivityTest {

    /** Start: the chat group is made, the room published with the title, the live screen opened on it. */
    @Test
    public void startCreatesTheGroupPublishesTheRoomAndOpensTheLiveScreen() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000002", "bob123");
        // The wait makes sure the IM signature has arrived before the screen opens, since starting
        // the live creates an IM group.
        MyApplication.getInstance().getLiveSignRequest(true);
        Backend.waitFor(() -> MyApplication.getInstance().getLiveSign() != null);
        Intent intent = new Intent().putExtra("intent_jion_room_system_msg", "Welcome");
        AvPrepareLiveActivity screen = Robolectric.buildActivity(AvPrepareLiveActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.release_live_title_et)).setText("Night show");
        screen.findViewById(R.id.btn_show).performClick();
        // The screen finishing marks the end of the group-and-publish chain, so the started intent
        // is read only afterwards.
        Backend.waitFor(screen::isFinishing);

        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(AvLiveActivity.class.getName(), live.getComponent().getClassName());
        TopicInfo topic = (TopicInfo) live.getSerializableExtra("intent_topic_info");
        assertEquals("Night show", topic.getDesc());
        assertEquals("Welcome", live.getStringExtra("intent_jion_room_system_msg"));
        // The group id in the passed topic must equal the one the server stored for that topic,
        // tying the created group to the published room.
        assertEquals(topic.getLivechatgroupid(), Store.str(store.find("liverooms", "topicid", topic.getTopicid()), "livechatgroupid"));
    }

    /** Opened with nobody logged in: the login screen is opened and this one closes. */
    @Test
    public void withNobodyLoggedInItOpensTheLoginAndCloses() throws Exception {
        Backend.start();
        // Backend.start runs with no login, so there is no session.
        ActivityController<AvPrepareLiveActivity> controller = Robolectric.buildActivity(AvPrepareLiveActivity.class).setup();
        AvPrepareLiveActivity screen = controller.get();

        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // This class has no @After, so the controller is destroyed here.
        controller.destroy();
    }
}
