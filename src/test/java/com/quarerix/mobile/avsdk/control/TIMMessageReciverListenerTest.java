/*
 * Tests the app's IM exchange with the system account: once the live sign request completes, the
 * app has to send that account a pong message naming its own uid. ImDevice plays the system
 * account, "999", recording the texts it receives and sending through its own manager. A custom
 * element holding a "livelist" JSON message is then sent to the app, and its single topic has to
 * be saved through GreenDaoUtils.
 */
package com.quarerix.mobile.avsdk.control;

import static org.junit.Assert.assertEquals;

import com.quarerix.mobile.TipsActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.HomeLiveItem;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.tencent.ImDevice;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TIMMessageReciverListenerTest {

    /** On IM login the app answers the system account (uid from the server); a live list it pushes is stored. */
    @Test
    public void theSystemAccountGetsTheKeepAliveAndItsLiveListIsStored() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        Robolectric.setupActivity(TipsActivity.class);
        ImDevice system = new ImDevice("999");
        MyApplication.getInstance().getLiveSignRequest(true);
        // The app's JSON message has to contain uid 1001 and type "pong" next to each other, as
        // the text is matched verbatim.
        Backend.waitFor(() -> system.texts().contains("\"uid\":\"1001\",\"type\":\"pong\""));

        TIMCustomElem elem = new TIMCustomElem();
        // One entry, topic 3104 posted by uid 1002; the stored list's first topicid must match it.
        elem.setData(("{\"type\":\"livelist\",\"data\":{\"expirestime\":60,\"livelist\":[{\"sortvalue\":5,"
                + "\"topicinfo\":{\"topicid\":\"3104\",\"uid\":\"1002\",\"userinfo\":{\"uid\":\"1002\",\"relation\":\"0\"}}}]}}").getBytes());
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        system.manager.getConversation(TIMConversationType.C2C, "1001").sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage sent) {
            }
        });
        // Read twice: once as the wait condition, then again to check the stored topic.
        Backend.waitFor(() -> !GreenDaoUtils.getLiveTopicInfo(MyApplication.getInstance()).isEmpty());
        List<HomeLiveItem> lives = GreenDaoUtils.getLiveTopicInfo(MyApplication.getInstance());
        assertEquals("3104", lives.get(0).getTopicinfo().getTopicid());
    }
}
