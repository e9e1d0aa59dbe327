/*
 * Pairs a time string with a list of TopicInfo entries. Both are plain fields with a getter and a
 * setter.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

import java.util.ArrayList;

public class TopicInfoLable {
	private String time;
	private ArrayList<TopicInfo> topic_info_list;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<TopicInfo> getTopic_info_list() {
		return topic_info_list;
	}

	public void setTopic_info_list(ArrayList<TopicInfo> topic_info_list) {
		this.topic_info_list = topic_info_list;
	}

}
