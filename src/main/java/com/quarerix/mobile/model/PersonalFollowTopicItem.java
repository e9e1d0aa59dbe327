/*
 * Read-only pair of a followed topic's id and its content string.
 */
package com.quarerix.mobile.model;

public class PersonalFollowTopicItem {

	private String topicid;
	private String content; //图片地址

	public String getTopicid() {
		return topicid;
	}

	public String getContent() {
		return content;
	}
}
