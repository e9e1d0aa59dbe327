/*
 * Adds two read-only new-follow counters to whatever RcExtraNewsModel carries; each is 0 unless
 * filled.
 */
package com.quarerix.mobile.model;

/**
 * 消息盒子的数目
 */
public class MessageNum extends RcExtraNewsModel {

	private int newfollowhtcount; //关注话题
	private int newfollowpoicount; //关注地点

	public int getNewfollowhtcount() {
		return newfollowhtcount;
	}

	public int getNewfollowpoicount() {
		return newfollowpoicount;
	}
}
