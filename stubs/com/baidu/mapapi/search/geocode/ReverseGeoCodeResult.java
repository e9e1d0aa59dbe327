// Stand-in for the Baidu search SDK's point-to-places result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    /** The places near the point, nearest first; null when the search failed. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
