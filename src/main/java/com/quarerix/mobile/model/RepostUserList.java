/*
 * Serializable, read-only entry of uid, nickname and remarkname; RepostUserInfo keeps these in its
 * userlist.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;

public class RepostUserList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickname;
	private String remarkname;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRemarkname() {
		return remarkname;
	}
}
