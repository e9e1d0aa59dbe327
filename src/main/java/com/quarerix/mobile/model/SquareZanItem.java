/*
 * Entry for one user with a like state; only isliked and likenum can change after the object is
 * filled.
 */
package com.quarerix.mobile.model;

public class SquareZanItem {

	private String uid;
	private String nickname;
	private String avatartime;
	private String isauth;
	private String homecoverurl;
	private int isliked;
	private String likenum;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatartime() {
		return avatartime;
	}

	public String getIsauth() {
		return isauth;
	}

	public String getHomecoverurl() {
		return homecoverurl;
	}

	public int getIsliked() {
		return isliked;
	}

	/**
	 * isliked and likenum are independent fields, so changing a like state means setting both;
	 * updating one does not touch the other.
	 */
	public void setIsliked(int isliked) {
		this.isliked = isliked;
	}

	/**
	 * Stored as a string, so bumping the count means parsing, adding and writing back; for
	 * example, "12" becomes "13".
	 */
	public String getLikenum() {
		return likenum;
	}

	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}
}
