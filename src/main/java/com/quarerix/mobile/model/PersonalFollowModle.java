/*
 * Holds a follow list of PersonalFollowItem entries plus a follow count.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class PersonalFollowModle {
	private ArrayList<PersonalFollowItem> followlist;
	/**
	 * Stored apart from followlist, so it need not equal followlist.size(). For example, it can
	 * hold a full total while the list holds only one page.
	 */
	private int followcount;
	public ArrayList<PersonalFollowItem> getFollowlist() {
		return followlist;
	}
	public void setFollowlist(ArrayList<PersonalFollowItem> followlist) {
		this.followlist = followlist;
	}
	public int getFollowcount() {
		return followcount;
	}
	public void setFollowcount(int followcount) {
		this.followcount = followcount;
	}
	
}
