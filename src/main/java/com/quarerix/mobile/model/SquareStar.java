/*
 * Holds the display data for one listed user: uid, nickname, avatartime, isauth, sign, honor
 * level, remark name, relation and rank number. Every field is a plain getter and setter pair with
 * no validation.
 */
package com.quarerix.mobile.model;

public class SquareStar {
	private String uid;
	private String nickname;
	private String avatartime;
	private String isauth;
	private String sign;
	/**
	 * relation and ranknum are ints and default to 0. The other fields, isauth included, are
	 * strings and default to null.
	 */
	private int relation;
	private String userhonorlevel;
	private int ranknum;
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
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public String getUserhonorlevel() {
		return userhonorlevel;
	}
	public void setUserhonorlevel(String userhonorlevel) {
		this.userhonorlevel = userhonorlevel;
	}
	public int getRanknum() {
		return ranknum;
	}
	public void setRanknum(int ranknum) {
		this.ranknum = ranknum;
	}
	/**
	 * remarkname is declared after the other accessors but works the same way and stays null until
	 * it is set.
	 */
	private String remarkname;
	public String getRemarkname() {
		return remarkname;
	}
	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}
	
	
}
