// Stand-in for the Baidu search SDK's address-to-point result; this stand-in never produces one.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
