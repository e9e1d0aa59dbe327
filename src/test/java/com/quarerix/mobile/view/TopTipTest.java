/*
 * Checks that when a request fails, a tip view is added into the screen's container, titled with
 * err_tips and carrying the server's text, and is removed after a few seconds of looper time.
 */
package com.quarerix.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarerix.mobile.MyRedPacketActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TopTipTest {

    @Test
    public void aFailedRequestShowsItsTipInTheScreensContainer() throws Exception {
        // A fresh replacement backend and request client, with no login, so the wallet request is
        // refused.
        Backend.start();
        // not logged in: the wallet request fails, and the handler was given container_rl
        MyRedPacketActivity activity = Robolectric.buildActivity(MyRedPacketActivity.class).setup().get();
        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.container_rl);
        // The answer comes back through loopj's callbacks on the main looper, so the looper is
        // idled until the tip appears.
        Backend.waitFor(() -> container.findViewById(R.id.ll_top_tip) != null);
        View tip = container.findViewById(R.id.ll_top_tip);
        // The tip is added straight into container_rl, not into some other part of the activity.
        assertSame(container, tip.getParent());
        assertEquals(activity.getString(R.string.err_tips), ((TextView) tip.findViewById(R.id.tv_top_tip_title)).getText().toString());
        // the server's message, whichever it is
        assertFalse(((TextView) tip.findViewById(R.id.tv_top_tip_text)).getText().toString().isEmpty());
        // it leaves after a while
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Three seconds of looper time are enough for the tip's delayed removal to run.
        assertNull(container.findViewById(R.id.ll_top_tip));
    }
}
