/*
 * Read-only row for one follower: fid, uid, nickname, remarkname, avatartime, age, gender, sign,
 * isauth, userhonorlevel and addtime. Only gender is an int. Age, isauth and userhonorlevel are
 * strings here, whereas SquareNewItem and TIMUserInfo hold userhonorlevel as an int, so copying
 * the value across needs a conversion.
 */
package com.quarerix.mobile.model;

/**
 * 关注话题的用户
 */
public class HuaTiFollowItem {

	private String fid;
	private String uid;
	private String nickname;
	private String remarkname;
	private String avatartime;
	private String age;
	private int gender;
	private String sign;
	private String isauth;
	private String userhonorlevel;
	private String addtime;

	public String getFid() {
		return fid;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public String getAvatartime() {
		return avatartime;
	}

	public String getAge() {
		return age;
	}

	public int getGender() {
		return gender;
	}

	public String getSign() {
		return sign;
	}

	public String getIsauth() {
		return isauth;
	}

	public String getUserhonorlevel() {
		return userhonorlevel;
	}

	public String getAddtime() {
		return addtime;
	}
}
