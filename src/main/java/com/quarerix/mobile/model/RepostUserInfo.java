/*
 * Serializable count plus an ArrayList of RepostUserList entries; total is a separate int that
 * nothing ties to the list size.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 转发的人
 */
public class RepostUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int total;
	private ArrayList<RepostUserList> userlist;

	public int getTotal() {
		return total;
	}

	public ArrayList<RepostUserList> getUserlist() {
		return userlist;
	}
}
