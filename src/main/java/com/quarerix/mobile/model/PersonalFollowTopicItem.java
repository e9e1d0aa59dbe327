package com.quarerix.mobile.model;

public class PersonalFollowTopicItem {

	private String topicid;

	public String getTopicid() {
		return topicid;
	}
}
