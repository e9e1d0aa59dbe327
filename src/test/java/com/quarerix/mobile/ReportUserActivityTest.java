/*
 * Drives the report screen for user 1003 as a logged-in account and checks what lands in the
 * store's userreports table. Each test builds the activity through report(), clicks the send
 * button in the title bar, waits for the activity to finish, then reads the row whose touid is
 * 1003. One test picks a reason and types text. The other leaves the default selection, which
 * already shows guanggao as marked.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quarerix.mobile.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ReportUserActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        Backend.login("13800000001", "alice123");
    }

    private ReportUserActivity report() {
        // The uid extra names the reported user. setup() takes the activity through create, start
        // and resume so its views can be clicked at once.
        return Robolectric.buildActivity(ReportUserActivity.class, new Intent().putExtra("uid", "1003")).setup().get();
    }

    @Test
    public void chosenReasonAndTextReachTheServer() throws Exception {
        ReportUserActivity report = report();
        report.findViewById(R.id.activity_report_rl_qizha).performClick();
        ((EditText) report.findViewById(R.id.activity_report_et_reason)).setText("asks for money");
        report.findViewById(R.id.title_tv_right).performClick();
        // The store is read only once the screen is finishing, so the lookups run after the submit
        // has gone through.
        Backend.waitFor(report::isFinishing);
        assertEquals("qizha", Store.str(store.find("userreports", "touid", "1003"), "reasontype"));
        assertEquals("asks for money", Store.str(store.find("userreports", "touid", "1003"), "userinput"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(report).getResultCode());
    }

    @Test
    public void withoutAChosenReasonItReportsAdvertising() throws Exception {
        ReportUserActivity report = report();
        // The guanggao mark must be showing before any click, because that default is what gets
        // sent.
        assertTrue(report.findViewById(R.id.activity_report_iv_guanggao).isShown());
        report.findViewById(R.id.title_tv_right).performClick();
        Backend.waitFor(report::isFinishing);
        assertEquals("guanggao", Store.str(store.find("userreports", "touid", "1003"), "reasontype"));
    }
}
