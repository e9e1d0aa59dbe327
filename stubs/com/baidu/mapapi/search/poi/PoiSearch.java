// Stand-in for the Baidu search SDK's place search: places near a point matching a keyword come from
// the app's backend (see NearbyPlaces); the listener is called on the main thread with a result
// that is never null.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.NearbyPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        NearbyPlaces.search(option.location, option.keyword, new NearbyPlaces.Callback() {
            @Override
            public void onPlaces(List<PoiInfo> places) {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(places));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
