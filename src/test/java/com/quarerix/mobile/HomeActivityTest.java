package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theOldFeedListsTheFollowedPostsOnAPull() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.lv_pic_list);
        home.onRefresh();
        Backend.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        assertEquals("Purple evening", ((TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getDesc());
    }
}
