/*
 * Result of a conversation request: a text permission flag, an error message and a list of
 * FriendsInfo records. All three are plain stored values with no checks.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.FriendsInfo;

import java.util.ArrayList;

public class MesageConversationModel {
	/**
	 * Stored as a String, so readers must match its text rather than treat it as a boolean.
	 */
	private String cansendmessage;
	private String errormsg;
	private ArrayList<FriendsInfo> list;
	public ArrayList<FriendsInfo> getList() {
		return list;
	}
	public void setList(ArrayList<FriendsInfo> list) {
		this.list = list;
	}
	public String getCansendmessage() {
		return cansendmessage;
	}
	public void setCansendmessage(String cansendmessage) {
		this.cansendmessage = cansendmessage;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	
}
