/*
 * Robolectric test of MyLocationActivity. setUp starts the test backend and gives the shadowed
 * LocationManager a last known GPS fix before the application's initLocation runs, so the picker
 * opens with a device position. The test waits for the nearby list, narrows it through the filter
 * field, taps a row, and checks the result code and extras the picker finishes with.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.view.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.99);
        here.setLongitude(116.31);
        MyApplication app = MyApplication.getInstance();
        // The fix is placed on the shadow before initLocation is called, so whatever initLocation
        // reads from the location service already sees this position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app.initLocation();
    }

    /** TopicNewActivity's location picker: the places near the device, a search among them, the tapped one back. */
    @Test
    public void pickedPlaceNearTheDeviceGoesBack() throws Exception {
        MyLocationActivity picker = Robolectric.buildActivity(MyLocationActivity.class,
                new Intent().putExtra("pointid", "poi-cafe").putExtra("pointtext", "Corner Cafe")).setup().get();
        ListView places = ((PullToRefreshListView) picker.findViewById(R.id.my_location_listview)).getRefreshableView();
        // Waits for the asynchronous load, which is expected to fill the adapter with one extra
        // row plus three places, written as 1 + 3.
        Backend.waitFor(() -> places.getAdapter().getCount() == 1 + 3);

        ((ClearEditText) picker.findViewById(R.id.my_location_filter_edit)).setText("station");
        Backend.waitFor(() -> places.getAdapter().getCount() == 1 + 1);
        // The filter leaves 1 + 1 rows. Position 0 is the extra row counted by the leading 1, so
        // position 1 is the single matching place.
        places.performItemClick(null, 1, 0);

        // The picker answers with result code 338 and the chosen place's id and text, not the
        // "poi-cafe" values it was started with.
        assertEquals(338, shadowOf(picker).getResultCode());
        assertEquals("poi-station", shadowOf(picker).getResultIntent().getStringExtra("pointid"));
        assertEquals("North Station", shadowOf(picker).getResultIntent().getStringExtra("pointtext"));
    }
}
