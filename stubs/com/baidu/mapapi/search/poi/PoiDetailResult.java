// Stand-in for the Baidu search SDK's place-detail result; this stand-in never produces one.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
