package com.quarerix.mobile.xg.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.quarerix.mobile.FansActivity;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.TIMChatActivity;
import com.quarerix.mobile.TabMainActivity;
import com.quarerix.mobile.ThemeActivity;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.WebViewActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.TextMessage;
import com.quarerix.mobile.testing.Backend;
import com.tencent.ImDevice;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiMessageReceiverTest {

    private static MiPushMessage push(String action) {
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"action\":\"" + action + "\",\"routeid\":\"3001\",\"actionuid\":\"1002\",\"tipid\":\"9\","
                + "\"tipcount\":4,\"msgtitle\":\"Bob\",\"msgcontent\":\"Hi\"}");
        return message;
    }

    @Test
    public void aClickedPushOpensTheScreenOfItsActionAndCountsTheNews() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        MyApplication app = MyApplication.getInstance();
        Object[][] routes = {{"comment", TopicDetailActivity.class}, {"message", TIMChatActivity.class},
                {"systopicdetail", TopicDetailActivity.class}, {"syshttp", WebViewActivity.class},
                {"at", TopicDetailActivity.class}, {"sysuserhome", PersonalNewActivity.class},
                {"syshuati", ThemeActivity.class}, {"follow", FansActivity.class}, {"publishlive", TabMainActivity.class}};
        for (Object[] route : routes) {
            new MiMessageReceiver().onNotificationMessageClicked(app, push((String) route[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(4, app.getNewsNum());
    }

    @Test
    public void aPushedChatMessageShowsANotificationAndCountsTheUnread() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        MyApplication app = MyApplication.getInstance();
        app.getLiveSignRequest(true);
        Backend.waitFor(() -> app.getLiveSign() != null);
        ImDevice bob = new ImDevice("1002");
        TextMessage text = new TextMessage();
        text.setText("Hi");
        text.setMessageInfo(new MemberInfo("1", "Bob", "1002", "0", "1", "0"), new MemberInfo("1", "Alice", "1001", "0", "1", "0"));
        bob.manager.getConversation(TIMConversationType.C2C, "1001").sendMessage(text.buildMessage(), new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage sent) {
            }
        });

        new MiMessageReceiver().onReceivePassThroughMessage(app, push("message"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(shown).getContentTitle().toString());
        assertEquals(1, app.getPrivateNum());
    }
}
