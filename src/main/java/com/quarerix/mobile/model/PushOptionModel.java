/*
 * Four read-only switches, one per notification kind; each int defaults to 0, which reads as off.
 */
package com.quarerix.mobile.model;

/**
 * 推送设置 1-开 0-关
 */
public class PushOptionModel {

	private int like;
	private int comment;
	private int follow;
	private int at;

	public int getLike() {
		return like;
	}

	public int getComment() {
		return comment;
	}

	public int getFollow() {
		return follow;
	}

	public int getAt() {
		return at;
	}
}
