/*
 * Checks the end-of-live summary screen, built from a room Alice publishes and then opened under
 * another session. The first test adds one viewer and one 30-coin gift for the topic, so the
 * screen shows 1 viewer and 30 beans. Carol, who does not follow Alice, then gets a reminder
 * button that follows her. The second test shows the host gets no such button. Both wait for the
 * server-loaded bean label before asserting.
 */
package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quarerix.mobile.AvOverActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.model.PublishLiveModel;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AvOverActivityTest {

    /** The ended live's figures; a viewer who doesn't follow the host follows him for the next live. */
    @Test
    public void showsTheFiguresAndFollowsTheHost() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        // "group-a" is only the group id stored with the room. No IM group is created here.
        PublishLiveModel room = LiveRooms.publish("Morning live", "group-a");
        String topicid = room.getTopicinfo().getTopicid();
        store.table("liveviewers").add(JsonParser.parseString("{\"topicid\":\"" + topicid + "\",\"uid\":\"1003\"}").getAsJsonObject());
        store.table("livegifts").add(JsonParser.parseString("{\"topicid\":\"" + topicid + "\",\"liveuid\":\"1001\",\"uid\":\"1002\",\"coinnum\":30}").getAsJsonObject());
        Backend.login("13800000003", "carol123");
        AvOverActivity screen = Robolectric.buildActivity(AvOverActivity.class,
                new Intent().putExtra("intent_topic_info", room.getTopicinfo())).setup().get();
        TextView beans = (TextView) screen.findViewById(R.id.qav_over_tu_dou_tv);
        // The bean label ends with a space, so the wait compares "30 " exactly.
        Backend.waitFor(() -> beans.getText().toString().equals("30 "));

        // The viewer count is the number followed by the live_person_look string, 1 for the single
        // added viewer.
        assertEquals("1" + screen.getString(R.string.live_person_look), ((TextView) screen.findViewById(R.id.qav_over_viewercount)).getText().toString());
        View notice = screen.findViewById(R.id.qav_over_next_notice_bt);
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();
        // Tapping the reminder makes Carol (1003) follow Alice (1001), as the store then shows.
        Backend.waitFor(() -> store.follows("1003", "1001"));
    }

    /** The host's own summary offers no reminder of his next live. */
    @Test
    public void hostIsOfferedNoReminder() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        PublishLiveModel room = LiveRooms.publish("Morning live", "group-a");
        AvOverActivity screen = Robolectric.buildActivity(AvOverActivity.class,
                new Intent().putExtra("intent_topic_info", room.getTopicinfo())).setup().get();
        TextView beans = (TextView) screen.findViewById(R.id.qav_over_tu_dou_tv);
        // No gifts were added, so the host's figure is "0 ".
        Backend.waitFor(() -> beans.getText().toString().equals("0 "));

        assertEquals(View.GONE, screen.findViewById(R.id.qav_over_next_notice_bt).getVisibility());
    }
}
