// Stand-in for the Baidu search SDK's geocoder: a point's nearby places come from the app's backend
// (see NearbyPlaces); the listener is called on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.NearbyPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        NearbyPlaces.search(option.location, "", new NearbyPlaces.Callback() {
            @Override
            public void onPlaces(List<PoiInfo> places) {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(places));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
