/*
 * Serializable bean of a topic id, display text and a boolean kind, each with a getter and a
 * setter.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;

/**
 * 打开话题/地点页的参数
 */
public class HuaTi implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicid;
	private String huatitext;
	/**
	 * Defaults to false, so a HuaTi built without setType(true) is treated as a place.
	 */
	private boolean type; //true 话题 false 地点

	public String getTopicid() {
		return topicid;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public String getHuatitext() {
		return huatitext;
	}

	public void setHuatitext(String huatitext) {
		this.huatitext = huatitext;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}
}
