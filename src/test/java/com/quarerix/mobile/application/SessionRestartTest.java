/*
 * Tests that a login survives a simulated restart: after logging in, the application's cookieStore
 * and QGHttpRequest's static instance are cleared through reflection so both have to be set up
 * again. The self-info request then has to carry the session cookie read back from the device, and
 * the server has to answer with the logged-in user, uid 1001.
 */
package com.quarerix.mobile.application;

import static org.junit.Assert.assertEquals;

import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SessionRestartTest {

    @Test
    public void sessionCookieReadBackFromTheDeviceStillNamesTheUser() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        // A new process: the cookie store is read back from the device, the client made anew.
        Field store = MyApplication.class.getDeclaredField("cookieStore");
        store.setAccessible(true);
        // Sets the private field on the application object to null, so the cookies are no longer
        // held in memory.
        store.set(MyApplication.getInstance(), null);
        Field client = QGHttpRequest.class.getDeclaredField("instance");
        client.setAccessible(true);
        // The static field is set with a null target, as reflection allows for static fields.
        client.set(null, null);

        final UserInfo[] me = new UserInfo[1];
        QGHttpRequest.getInstance().getSelfInfoHttpRequest(MyApplication.getInstance(), null, null, null,
                new QGHttpHandler<UserInfo>(MyApplication.getInstance()) {
                    @Override
                    public void onGetDataSuccess(UserInfo data) {
                        me[0] = data;
                    }
                });
        Backend.waitFor(() -> me[0] != null);
        assertEquals("1001", me[0].getUid());
    }
}
