// Stand-in for the Baidu search SDK's place (com.baidu.mapapi.search.core.PoiInfo).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
}
