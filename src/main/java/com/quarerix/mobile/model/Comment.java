/*
 * Holds one comment as a plain bean. It stores the IDs of the comment, its author and its topic,
 * plus the text, an optional nested reply target and the author's user record. It also keeps x/y
 * position strings, a frame string and an in-video time. Every field starts as null or 0 until a
 * setter runs; nothing is checked or derived here. Because it implements Serializable, a whole
 * Comment, including the comment it replies to, can be written out as one object graph.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.io.Serializable;

/**
 * 评论。服务器返回的评论，也是本地待上传的评论（RequestDao 保存）。
 */
public class Comment implements Serializable {

	/**
	 * Kept fixed at 1 so stored Comment objects still deserialize after compatible field changes;
	 * changing it makes earlier serialized comments unreadable with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String commentid; //评论id
	private String uid; //评论人
	private String nickname;
	private String avatartime;
	private String content;
	private int iskana;
	private String replyCommentId; //回复的评论id
	/**
	 * A Comment nested in a Comment, null unless setReplydata was called; serializing this comment
	 * also writes the reply target and any reply that target holds in turn.
	 */
	private Comment replydata; //回复的评论
	/**
	 * Part of the serialized graph, so writing a Comment with a user set succeeds only if
	 * TutuUsers is serializable; otherwise NotSerializableException is thrown.
	 */
	private TutuUsers userinfo;
	private String topicUid; //话题发布人
	private String topicId;
	private String localTopicId; //本地话题id
	private String localCommentId;
	private String locationx;
	private String locationy;
	private String txtframe;
	private int invideotime;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIskana() {
		return iskana;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public Comment getReplydata() {
		return replydata;
	}

	public void setReplydata(Comment replydata) {
		this.replydata = replydata;
	}

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

	public String getTopicUid() {
		return topicUid;
	}

	public void setTopicUid(String topicUid) {
		this.topicUid = topicUid;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getLocalTopicId() {
		return localTopicId;
	}

	public void setLocalTopicId(String localTopicId) {
		this.localTopicId = localTopicId;
	}

	public void setLocalCommentId(String localCommentId) {
		this.localCommentId = localCommentId;
	}

	public String getLocationx() {
		return locationx;
	}

	public void setLocationx(String locationx) {
		this.locationx = locationx;
	}

	public String getLocationy() {
		return locationy;
	}

	public void setLocationy(String locationy) {
		this.locationy = locationy;
	}

	public void setTxtframe(String txtframe) {
		this.txtframe = txtframe;
	}

	public int getInvideotime() {
		return invideotime;
	}

	public void setInvideotime(int invideotime) {
		this.invideotime = invideotime;
	}
}
