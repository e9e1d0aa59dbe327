/*
 * Result of publishing a live stream: a living flag, a publish URL, the topic record and a room
 * message string. Each accessor reads or writes its field directly.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

public class PublishLiveModel {
	/**
	 * An int flag that is 0 until set.
	 */
	private int isliving;
	private String publishurl;
	private TopicInfo topicinfo;
	/**
	 * The spelling jionroomsystemmsg is used in both the field and its accessor names, so any code
	 * that maps data by name must use this exact spelling.
	 */
	private String jionroomsystemmsg;
	public TopicInfo getTopicinfo() {
		return topicinfo;
	}
	public void setTopicinfo(TopicInfo topicinfo) {
		this.topicinfo = topicinfo;
	}
	public String getJionroomsystemmsg() {
		return jionroomsystemmsg;
	}
	public void setJionroomsystemmsg(String jionroomsystemmsg) {
		this.jionroomsystemmsg = jionroomsystemmsg;
	}
	public int getIsliving() {
		return isliving;
	}
	public void setIsliving(int isliving) {
		this.isliving = isliving;
	}
	public String getPublishurl() {
		return publishurl;
	}
	public void setPublishurl(String publishurl) {
		this.publishurl = publishurl;
	}
	
	
}
