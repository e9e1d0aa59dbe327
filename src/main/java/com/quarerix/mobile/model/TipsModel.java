/*
 * One notification holding the tip, route, action, action target and acting-user ids, a read
 * value, and the actor's nickname, avatar time and time stamp. Only read can be changed after
 * filling.
 */
package com.quarerix.mobile.model;

/**
 * 通知
 */
public class TipsModel {

	private String tipid;
	private String routeid;
	private String action;
	private String actionid;
	private String actionuid;
	/**
	 * The one field with a setter; it is 0 until set.
	 */
	private int read;
	/** The acting user's nickname and avatar time, and when the tip came (seconds). */
	private String nickname;
	private String avatartime;
	/**
	 * A long, in seconds, so multiply by 1000 before using it as Java milliseconds; for example,
	 * 1500 becomes 1500000.
	 */
	private long addtime;

	public String getTipid() {
		return tipid;
	}

	public String getRouteid() {
		return routeid;
	}

	public String getAction() {
		return action;
	}

	public String getActionid() {
		return actionid;
	}

	public String getActionuid() {
		return actionuid;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatartime() {
		return avatartime;
	}

	public long getAddtime() {
		return addtime;
	}
}
