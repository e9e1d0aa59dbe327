/*
 * Holds one page of SquareNewItem entries together with firstuid and lastuid strings. All three
 * fields are plain getter and setter pairs.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquareNew {
	private String   firstuid;
	private String    lastuid;
	private   ArrayList<SquareNewItem>   list;
	public String getFirstuid() {
		return firstuid;
	}
	public void setFirstuid(String firstuid) {
		this.firstuid = firstuid;
	}
	public String getLastuid() {
		return lastuid;
	}
	public void setLastuid(String lastuid) {
		this.lastuid = lastuid;
	}
	public ArrayList<SquareNewItem> getList() {
		return list;
	}
	public void setList(ArrayList<SquareNewItem> list) {
		this.list = list;
	}
	
	
	
}
