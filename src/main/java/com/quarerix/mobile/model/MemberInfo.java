/*
 * Serializable record of one chat participant. It holds the avatar time, nickname, id and three
 * text flags, and can be filled at once through the six-argument constructor or field by field
 * through setters. MessageInfo holds two of these, one for each side of a message.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;

/**
 * 单聊-成员对象
 * 
 */
public class MemberInfo implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps existing serialized forms readable as long as the fields stay
	 * compatible. Changing the value makes older streams fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1467460474244727621L;
	
	private String avatartime;		//头像时间
	private String nickname;		//昵称
	private String uid;				//id
	private String isauth;			//是否为真人认证 0-否   1-是
	private String richlevel;		//用户财富等级  1-5    暂不考虑
	private String isvip;			//是否为VIP 0-否   1-是

	/**
	 * Leaves every field null, so it is meant for filling the object through the setters.
	 */
	public MemberInfo(){}
	
	/**
	 * The arguments follow the field order, and all six are Strings. Swapping two of them, for
	 * example uid and nickname, still compiles but stores each value in the wrong field.
	 */
	public MemberInfo(String avatartime, String nickname, String uid, String isauth, String richlevel, String isvip) {
		super();
		this.avatartime = avatartime;
		this.nickname = nickname;
		this.uid = uid;
		this.isauth = isauth;
		this.richlevel = richlevel;
		this.isvip = isvip;
	}

	public String getAvatartime() {
		return avatartime;
	}

	public void setAvatartime(String avatartime) {
		this.avatartime = avatartime;
	}

	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * The flags are text such as "0" or "1", so test them with equals. Comparing with == checks
	 * identity, not content.
	 */
	public String getIsauth() {
		return isauth;
	}
	
	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}
	
	public String getRichlevel() {
		return richlevel;
	}
	
	public void setRichlevel(String richlevel) {
		this.richlevel = richlevel;
	}
	
	public String getIsvip() {
		return isvip;
	}
	
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
	
	@Override
	public String toString() {
		// Nested inside MessageInfo.toString, so the printout of a message shows both participants
		// in full.
		return "MemberInfo [avatartime=" + avatartime + ", nickname="
				+ nickname + ", uid=" + uid + ", isauth=" + isauth
				+ ", richlevel=" + richlevel + ", isvip=" + isvip + "]";
	}
	
	
	
}
