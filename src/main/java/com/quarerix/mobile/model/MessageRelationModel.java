/*
 * Pairs a RongIM Conversation with the FriendsInfo of the other party. Both are plain references
 * set independently, so a model can hold a conversation with no friend record and the reverse, and
 * readers must check each for null.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.FriendsInfo;

import io.rong.imlib.model.Conversation;

/**
 * 融云会话及对方的好友信息 (friendsInfo is null for a stranger).
 */
public class MessageRelationModel {

	private Conversation conversatin;
	private FriendsInfo friendsInfo;

	public Conversation getConversatin() {
		return conversatin;
	}

	public void setConversatin(Conversation conversatin) {
		this.conversatin = conversatin;
	}

	public FriendsInfo getFriendsInfo() {
		return friendsInfo;
	}

	public void setFriendsInfo(FriendsInfo friendsInfo) {
		this.friendsInfo = friendsInfo;
	}
}
