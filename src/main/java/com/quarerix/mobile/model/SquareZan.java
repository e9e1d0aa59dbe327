/*
 * Holds one page of SquareZanItem entries with firstuid and lastuid strings. It also carries a
 * signday value and an issign flag.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquareZan {
	private String   firstuid;
	private  String    lastuid;
	/**
	 * signday is kept as a String here, while issign is an int that defaults to 0.
	 */
	private String   signday;
	private  int  issign;
	private  ArrayList<SquareZanItem>  list;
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
	public String getSignday() {
		return signday;
	}
	public void setSignday(String signday) {
		this.signday = signday;
	}
	public int getIssign() {
		return issign;
	}
	public void setIssign(int issign) {
		this.issign = issign;
	}
	public ArrayList<SquareZanItem> getList() {
		return list;
	}
	public void setList(ArrayList<SquareZanItem> list) {
		this.list = list;
	}
	
	
}
