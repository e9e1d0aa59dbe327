/*
 * A Serializable holder for htlist and poilist, which are lists of Theme, and userlist, a list of
 * UserInfo.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicFollow implements Serializable{
	private static final long serialVersionUID = 6173626904253516471L;
	private ArrayList<Theme> htlist;
	private ArrayList<Theme> poilist;
	private ArrayList<UserInfo> userlist;
}
