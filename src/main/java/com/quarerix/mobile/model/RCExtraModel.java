/*
 * Carries extra fields attached to a chat message: sender and nickname, relation and block codes,
 * button and link text, system type, a delete flag, a friend id and a nested RcExtraNewsModel of
 * counts. The codes are all kept as Strings, so callers compare text such as "0" or "1". Per the
 * field notes, extratype and isblock decide whether frienduid or extradata carries the meaning.
 */
package com.quarerix.mobile.model;

public class RCExtraModel {

	/**
	 * Has no comment of its own, unlike the other fields. Like them, it is a plain String that is
	 * null until set.
	 */
	private String sendername;

	/** isblock  0 是关注该好友  1 不关注 */
	private String isblock;

	/** relation 关系 0 陌生人、1 关注、2 粉丝、3好友 */
	private String relation;

	/** 是否能发消息  0不能  1能 */
	private String canchat;

	/** 头像 */
	private String counter;

	/** 按钮名称 */
	private String buttonText;

	/** 按钮展示url */
	private String buttonlink;

	/** 活动展示URL */
	private String contentLink;

	/** ptID 来源 */
	private String ptId = "";

	/** nickname 用户昵称 */
	private String nickname;

	/** sendmsg 在 消息详情里展示的消息 */
	private String sendmsg;

	/** systype sdk 系统类型 101  */
	private String systemType;

	/** dodelete 1 为删除会话 否则不删除会话消息  */
	private String dodelete;

	/** extratype  isblock为0 extradata是可以为空
	 *             否则为消息数目所有未读消息个数
	 * */
	private RcExtraNewsModel extradata;

	/** extratype 如果为0 key是frienduid 是好友的id 
	 * 否则extradata为消息数目所有未读消息个数*/
	private String extratype;

	/** frienduid  向好友发消息时有值*/
	private String frienduid;

	/**
	 * Each accessor reads or writes its field directly and does not check the value against the
	 * codes documented on the fields.
	 */
	public String getIsblock() {
		return isblock;
	}

	public void setIsblock(String isblock) {
		this.isblock = isblock;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getButtonlink() {
		return buttonlink;
	}

	public void setButtonlink(String buttonlink) {
		this.buttonlink = buttonlink;
	}

	public String getContentLink() {
		return contentLink;
	}

	public void setContentLink(String contentLink) {
		this.contentLink = contentLink;
	}

	public String getPtId() {
		return ptId;
	}

	public void setPtId(String ptId) {
		this.ptId = ptId;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public String getCanchat() {
		return canchat;
	}

	public void setCanchat(String canchat) {
		this.canchat = canchat;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getFrienduid() {
		return frienduid;
	}

	public void setFrienduid(String frienduid) {
		this.frienduid = frienduid;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSendmsg() {
		return sendmsg;
	}

	public void setSendmsg(String sendmsg) {
		this.sendmsg = sendmsg;
	}

	public String getDodelete() {
		return dodelete;
	}

	public void setDodelete(String dodelete) {
		this.dodelete = dodelete;
	}

	/**
	 * Returns the nested counts object itself, so changes made through it are seen by everyone
	 * holding this RCExtraModel.
	 */
	public RcExtraNewsModel getExtradata() {
		return extradata;
	}

	public void setExtradata(RcExtraNewsModel extradata) {
		this.extradata = extradata;
	}

	public String getExtratype() {
		return extratype;
	}

	public void setExtratype(String extratype) {
		this.extratype = extratype;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

}
