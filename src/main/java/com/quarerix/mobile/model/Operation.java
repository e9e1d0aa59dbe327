/*
 * Describes a titled operation with a target URL, an int display style and a list of
 * OperationButton entries. The whole object can be Java-serialized, because the button type is
 * also Serializable.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;
import java.util.List;

public class Operation implements Serializable{
	/**
	 * The fixed id keeps saved forms readable after compatible field changes.
	 */
	private static final long serialVersionUID = 167659177171755670L;
	private String title;
	private String gotourl;
	private List<OperationButton> buttonlist;
	private int displaystyle;
	public String getGotourl() {
		return gotourl;
	}
	public void setGotourl(String gotourl) {
		this.gotourl = gotourl;
	}
	public int getDisplaystyle() {
		return displaystyle;
	}
	public void setDisplaystyle(int displaystyle) {
		this.displaystyle = displaystyle;
	}
	public List<OperationButton> getButtonlist() {
		return buttonlist;
	}
	public void setButtonlist(List<OperationButton> buttonlist) {
		this.buttonlist = buttonlist;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
