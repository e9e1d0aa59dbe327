/*
 * Holds two int counters, likecount and repostnum, which are both 0 until set.
 */
package com.quarerix.mobile.model;

public class Praise {
	private int likecount;
	private int repostnum;

	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public int getRepostnum() {
		return repostnum;
	}

	public void setRepostnum(int repostnum) {
		this.repostnum = repostnum;
	}
	
}
