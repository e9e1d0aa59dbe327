/*
 * Pairs a listkey string with a list of TopicInfo entries. Both are plain fields with a getter and
 * a setter and no checks.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

import java.util.ArrayList;

public class SquareHotTopicList {
	private String    listkey;
	private  ArrayList<TopicInfo>   topiclist;
	public String getListkey() {
		return listkey;
	}
	public void setListkey(String listkey) {
		this.listkey = listkey;
	}
	public ArrayList<TopicInfo> getTopiclist() {
		return topiclist;
	}
	public void setTopiclist(ArrayList<TopicInfo> topiclist) {
		this.topiclist = topiclist;
	}
	
}
