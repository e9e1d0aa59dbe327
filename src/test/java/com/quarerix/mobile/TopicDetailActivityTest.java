/*
 * Exercises the post detail screen against the local backend: replying to a comment, sending an
 * emotion, deleting a post or comment, the comment menus, reporting a comment and taking a
 * red-packet share. Most tests open post 3001 and wait until its two seeded comments are listed.
 * After a click, each test waits on the server's rows and then checks the stored values, so that
 * no assertion runs ahead of the network call. A second helper measures text contrast against
 * white, so the page's colours can be checked to read clearly on it.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarerix.mobile.http.ConstantURL;
import com.quarerix.mobile.model.TopicReciveRedPacketModel;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    /**
     * Counts only the wrapped adapter's rows, leaving out header views, so the value is the number
     * of list entries such as comments.
     */
    private static int comments(TopicDetailActivity detail) {
        ListView list = detail.findViewById(R.id.lv_topic_list);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** A text colour's contrast on white (WCAG): 4.5 or more reads as body text. */
    private static double onWhite(int color) {
        // White has luminance 1, so this is (1 + 0.05) / (L + 0.05). Black gives 1.05 / 0.05 = 21,
        // and a ratio of 4.5 needs L of at most 1.05 / 4.5 - 0.05 ≈ 0.183.
        return 1.05 / (Color.luminance(color) + 0.05);
    }

    /** Post 3001 opened by its id, once its two comments show. */
    private static TopicDetailActivity openPostWithItsTwoComments() throws Exception {
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra(TopicDetailActivity.TOPIC_ID, "3001")).setup().get();
        // Waiting for two rows makes sure both the post and its comment list have loaded before
        // any test clicks.
        Backend.waitFor(() -> comments(detail) == 2);
        return detail;
    }

    /** A post opened from the news list: a reply to one of its comments, then an emotion as a comment. */
    @Test
    public void replyAndEmotionGoToThePost() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000002", "bob123");
        TopicDetailActivity detail = openPostWithItsTwoComments();
        ListView list = detail.findViewById(R.id.lv_topic_list);
        // Clicking the first comment's text marks that comment as the reply target, so the next
        // send is stored as a reply to it.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_comment_content).performClick();
        ((EditText) detail.findViewById(R.id.et_topic_comment)).setText("At the lake");
        detail.findViewById(R.id.iv_topic_send).performClick();
        // The count rises from the two seeded comments to three, and the new comment is the third
        // in the store's list.
        Backend.waitFor(() -> store.findAll("comments", "topicid", "3001").size() == 3);
        JsonObject reply = store.findAll("comments", "topicid", "3001").get(2);
        assertEquals("At the lake", Store.str(reply, "content"));
        // The first listed comment has id 6002, which the reply records as the comment it answers.
        assertEquals("6002", Store.str(reply, "replyCommentId"));

        detail.findViewById(R.id.iv_topic_emotion).performClick();
        // Runs main-looper work queued up to 300 ms ahead, so the emotion panel is in place before
        // its grid is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The first child of the emotion page is a grid; clicking its item at position 1 sends
        // that emotion at once as a comment.
        GridView emotions = (GridView) ((ViewGroup) detail.findViewById(R.id.ll_emotion_page)).getChildAt(0);
        emotions.performItemClick(null, 1, 1);
        Backend.waitFor(() -> store.findAll("comments", "topicid", "3001").size() == 4);
        // An emotion comment stores the download address prefix joined with the emotion's file
        // name, here cry.png.
        assertEquals(ConstantURL.TOPIC_DOWNLOAD_EMOTION + "cry.png",
                Store.str(store.findAll("comments", "topicid", "3001").get(3), "content"));
    }

    /** Its writer deletes a post opened from a notification; leaving then goes to the main screen. */
    @Test
    public void writerDeletesThePostFromANotification() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        // no main screen runs (an earlier test's may still be held by its static instance)
        Field tabs = TabMainActivity.class.getDeclaredField("instance");
        tabs.setAccessible(true);
        tabs.set(null, null);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()
                .putExtra(TopicDetailActivity.TOPIC_ID, "3003").putExtra("fromNotifi", true)).setup().get();
        View delete = detail.findViewById(R.id.iv_topic_delete);
        // The delete button is only shown once the post has loaded and its writer is the logged-in
        // user, so the test waits for that.
        Backend.waitFor(() -> delete.getVisibility() == View.VISIBLE);

        delete.performClick();
        // The delete goes through a confirm dialog, and the submit button in it is what sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_tv_submit).performClick();
        Backend.waitFor(detail::isFinishing);
        assertNull(store.find("topics", "topicid", "3003"));
        // Because the screen was opened from a notification and no main screen is running,
        // finishing it starts the main screen.
        Intent main = shadowOf(detail).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
        // Other screens learn of the deletion through this broadcast action.
        assertTrue(shadowOf(detail.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.quarerix.mobile.del_topic_action".equals(i.getAction())));
    }

    /** The post's time; its writer deletes another user's comment from its long-press menu. */
    @Test
    public void writerDeletesACommentFromItsMenu() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        TopicDetailActivity detail = openPostWithItsTwoComments();
        // The post's seeded time of 1700000000000 ms is shown in month-day hour:minute form.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1700000000000L)),
                ((TextView) detail.findViewById(R.id.tv_topic_time)).getText().toString());
        // the tab titles not chosen, and the post's #topic, read on the white page
        assertTrue(onWhite(((TextView) detail.findViewById(R.id.tv_topic_detail_zan_title)).getCurrentTextColor()) >= 4.5);
        Spanned text = (Spanned) ((TextView) detail.findViewById(R.id.tv_topic_detail)).getText();
        // Checks the first foreground span in the description, which colours the #topic inside it.
        assertTrue(onWhite(text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor()) >= 4.5);
        ListView list = detail.findViewById(R.id.lv_topic_list);
        View carols = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // A long press on the first comment, 6002, opens its menu as a popup window, not as a
        // dialog.
        carols.findViewById(R.id.tv_comment_content).performLongClick();

        PopupWindow menu = shadowOf(detail.getApplication()).getLatestPopupWindow();
        // The menu items are found by their tag, which is the text of the matching string
        // resource.
        menu.getContentView().findViewWithTag(detail.getString(R.string.delete)).performClick();
        Backend.waitFor(() -> comments(detail) == 1);
        // The comment disappears both from the list (leaving one row) and from the server's store.
        assertNull(store.find("comments", "commentid", "6002"));
    }

    /** A viewer not logged in long-presses a comment: the menu offers to copy or report it, not to delete it. */
    @Test
    public void viewerNotLoggedInLongPressesACommentAndCanOnlyCopyOrReportIt() throws Exception {
        Backend.start();
        TopicDetailActivity detail = openPostWithItsTwoComments();
        ListView list = detail.findViewById(R.id.lv_topic_list);
        View carols = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        carols.findViewById(R.id.tv_comment_content).performLongClick();

        View menu = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(menu.findViewWithTag(detail.getString(R.string.copy)));
        assertNotNull(menu.findViewWithTag(detail.getString(R.string.report)));
        // With nobody logged in, the menu shows copy and report but never delete.
        assertNull(menu.findViewWithTag(detail.getString(R.string.delete)));
    }

    /** A reader opens a comment's more menu and reports the comment from it. */
    @Test
    public void readerReportsACommentFromItsMoreMenu() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000002", "bob123");
        TopicDetailActivity detail = openPostWithItsTwoComments();
        ListView list = detail.findViewById(R.id.lv_topic_list);
        View carols = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The more button opens the same kind of popup menu that a long press does.
        carols.findViewById(R.id.img_comment_more).performClick();

        PopupWindow menu = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        TextView report = menu.getContentView().findViewById(R.id.tv_pop_comment_del);
        // The view id is named for deleting, yet for a reader who does not own the comment it
        // shows the report text instead.
        assertEquals(detail.getString(R.string.report), report.getText().toString());
        report.performClick();
        Backend.waitFor(() -> store.find("commentreports", "commentid", "6002") != null);
    }

    /** A post with a red packet: its receivers' tab, and the reader taking a share from the post's row. */
    @Test
    public void readerTakesAShareOfTheRedPacket() throws Exception {
        Store store = Backend.start();
        JsonObject post = store.find("topics", "topicid", "3002");
        // Turns post 3002 into a red-packet post with 2 shares and a total of 100 before it is
        // opened.
        post.addProperty("isredpacket", "1");
        post.addProperty("redpacketnum", 2);
        post.addProperty("redpacketmoney", 100);
        Backend.login("13800000001", "alice123");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra(TopicDetailActivity.TOPIC_ID, "3002")).setup().get();
        View receivers = detail.findViewById(R.id.tv_topic_detail_redpacket_title);
        // The receivers tab title only becomes visible for a red-packet post, so its appearance
        // shows that the flag was loaded.
        Backend.waitFor(() -> receivers.getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.img_topic_switch_isredpacket).performClick();
        Backend.waitFor(() -> store.find("redpacketrecives", "uid", "1001") != null);
        // 100 split into 2 shares gives 50 for the user who took one.
        assertEquals(50, store.find("redpacketrecives", "uid", "1001").get("money").getAsInt());
        // After taking a share, the list shows the receivers tab, with one row of the receiver
        // item type.
        Backend.waitFor(() -> comments(detail) == 1 && ((HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.lv_topic_list))
                .getAdapter()).getWrappedAdapter().getItem(0) instanceof TopicReciveRedPacketModel.TopicReciveItem);
    }
}
