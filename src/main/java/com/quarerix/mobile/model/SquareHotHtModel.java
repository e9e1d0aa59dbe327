/*
 * Wraps a list of SquareHotHtListModel groups with firstids and lastids strings, which are stored
 * and returned as given.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquareHotHtModel {
    private  String    firstids;
    private  String    lastids;
    /**
     * Stays null until setList is called, so getList can return null rather than an empty list.
     */
    private   ArrayList<SquareHotHtListModel>   list;
	public String getFirstids() {
		return firstids;
	}
	public void setFirstids(String firstids) {
		this.firstids = firstids;
	}
	public String getLastids() {
		return lastids;
	}
	public void setLastids(String lastids) {
		this.lastids = lastids;
	}
	public ArrayList<SquareHotHtListModel> getList() {
		return list;
	}
	public void setList(ArrayList<SquareHotHtListModel> list) {
		this.list = list;
	}
	
	
}
