/*
 * Bundles a chat user's TIMUserInfo with a TIMCustomModel message for one entry of a chat list,
 * plus a toDBC string that is set separately.
 */
package com.quarerix.mobile.utils;

import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.model.TIMUserInfo;

/**
 * 聊天详细列表的结构
 */
public class MessageTotalInfo  {

	private TIMUserInfo customUser;
	private TIMCustomModel customModel;
	private String toDBC;
	public MessageTotalInfo(TIMUserInfo customUser, TIMCustomModel customModel) {
		this.customUser=null;
		this.customModel=null;
		// toDBC stays null until setToDBC is called; the constructor fills only the user and the
		// message.
		this.toDBC=null;
        this.customUser = customUser;
        this.customModel = customModel;
    }
	// 用户
	public TIMUserInfo getCustomUser() {
		return customUser;
	}


	public void setCustomUser(TIMUserInfo customUser) {
		this.customUser = customUser;
	}


	// 消息
	public TIMCustomModel getCustomModel() {
		return customModel;
	}


	public void setCustomModel(TIMCustomModel customModel) {
		this.customModel = customModel;
	}


	public String getToDBC() {
		return toDBC;
	}


	public void setToDBC(String toDBC) {
		this.toDBC = toDBC;
	}
	
	
}
