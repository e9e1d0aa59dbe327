package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {

    @Test
    public void theHomeTabHoldsTheHomeScreenAndANewPostShowsOnItsFeed() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        ActivityController<TabMainActivity> tabs = Robolectric.buildActivity(TabMainActivity.class).setup();
        Intent homeTab = shadowOf(shadowOf(tabs.get().getTabHost()).getSpecByTag("home")).getContentAsIntent();
        assertEquals(HomeFragmentActivity.class.getName(), homeTab.getComponent().getClassName());
        // The host starts its tabs' screens; here the test does.
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, homeTab).setup().get();
        shadowOf(tabs.get()).setCurrentActivity(home);

        UploadTopic post = new UploadTopic(1, "/sdcard/new.jpg", null, 0, "Fresh post", "", "", "0");
        post.setOssPicUri("topic/new.jpg");
        Intent intent = new Intent(home, TabMainActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("uploadTopic", post);
        intent.setAction(Constant.UPLOAD_TOPIC_ACTION);
        tabs.newIntent(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ListView feed = home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_pic_list);
        TopicInfo first = (TopicInfo) feed.getAdapter().getItem(feed.getHeaderViewsCount());
        assertEquals("Fresh post", first.getDesc());
    }
}
