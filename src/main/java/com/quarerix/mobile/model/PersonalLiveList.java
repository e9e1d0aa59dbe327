/*
 * Holds a total count and a list of PersonalLiveModel entries. Each entry pairs a TopicInfo with
 * an int islive flag.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

import java.util.ArrayList;

public class PersonalLiveList {
	/**
	 * Kept apart from list, so it may be larger than list.size() when the list holds only part of
	 * the results.
	 */
	private int total;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public ArrayList<PersonalLiveModel> getList() {
		return list;
	}
	public void setList(ArrayList<PersonalLiveModel> list) {
		this.list = list;
	}
	/**
	 * Declared after its accessors, which is legal in Java because field order in the source does
	 * not affect access.
	 */
	private ArrayList<PersonalLiveModel> list;
	
	/**
	 * A non-static inner class, so creating one in code needs an enclosing PersonalLiveList.
	 * islive defaults to 0.
	 */
	public class PersonalLiveModel{
		private TopicInfo topicinfo;
		private int islive;
		public TopicInfo getTopicinfo() {
			return topicinfo;
		}
		public void setTopicinfo(TopicInfo topicinfo) {
			this.topicinfo = topicinfo;
		}
		public int getIslive() {
			return islive;
		}
		public void setIslive(int islive) {
			this.islive = islive;
		}
		
	}
	
}
