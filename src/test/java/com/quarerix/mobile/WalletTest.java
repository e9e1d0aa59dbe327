/*
 * Tests the income withdrawal form and the red-packet ledger against the test backend, logged in
 * as the second test account (uid 1002). openExtract opens the form the way MyIncomeActivity does
 * and waits until the available amount read from the server is shown. smsCode presses the code
 * button and reads the code the server stored, so the tests type a real code without an SMS.
 * Refused withdrawals are read from the top tip inside container_rl; successful ones are checked
 * in the server's extractions table and the extraction list. The ledger tests read the adapter of
 * the list inside the pull-to-refresh view.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // Bob: 300 beans of live income, 30 yuan
        GreenDaoUtils.updateCurrentUser(MyApplication.getInstance(), Backend.login("13800000002", "bob123"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Goes through the window's decor view, so both overloads share one lookup.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The withdrawal form as MyIncomeActivity opens it, its amounts read from the server. */
    private MyINcomeExtractActivity openExtract() throws Exception {
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class,
                new Intent().putExtra("live_income", "30.00")).setup().get();
        // The amount shown comes from the "live_income" extra, "30.00" here.
        assertTrue(text(income, R.id.activity_live_income_mmoney_tv).startsWith("30.00"));
        income.findViewById(R.id.activity_live_income_extract_bt).performClick();
        MyINcomeExtractActivity extract = Robolectric.buildActivity(MyINcomeExtractActivity.class,
                shadowOf(income).getNextStartedActivity()).setup().get();
        // "30.0" matches both "30.0" and "30.00", whichever way the amount is formatted.
        Backend.waitFor(() -> text(extract, R.id.my_tudou_extract_money_tv).contains("30.0"));
        return extract;
    }

    private void fill(MyINcomeExtractActivity extract, String money, String code) {
        ((EditText) extract.findViewById(R.id.my_tudou_enter_money_et)).setText(money);
        ((EditText) extract.findViewById(R.id.my_tudou_ali_account_et)).setText("bob@alipay.example");
        ((EditText) extract.findViewById(R.id.my_tudou_ali_real_name_et)).setText("Bob Li");
        ((EditText) extract.findViewById(R.id.my_tudou_ali_phone_et)).setText("13800000002");
        ((EditText) extract.findViewById(R.id.my_tudou_ali_verfity_code_et)).setText(code);
    }

    private String smsCode(MyINcomeExtractActivity extract) throws Exception {
        extract.findViewById(R.id.my_tudou_ali_get_verfity_code_tv).performClick();
        Backend.waitFor(() -> store.find("phonecodes", "uid", "1002") != null);
        // The code is taken from the server's phonecodes row for uid 1002, so what the form sends
        // matches what the server issued.
        return Store.str(store.find("phonecodes", "uid", "1002"), "code");
    }

    @Test
    public void incomeIsWithdrawnWithTheSmsCodeAndListed() throws Exception {
        MyINcomeExtractActivity extract = openExtract();
        // The code is left empty here and typed on the next line, after smsCode has pressed the
        // form's code button.
        fill(extract, "12.5", "");
        ((EditText) extract.findViewById(R.id.my_tudou_ali_verfity_code_et)).setText(smsCode(extract));
        extract.findViewById(R.id.my_tudou_sure_bt).performClick();
        Backend.waitFor(extract::isFinishing);
        JsonObject row = store.table("extractions").get(0);
        // 12.5 entered is stored as 1250, a hundredfold; the listed entry below shows it back as
        // "12.50".
        assertEquals(1250, row.get("money").getAsInt());
        assertEquals(2, row.get("types").getAsInt());

        extract.findViewById(R.id.extraction_title_right_tv).performClick();
        ExtractionListActivity list = Robolectric.buildActivity(ExtractionListActivity.class,
                shadowOf(extract).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(R.id.extraction_listview);
        Backend.waitFor(() -> listView.getAdapter().getCount() == 3);
        View item = listView.getAdapter().getView(1, null, listView);
        assertEquals("12.50", text(item, R.id.extract_money_tv));
        assertEquals("bob@alipay.example", text(item, R.id.extract_alipay_account_tv));
        assertEquals(list.getString(R.string.live_extract), text(item, R.id.extract_type_tv));
    }

    @Test
    public void tooMuchOrAMissingCodeIsRefused() throws Exception {
        MyINcomeExtractActivity extract = openExtract();
        ViewGroup container = extract.findViewById(R.id.container_rl);
        fill(extract, "12", "");
        extract.findViewById(R.id.my_tudou_sure_bt).performClick();
        // Checked without waiting: a missing code is refused on the phone before any request.
        assertEquals(extract.getString(R.string.extract_alipay_vertify_null), text(container, R.id.tv_top_tip_text));

        // 31 is more than the 30.00 available, so the server's refusal is awaited in the tip.
        fill(extract, "31", smsCode(extract));
        extract.findViewById(R.id.my_tudou_sure_bt).performClick();
        Backend.waitFor(() -> text(container, R.id.tv_top_tip_text).contains("more than"));
        // The stored code is read again rather than calling smsCode, so no second code is
        // requested.
        fill(extract, "", Store.str(store.find("phonecodes", "uid", "1002"), "code"));
        extract.findViewById(R.id.my_tudou_sure_bt).performClick();
        Backend.waitFor(() -> text(container, R.id.tv_top_tip_text).contains("amount"));
        assertFalse(extract.isFinishing());
        // None of the three attempts closed the form or stored an extraction.
        assertTrue(store.table("extractions").isEmpty());
    }

    /** Pulling up a ledger with no entries ends the refresh. */
    @Test
    public void pullingUpAnEmptyRedPacketLedgerEnds() throws Exception {
        MyRedPacketActivity redpacket = Robolectric.buildActivity(MyRedPacketActivity.class).setup().get();
        Backend.settle();
        PullToRefreshListView list = redpacket.findViewById(R.id.wallet_listview);
        long t = SystemClock.uptimeMillis();
        // Touch down at y 600, then drags upward through 540 to 0: a 600-pixel pull from the
        // bottom of the empty list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 540, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 0, 0));
        // Releasing after the pull ends the load; a scroll of 0 shows the footer has gone back.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 0, 0));
        // the footer is let go again
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void redPacketsReceivedMakeTheLedgerAndOneEntryOpens() throws Exception {
        JsonObject received = new JsonObject();
        received.addProperty("itemflag", "7");
        received.addProperty("topicid", "3104");
        received.addProperty("uid", "1002");
        // 1200 is shown in the ledger as 12.00, a hundredth.
        received.addProperty("money", 1200);
        received.addProperty("addtime", "1700002000");
        store.table("redpacketrecives").add(received);
        MyRedPacketActivity redpacket = Robolectric.buildActivity(MyRedPacketActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) redpacket.findViewById(R.id.wallet_listview)).getRefreshableView();
        // More than two items means the entry row at position 2 is present, after the total header
        // at position 1.
        Backend.waitFor(() -> list.getAdapter().getCount() > 2);
        View header = list.getAdapter().getView(1, null, list);
        assertTrue(text(header, R.id.wallet_header_total_mmoney_tv).startsWith("12.00"));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("+12.00", text(row, R.id.wallet_item_right_money_tv));

        // the header with the total opens no entry
        list.performItemClick(header, 1, 1);
        // get rather than peek: the queue is emptied here, so the next started activity can only
        // come from the entry row.
        assertEquals(null, shadowOf(redpacket).getNextStartedActivity());
        list.performItemClick(row, 2, 2);
        MyRedPacketItemDetailActivity detail = Robolectric.buildActivity(MyRedPacketItemDetailActivity.class,
                shadowOf(redpacket).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> text(detail, R.id.wallet_detail_total_account_tv).length() > 0);
        assertEquals("12.00", text(detail, R.id.wallet_detail_total_account_tv));
        // The sender's nickname is the server's user data, read on the detail screen.
        assertEquals("Dave", text(detail, R.id.wallet_detail_from_nickname_tv));
    }
}
