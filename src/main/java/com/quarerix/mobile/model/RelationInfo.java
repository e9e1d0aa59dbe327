/*
 * Pairs a TIMConversation from the Tencent IM SDK with a matching FriendsInfo record, so one
 * object carries both the chat session and the friend data.
 */
package com.quarerix.mobile.model;

import com.tencent.TIMConversation;
import com.quarerix.greendao.FriendsInfo;

import java.io.Serializable;

public class RelationInfo implements Serializable{
	/**
	 * A fixed version id keeps serialized forms compatible as long as the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = -5098336628815377229L;

	private TIMConversation conversation;
	private FriendsInfo friendsInfo;

	public TIMConversation getConversation() {
		return conversation;
	}

	public void setConversation(TIMConversation conversation) {
		this.conversation = conversation;
	}

	public FriendsInfo getFriendsInfo() {
		return friendsInfo;
	}

	public void setFriendsInfo(FriendsInfo friendsInfo) {
		this.friendsInfo = friendsInfo;
	}
	
	
}
