/*
 * Read-only feed entry that pairs the poster's basic fields with a TopicInfo. userhonorlevel is an
 * int here and isauth a string, the same split that TIMUserInfo uses.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

public class SquareNewItem {

	private String uid;
	private String nickname;
	private String avatartime;
	private String isauth;
	private int userhonorlevel;
	private TopicInfo topicinfo;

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

	public int getUserhonorlevel() {
		return userhonorlevel;
	}

	public TopicInfo getTopicinfo() {
		return topicinfo;
	}
}
