/*
 * Wraps one PoiInfo place result from the Baidu map SDK together with a selected flag, so a list
 * of places can mark which one is chosen.
 */
package com.quarerix.mobile.model;

import com.baidu.mapapi.search.core.PoiInfo;

public class MyLocationModel {
	private PoiInfo poninfo;
	/**
	 * Defaults to false. The accessor names isSelect and setSelect follow the JavaBeans rule for a
	 * boolean property named select.
	 */
	private boolean isSelect;

	public PoiInfo getPoninfo() {
		return poninfo;
	}

	public void setPoninfo(PoiInfo poninfo) {
		this.poninfo = poninfo;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	
}
