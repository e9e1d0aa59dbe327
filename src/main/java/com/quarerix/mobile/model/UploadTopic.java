/*
 * Serializable draft of a post. It holds the type, picFile and videoFile strings, video time,
 * description, point id and text, isName, picture size, ossPicUri and ossVideoUri, a sync value
 * and an optional first comment. The long constructor fills the content fields, while picture
 * size, the two oss URIs, sync and the comment are set later through setters or setComment. Being
 * Serializable, a draft can be stored and restored whole.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;

/**
 * 待发布的动态
 */
public class UploadTopic implements Serializable {

	/**
	 * Fixed at 1 so serialized drafts stay readable after compatible changes; changing it makes
	 * earlier stored drafts unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only 5 is documented, as video; the no-arg constructor leaves it at 0.
	 */
	private int type; //5 视频
	private String picFile;
	private String videoFile;
	private int videoTime;
	private String topicDesc;
	private String pointId;
	private String pointText;
	private String isName;
	/**
	 * Width and height are 0 until their setters run, so code that divides by them, for example
	 * for an aspect ratio, must guard against 0.
	 */
	private int pic_width;
	private int pic_height;
	private String ossPicUri;
	private String ossVideoUri;
	private int sync;
	private String commentContent;
	private String commentLocationX;
	private String commentLocationY;
	private String commentTxtframe;


	/**
	 * Leaves every field null or 0.
	 */
	public UploadTopic() {
	}

	/**
	 * Sets only the eight content fields. videoFile, videoTime and isName have no setter, so this
	 * constructor is the only way to give them values; picture size, the oss URIs, sync and the
	 * comment fields stay 0 or null.
	 */
	public UploadTopic(int type, String picFile, String videoFile, int videoTime, String topicDesc, String pointId, String pointText, String isName) {
		this.type = type;
		this.picFile = picFile;
		this.videoFile = videoFile;
		this.videoTime = videoTime;
		this.topicDesc = topicDesc;
		this.pointId = pointId;
		this.pointText = pointText;
		this.isName = isName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getVideoFile() {
		return videoFile;
	}

	public int getVideoTime() {
		return videoTime;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPointText() {
		return pointText;
	}

	public void setPointText(String pointText) {
		this.pointText = pointText;
	}

	public String getIsName() {
		return isName;
	}

	public int getPic_width() {
		return pic_width;
	}

	public void setPic_width(int pic_width) {
		this.pic_width = pic_width;
	}

	public int getPic_height() {
		return pic_height;
	}

	public void setPic_height(int pic_height) {
		this.pic_height = pic_height;
	}

	public String getOssPicUri() {
		return ossPicUri;
	}

	public void setOssPicUri(String ossPicUri) {
		this.ossPicUri = ossPicUri;
	}

	public String getOssVideoUri() {
		return ossVideoUri;
	}

	public void setOssVideoUri(String ossVideoUri) {
		this.ossVideoUri = ossVideoUri;
	}

	public int getSync() {
		return sync;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentLocationX() {
		return commentLocationX;
	}

	public String getCommentLocationY() {
		return commentLocationY;
	}

	public String getCommentTxtframe() {
		return commentTxtframe;
	}

	/** The first comment of a picture post: its text, where it sits on the picture and its frame. */
	public void setComment(String content, String locationX, String locationY, String txtframe) {
		commentContent = content;
		commentLocationX = locationX;
		commentLocationY = locationY;
		commentTxtframe = txtframe;
	}
}
