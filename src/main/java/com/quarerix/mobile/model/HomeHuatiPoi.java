/*
 * Serializable, read-only pair of a topic id and its picture string; the fixed serialVersionUID
 * keeps stored copies readable across compatible changes.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;

/**
 * 动态上的话题/地点
 */
public class HomeHuatiPoi implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicid;
	private String smallcontent; //话题图片

	public String getTopicid() {
		return topicid;
	}

	public String getSmallcontent() {
		return smallcontent;
	}
}
