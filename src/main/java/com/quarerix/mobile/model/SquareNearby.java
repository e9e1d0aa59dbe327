/*
 * Holds a code string and a list of NearbyItem. The fields are public, so they can be used
 * directly as well as through the getters and setters.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquareNearby {
public String code;
public  ArrayList<NearbyItem>  nearbyitem;
public String getCode() {
	return code;
}
public void setCode(String code) {
	this.code = code;
}
public ArrayList<NearbyItem> getNearbyitem() {
	return nearbyitem;
}
public void setNearbyitem(ArrayList<NearbyItem> nearbyitem) {
	this.nearbyitem = nearbyitem;
}

}
