/*
 * Tests what happens when the same IM account logs in elsewhere while the app is logged in. The
 * live sign is fetched first, and a TipsActivity gives the app a screen to show the offline dialog
 * on. A second TIMManager, built through its declared no-argument constructor, logs in as uid
 * 1001. Pressing the dialog's cancel button has to log the app out and start LoginActivity.
 */
package com.quarerix.mobile.avsdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.quarerix.mobile.LoginActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TipsActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class AVContextControlTest {

    /** The account logs in to IM on another device: the offline dialog; leaving logs out and opens login. */
    @Test
    public void loginElsewhereShowsTheOfflineDialogAndLeavingLogsOut() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        MyApplication.getInstance().getLiveSignRequest(true);
        // The live sign is awaited before any IM login, since the offline notice follows the app's
        // own IM session.
        Backend.waitFor(() -> MyApplication.getInstance().getLiveSign() != null);
        TipsActivity screen = Robolectric.setupActivity(TipsActivity.class);

        Constructor<TIMManager> device = TIMManager.class.getDeclaredConstructor();
        device.setAccessible(true);
        TIMUser user = new TIMUser();
        user.setIdentifier("1001");
        // The same identifier, 1001, as the logged-in account; the second login is what knocks the
        // app's session offline.
        device.newInstance().login(0, user, "other-device", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        // The kick-off reaches the app through the main looper, so it is idled before the dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.offline_dialog_cancel_bt).performClick();
        assertFalse(MyApplication.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
