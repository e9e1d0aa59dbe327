/*
 * User fields carried in IM messages, with a converter into the app's TutuUsers record. All six
 * fields are settable, and convertToTutuUser copies each of them into a new object.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

/**
 * IM 消息里带的用户
 */
public class TIMUserInfo {

	private String uid;
	private String nickname;
	private String avatartime;
	private String isauth;
	private int isvip;
	private int userhonorlevel;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatartime() {
		return avatartime;
	}

	public void setAvatartime(String avatartime) {
		this.avatartime = avatartime;
	}

	public String getIsauth() {
		return isauth;
	}

	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getUserhonorlevel() {
		return userhonorlevel;
	}

	public void setUserhonorlevel(int userhonorlevel) {
		this.userhonorlevel = userhonorlevel;
	}

	/**
	 * Builds a new TutuUsers on each call and copies all six fields one to one, nulls and zeros
	 * included. It never reuses or looks up an existing user, so any other TutuUsers fields keep
	 * whatever new TutuUsers() gives them.
	 */
	public TutuUsers convertToTutuUser() {
		TutuUsers user = new TutuUsers();
		user.setUid(uid);
		user.setNickname(nickname);
		user.setAvatartime(avatartime);
		user.setIsauth(isauth);
		user.setIsvip(isvip);
		user.setUserhonorlevel(userhonorlevel);
		return user;
	}
}
