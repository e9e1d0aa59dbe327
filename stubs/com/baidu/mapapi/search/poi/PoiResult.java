// Stand-in for the Baidu search SDK's place-search result.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    /** The matching places, nearest first; null when the search failed. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
