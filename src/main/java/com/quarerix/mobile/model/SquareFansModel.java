/*
 * Holds one page of SquareFans entries along with firstuid and lastuid strings and an ownrank int.
 * Every field is a plain getter and setter pair with no checks.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquareFansModel {
	private String  firstuid;
	private String   lastuid;
	private  int  ownrank;
	private   ArrayList<SquareFans>   list;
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
	public int getOwnrank() {
		return ownrank;
	}
	public void setOwnrank(int ownrank) {
		this.ownrank = ownrank;
	}
	public ArrayList<SquareFans> getList() {
		return list;
	}
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getList.
	 */
	public void setList(ArrayList<SquareFans> list) {
		this.list = list;
	}
	
	
}
