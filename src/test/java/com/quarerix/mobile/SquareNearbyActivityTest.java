/*
 * Tests the nearby square screen and the people-nearby screen as the user of 13800000003, with a
 * GPS fix simulated at 39.98, 116.30. Before each test the backend is started, the user logs in,
 * and the fix is fed to the shadow LocationManager. Only then is initLocation called, so the app
 * reads that fix. One test checks that the nearest poster comes first and that the people-nearby
 * button opens SameCityFriendsActivity. The other checks the three people listed and that the
 * gender switch leaves two men, nearest first.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareNearbyActivityTest {

    @Before
    public void inBeijing() throws Exception {
        Backend.start();
        Backend.login("13800000003", "carol123");
        LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.30);
        // The GPS provider is enabled and given its fix before initLocation runs. The app's first
        // location request can then be answered from this point.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        MyApplication.getInstance().initLocation();
    }

    /**
     * Subtracts header and footer views from the adapter count to give data rows only.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void nearbyShowsTheNearestPostsAndOpensPeopleNearby() throws Exception {
        SquareNearbyActivity nearby = Robolectric.setupActivity(SquareNearbyActivity.class);
        ListView list = nearby.findViewById(R.id.lv_square_nearby);
        Backend.waitFor(() -> rows(list) > 0);
        // Alice (about 1 km away) first, her newest post first
        TextView who = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.nearby_item_name_tv);
        assertEquals("Alice", who.getText().toString());
        nearby.findViewById(R.id.bt_nearby).performClick();
        assertEquals(SameCityFriendsActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void peopleNearbyAreListedNearestFirstAndByGender() throws Exception {
        // An empty Intent is enough here; the screen takes its position from the location set up
        // before the test.
        SameCityFriendsActivity people = Robolectric.buildActivity(SameCityFriendsActivity.class, new Intent()).setup().get();
        ListView list = people.findViewById(R.id.same_city_friends_listview);
        Backend.waitFor(() -> rows(list) == 3);
        TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.same_city_item_name_tv);
        assertEquals("Alice", first.getText().toString());
        // all, then men only: Bob and Dave, Dave the nearer
        people.findViewById(R.id.same_city_gender).performClick();
        Backend.waitFor(() -> rows(list) == 2);
        first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.same_city_item_name_tv);
        assertEquals("Dave", first.getText().toString());
    }
}
