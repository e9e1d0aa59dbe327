/*
 * Checks that a server reply with a non-zero code reaches a QGHttpHandler's onFailure, not
 * onGetDataSuccess. The code arrives as statusCode and the server's message as responseString. The
 * test stores both arguments in a shared array and waits until the callback has filled it.
 */
package com.quarerix.mobile.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quarerix.mobile.testing.Backend;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QGHttpHandlerTest {

    @Test
    public void serverErrorReachesOnFailureWithItsCodeAndMessage() throws Exception {
        Backend.start();
        // Slot 0 holds the status code and slot 1 the message. The wait below polls until slot 0
        // is no longer null.
        final Object[] failure = new Object[2];
        Context context = RuntimeEnvironment.getApplication();
        // Own profile without a session: the server answers a non-zero code.
        QGHttpRequest.getInstance().getSelfInfoHttpRequest(context, "1001", "0", "0", new QGHttpHandler<String>(context, false) {
            @Override
            public void onGetDataSuccess(String data) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failure[0] = statusCode;
                failure[1] = responseString;
            }
        });
        Backend.waitFor(() -> failure[0] != null);
        // The boxed Integer in slot 0 is compared with 100001, the code the backend sends for a
        // request without a session.
        assertEquals(100001, failure[0]);
        assertEquals("Please log in first", failure[1]);
    }
}
