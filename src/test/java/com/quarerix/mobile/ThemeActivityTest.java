/*
 * Drives the topic screen in its two modes, chosen by the HuaTi extra's type flag. With true it is
 * a #topic page that shows the topic's posts, follower count, follow button and publish menu. With
 * false it is a place page that lists the posts at that place. Each test seeds the backend store,
 * opens the activity with a HuaTi, waits for the asynchronous loads to reach the views, then
 * checks both the views and the stored rows.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /** A #topic page as the square names it ("#city"): its posts with their times, following it. */
    @Test
    public void topicPageShowsItsPostsAndFollowsIt() throws Exception {
        Store store = Backend.start();
        long now = System.currentTimeMillis() / 1000;
        // Moves post 3002 into #city and stamps it with the current time, so the topic has two
        // posts whose times differ.
        store.find("topics", "topicid", "3002").addProperty("desc", "Green day #city");
        store.find("topics", "topicid", "3002").addProperty("addtime", String.valueOf(now));
        // Logs in as an account that has not followed topic 5001 yet; the count starts at 1, and
        // this account's follow raises it to 2.
        Backend.login("13800000002", "bob123");
        HuaTi huati = new HuaTi();
        huati.setTopicid("5001");
        huati.setHuatitext("#city");
        huati.setType(true);
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("huati", huati)).setup().get();
        TextView follow = page.findViewById(R.id.theme_follow_status_tv);
        TextView followers = page.findViewById(R.id.theme_follow_count_tv);
        // The follower count is the last value to load, so waiting for it also means the post list
        // has arrived.
        Backend.waitFor(() -> "1".equals(followers.getText().toString()));
        ListView posts = page.findViewById(R.id.lv_pic_list);
        assertEquals("#city", ((TextView) page.findViewById(R.id.theme_title_tv)).getText().toString());
        // The header wrapper is stripped, so the count covers only the two #city posts.
        assertEquals(2, ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount());
        // the hot posts first: the older, liked and commented one
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // The seeded post with time 1700000000000 ms comes first, ahead of the post stamped with
        // the current time.
        assertEquals(format.format(new Date(1700000000000L)), time(posts, 0));
        // The addtime stored above is in seconds, so it is multiplied by 1000 to get milliseconds.
        assertEquals(format.format(new Date(now * 1000)), time(posts, 1));

        follow.performClick();
        // The follow goes to the server before the count on screen changes, so the test waits for
        // "2" and does not read it at once.
        Backend.waitFor(() -> "2".equals(followers.getText().toString()));
        assertTrue(follow.isSelected());
        // Two follow rows for resid 5001: the seeded one and the one just added.
        assertEquals(2, store.findAll("topicfollows", "resid", "5001").size());
    }

    private static String time(ListView posts, int row) {
        // Builds the row view for the given data row, counting from the first post after the
        // header views, so the time can be read without scrolling.
        View view = posts.getAdapter().getView(posts.getHeaderViewsCount() + row, null, posts);
        return ((TextView) view.findViewById(R.id.tv_topic_time)).getText().toString();
    }

    /** The publish menu of a #topic page: the album picker gets the #topic, live goes on after the check. */
    @Test
    public void publishMenuOpensAlbumAndLive() throws Exception {
        Backend.start();
        Backend.login("13800000002", "bob123");
        HuaTi huati = new HuaTi();
        // The topic text is given with no leading "#", and the album picker receives it unchanged
        // as its default text.
        huati.setHuatitext("city");
        huati.setType(true);
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("huati", huati)).setup().get();
        page.findViewById(R.id.theme_publish_ll).performClick();
        // The publish button opens a dialog, and the album entry in that dialog is what starts the
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pop_tv_album).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(ChooImg2VideoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("city", album.getStringExtra("mDefaultText"));

        page.findViewById(R.id.theme_publish_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pop_tv_live).performClick();
        // The live entry runs a check first and starts its activity only after that, so the test
        // polls for it instead of reading it at once.
        Backend.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(AvPrepareLiveActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A place page, as a post's place opens it: the posts at the place. */
    @Test
    public void placePageShowsItsPosts() throws Exception {
        Backend.start();
        HuaTi place = new HuaTi();
        place.setTopicid("6001");
        place.setHuatitext("City park");
        // A false type makes the same activity act as a place page, with the HuaTi's topicid used
        // as the place id.
        place.setType(false);
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("huati", place)).setup().get();
        ThemeDetailFragment posts = (ThemeDetailFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // getHotFirstItemData stays null until the list has loaded, which is why the test waits on
        // it.
        Backend.waitFor(() -> posts.getHotFirstItemData() != null);
        // Post 3001 is the place's first hot post, and the fragment's theme id is the place id
        // 6001.
        assertEquals("3001", posts.getHotFirstItemData().getTopicid());
        assertEquals("6001", posts.getThemeID());
    }
}
