/*
 * Tests the wallet screens and the two paid flows, buying coins and posting a red packet, against
 * the test backend with the first test account logged in. A payment runs in three hops:
 * SelectPaymentActivity starts a charge screen, PaymentActivity is built from that intent and
 * finishes with the answer set by answerForTest, and its result is fed back to
 * SelectPaymentActivity. Each paid test pays once with the default "cancel" answer and checks that
 * nothing changed, then switches to "success" and checks the server's Store. The started helper
 * finds screens by popping the activity-start queue, so its calls must follow the order the app
 * starts screens.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.auth.UserAuth;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest {
    /**
     * The server-side store behind this test's backend; balances, charges and topics are asserted
     * by reading it directly.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // Alice: 500 coins, 20 beans of live income
        GreenDaoUtils.updateCurrentUser(MyApplication.getInstance(), Backend.login("13800000001", "alice123"));
    }

    @After
    public void unpaid() {
        // answerForTest is set statically, so a "success" from one test would outlast it; putting
        // back "cancel" keeps the first payment in the next test unpaid.
        PaymentActivity.answerForTest("cancel");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen the app started whose class name ends so (screens started before are passed over). */
    private static Intent started(Activity activity, String name) throws Exception {
        // A one-element array because a lambda can only capture effectively final locals; the
        // match is written into this slot and kept between evaluations of the condition.
        Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            Intent next;
            // getNextStartedActivity removes each intent it returns, so screens that do not match
            // are dropped for good and later lookups begin after them; the loop stops at the first
            // match or an empty queue.
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                found[0] = next.getComponent().getClassName().endsWith(name) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Pays in SelectPaymentActivity: the payment screen it opened answers, its answer comes back. */
    private void pay(SelectPaymentActivity select) throws Exception {
        select.findViewById(R.id.select_payment_sure_tv).performClick();
        Intent charge = started(select, ".wxapi.WXPayEntryActivity");
        // The intent addressed to WXPayEntryActivity is run by PaymentActivity, whose answer for
        // the test decides the result it finishes with.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        Backend.waitFor(payment::isFinishing);
        // The result goes back against the same charge intent, so SelectPaymentActivity's
        // onActivityResult gets the payment screen's own result code and data.
        shadowOf(select).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    @Test
    public void walletShowsTheServersAmountsAndItsQuestions() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Backend.waitFor(() -> text(wallet, R.id.wallet_my_tubi_tv).length() > 0);
        // startsWith, since the label may carry text after the number; 500 is the account's coin
        // count on the server.
        assertTrue(text(wallet, R.id.wallet_my_tubi_tv).startsWith("500"));
        assertEquals("¥2.00", text(wallet, R.id.wallet_my_tudou_tv));
        assertEquals("¥0.00", text(wallet, R.id.wallet_my_redpacket_tv));
        wallet.findViewById(R.id.my_wallet_question_tv).performClick();
        Intent faq = started(wallet, ".WebViewActivity");
        assertTrue(faq.getStringExtra("web_url").endsWith("/static/question.html"));
    }

    @Test
    public void coinsComeOnlyWithAPaidCharge() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_my_tubi).performClick();
        MyTuBiActivity tubi = Robolectric.buildActivity(MyTuBiActivity.class, started(wallet, ".MyTuBiActivity")).setup().get();
        ListView list = tubi.findViewById(R.id.select_charge_tubi_listview);
        Backend.waitFor(() -> list.getAdapter().getCount() == 6);
        // Position 2 of the six charge options; the test expects it to be the 60-coin option,
        // priced as "540" in the amount extra.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent choose = started(tubi, ".SelectPaymentActivity");
        assertEquals("60", choose.getStringExtra("coin"));
        assertEquals("540", choose.getStringExtra("amount"));
        SelectPaymentActivity select = Robolectric.buildActivity(SelectPaymentActivity.class, choose).setup().get();

        // Paid with the default "cancel": the screen stays open, the coins stay at 500 and the
        // stored charge is marked unpaid.
        pay(select);
        assertFalse(select.isFinishing());
        assertEquals("500", Store.str(store.user("1001"), "coinnum"));
        assertFalse(store.table("charges").get(0).get("paid").getAsBoolean());

        PaymentActivity.answerForTest("success");
        pay(select);
        // Advances the main looper clock 3 seconds, so work posted with a delay up to that long
        // runs before the screen's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(select.isFinishing());
        // 500 before plus the 60 bought gives 560.
        assertEquals("560", Store.str(store.user("1001"), "coinnum"));
        // The coins screen gets select's result code; its balance row at position 1 is then
        // expected to show 560.
        shadowOf(tubi).receiveResult(choose, shadowOf(select).getResultCode(), null);
        TextView balance = list.getAdapter().getView(1, null, list).findViewById(R.id.select_charge_tubi_tv);
        Backend.waitFor(() -> balance.getText().toString().startsWith("560"));

        // logged out: the coins screen closes
        UserAuth.getInstance().invinvalidateUserIdentity(tubi);
        // A coins screen built after the identity is invalidated is already finishing once setup
        // returns.
        assertTrue(Robolectric.buildActivity(MyTuBiActivity.class).setup().get().isFinishing());
    }

    @Test
    public void redPacketPostIsUploadedPaidAndGoesHome() throws Exception {
        AngPaoActivity angpao = Robolectric.buildActivity(AngPaoActivity.class).setup().get();
        angpao.findViewById(R.id.angpao_add_pic).performClick();
        Intent pick = started(angpao, ".ChooImg2VideoActivity");
        // The picker's answer carries the picture as a "bitmap" extra in the result intent.
        shadowOf(angpao).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bitmap", Store.picture("#ff0000")));
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_num_et)).setText("5");
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_amount_et)).setText("0.4");
        angpao.findViewById(R.id.takeTopic).performClick();
        // 5 packets sharing 0.4 is refused on the phone with a toast, with no screen started.
        assertEquals(angpao.getString(R.string.red_paket_amount_lack), ShadowToast.getTextOfLatestToast());
        // an amount that is no number, or a count past an int, sends nothing
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_amount_et)).setText(".");
        angpao.findViewById(R.id.takeTopic).performClick();
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_num_et)).setText("99999999999");
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_amount_et)).setText("1");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so this count cannot be read as an
        // int.
        angpao.findViewById(R.id.takeTopic).performClick();
        // peek leaves the queue as it is; null means none of the three refused clicks started a
        // screen.
        assertEquals(null, shadowOf(angpao).peekNextStartedActivity());
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_num_et)).setText("5");

        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_amount_et)).setText("1");
        angpao.findViewById(R.id.takeTopic).performClick();
        Intent payIntent = started(angpao, ".SelectPaymentActivity");
        String topicid = payIntent.getStringExtra("topicid");
        // An amount of 1 is passed on as "100", a hundredfold.
        assertEquals("100", payIntent.getStringExtra("amount"));
        JsonObject topic = store.find("topics", "topicid", topicid);
        // The topic already exists with its content on the file host while still unpaid, so the
        // picture is uploaded and the post stored before payment.
        assertTrue(Store.str(topic, "content").startsWith(Store.FILE_HOST + "/oss/tutupic/"));

        SelectPaymentActivity select = Robolectric.buildActivity(SelectPaymentActivity.class, payIntent).setup().get();
        pay(select);
        // The cancelled payment leaves the topic without the red-packet flag.
        assertFalse("1".equals(Store.str(topic, "isredpacket")));
        PaymentActivity.answerForTest("success");
        pay(select);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", Store.str(topic, "isredpacket"));
        assertEquals(5, topic.get("redpacketnum").getAsInt());
        Intent home = started(select, ".TabMainActivity");
        // After a paid red packet the app returns to the main screen with this action and tag 0.
        assertEquals("com.quarerix.mobile.redpackage_home_follow_action", home.getAction());
        assertEquals(0, home.getIntExtra("tag", -1));
    }

    @Test
    public void redPacketPostWhosePictureCannotBeStoredEndsWithTheNetworkTip() throws Exception {
        AngPaoActivity angpao = Robolectric.buildActivity(AngPaoActivity.class).setup().get();
        angpao.findViewById(R.id.angpao_add_pic).performClick();
        shadowOf(angpao).receiveResult(started(angpao, ".ChooImg2VideoActivity"), Activity.RESULT_OK,
                new Intent().putExtra("bitmap", Store.picture("#ff0000")));
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_num_et)).setText("5");
        ((EditText) angpao.findViewById(R.id.new_topic_red_packet_amount_et)).setText("1");
        // Stopping the server before the send makes the picture upload fail.
        ReplacementServer.stop();
        angpao.findViewById(R.id.takeTopic).performClick();
        // The click shows a dialog; once it is no longer showing, the failure's toast is read.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(angpao.getString(R.string.error_network_tip), ShadowToast.getTextOfLatestToast());
    }
}
