/*
 * Holds one entry of a follow list. restype says whether the entry is a user or a topic, resid
 * points to that resource, and it carries counters, a read flag, a follow flag and an optional
 * list of PersonalFollowTopicItem. Every accessor reads or writes its field directly, with no
 * checks.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class PersonalFollowItem {
	private String fid;
	/**
	 * Only the values 0 and 1 are documented. Any other int is stored unchanged.
	 */
	private int restype;//0=用户 1= 话题
	private String resid;
	private String title;
	/**
	 * An int flag that stays 0 until set.
	 */
	private int isread;
	/**
	 * viewcount, usercount and topiccount are ints and default to 0. viewhumancount below is a
	 * String, so it has to be parsed before any arithmetic with these.
	 */
	private int viewcount;
	private int usercount;
	private int topiccount;
	/**
	 * The values here are 1 and 2, not 0 and 1. An unset item reads 0, which matches neither
	 * value.
	 */
	private int isfollow; //1代表关注 2代表没关注
	/**
	 * Null until set, so callers must check for null before iterating.
	 */
	private ArrayList<PersonalFollowTopicItem> topiclist;
	private String viewhumancount;
	
	public String getViewhumancount() {
		return viewhumancount;
	}
	public void setViewhumancount(String viewhumancount) {
		this.viewhumancount = viewhumancount;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public int getRestype() {
		return restype;
	}
	public void setRestype(int restype) {
		this.restype = restype;
	}
	public String getResid() {
		return resid;
	}
	public void setResid(String resid) {
		this.resid = resid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public int getViewcount() {
		return viewcount;
	}
	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}
	public int getUsercount() {
		return usercount;
	}
	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}
	public int getTopiccount() {
		return topiccount;
	}
	public void setTopiccount(int topiccount) {
		this.topiccount = topiccount;
	}
	public ArrayList<PersonalFollowTopicItem> getTopiclist() {
		return topiclist;
	}
	public void setTopiclist(ArrayList<PersonalFollowTopicItem> topiclist) {
		this.topiclist = topiclist;
	}
	public int getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}
	
	
	
}
