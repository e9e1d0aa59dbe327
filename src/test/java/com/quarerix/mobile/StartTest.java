/*
 * Checks where the splash screen leads, with a fresh backend before each test. On the first launch
 * it goes to TipsActivity, and the "isFirst" flag is then stored as false. A second launch in the
 * same test goes straight to TabMainActivity.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarerix.mobile.testing.Backend;

import java.time.Duration;

import shouji.gexing.framework.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Sets up the splash, then moves the main looper's clock 4 seconds so its delayed start runs.
     * Returns the Intent it started, which is null if nothing was started.
     */
    private Intent launch() {
        LoadingAvtivity splash = Robolectric.buildActivity(LoadingAvtivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTipsThenLaterLaunchesGoToTheTabs() {
        Intent first = launch();
        assertEquals(TipsActivity.class.getName(), first.getComponent().getClassName());
        // TipsActivity serves only as the Context for reading preferences. The default is true, so
        // false means the flag was written.
        assertFalse(SpUtils.getFromLocal(Robolectric.setupActivity(TipsActivity.class), "isFirst", true));

        Intent next = launch();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
