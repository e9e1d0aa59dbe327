/*
 * Carries one group of PersonalFollowTopicItem entries with an ids value, its text, a view count
 * and a topic count.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquareHotHtListModel {
	private String   ids;
	private   String   idstext;
	/**
	 * Both counts are held as strings, so a caller has to parse them before comparing or adding
	 * them.
	 */
	private String      viewcount;
	private String  topiccount;
	private  ArrayList<PersonalFollowTopicItem>  topiclist;
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public String getIdstext() {
		return idstext;
	}
	public void setIdstext(String idstext) {
		this.idstext = idstext;
	}
	public String getViewcount() {
		return viewcount;
	}
	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
	public String getTopiccount() {
		return topiccount;
	}
	public void setTopiccount(String topiccount) {
		this.topiccount = topiccount;
	}
	public ArrayList<PersonalFollowTopicItem> getTopiclist() {
		return topiclist;
	}
	public void setTopiclist(ArrayList<PersonalFollowTopicItem> topiclist) {
		this.topiclist = topiclist;
	}
}
