/*
 * Tests the login screen and the session it keeps, against a freshly started backend. login()
 * fills in phone and password and taps the button. selfInfo() sends a GET_SELF_INFO request and
 * waits for the nickname, or for the failure text. One test checks that a good password stores
 * user 1001, and that the session survives being saved as JSON cookies, dropped and recovered. The
 * other checks that a wrong password shows the server's message and leaves no user and no cookies.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.auth.CookieParser;
import com.quarerix.mobile.auth.UserAuth;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.testing.Backend;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login(String phone, String password) throws Exception {
        // Each call starts its own backend, so both tests begin with no session.
        Backend.start();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.activity_login_et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.activity_login_et_password)).setText(password);
        activity.findViewById(R.id.activity_login_bt).performClick();
        return activity;
    }

    /** GET_SELF_INFO: the nickname, or the server's error message. */
    private String selfInfo() throws Exception {
        // A one-element array lets the anonymous handler hand back its answer, and null means no
        // answer yet.
        final String[] answer = new String[1];
        QGHttpRequest.getInstance().getSelfInfoHttpRequest(MyApplication.getInstance(), null, "0", "0",
                new QGHttpHandler<UserInfo>(MyApplication.getInstance(), false) {
                    @Override
                    public void onGetDataSuccess(UserInfo data) {
                        answer[0] = data.getNickname();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On failure the raw response text is returned, which the test expects to
                        // be the server's message.
                        answer[0] = responseString;
                    }
                });
        Backend.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void goodPasswordStoresTheUserAndTheSessionNamesHimOnLaterCalls() throws Exception {
        LoginActivity activity = login("13800000001", "alice123");
        // A successful login finishes the activity.
        Backend.waitFor(activity::isFinishing);
        assertEquals("1001", MyApplication.getInstance().getUserinfo().getUid());
        assertEquals("Alice", selfInfo());

        // The saved session comes back after the identity was dropped (saved instance state),
        // once the login's own follow-ups (IM login, system IM channel) are done.
        Backend.settle();
        // The cookies are saved as JSON before the identity is dropped, and restored from that
        // JSON later.
        String saved = CookieParser.parseCookies2Json(MyApplication.getInstance().getCookieStore());
        UserInfo user = MyApplication.getInstance().getUserinfo();
        UserAuth.getInstance().invinvalidateUserIdentity(activity);
        assertFalse(MyApplication.getInstance().isLogin());
        // Once the identity is dropped, the same request is refused with "Please log in first".
        assertEquals("Please log in first", selfInfo());
        // Recovering the saved cookies together with the user restores the session, and the
        // request names Alice again.
        MyApplication.getInstance().recoverData(CookieParser.pareseJson2Cookies(saved), user);
        assertEquals("Alice", selfInfo());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndNobodyIsLoggedIn() throws Exception {
        LoginActivity activity = login("13800000001", "wrong");
        // The toast comes up only after the server answers, so the test waits for one to appear.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin());
        // A failed login must leave no cookies behind.
        assertTrue(MyApplication.getInstance().getCookieStore().getCookies().isEmpty());
    }
}
