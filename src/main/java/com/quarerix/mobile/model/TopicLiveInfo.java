/*
 * Holds the stats for one live topic: like, viewer, live-time and bean values as strings, plus
 * relation and digg count as ints.
 */
package com.quarerix.mobile.model;

public class TopicLiveInfo {
	/**
	 * These four values are held as strings, so a caller has to parse them before doing
	 * arithmetic.
	 */
	private String likenum;
	private String viewernum;
	private String livetimes;
	private String beannum;
	/**
	 * relation and diggcount are ints, so they read as 0 when they were never set.
	 */
	private int relation;
	private int diggcount;
	public String getLikenum() {
		return likenum;
	}
	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}
	public String getViewernum() {
		return viewernum;
	}
	public void setViewernum(String viewernum) {
		this.viewernum = viewernum;
	}
	public String getLivetimes() {
		return livetimes;
	}
	public void setLivetimes(String livetimes) {
		this.livetimes = livetimes;
	}
	public String getBeannum() {
		return beannum;
	}
	public void setBeannum(String beannum) {
		this.beannum = beannum;
	}
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public int getDiggcount() {
		return diggcount;
	}
	public void setDiggcount(int diggcount) {
		this.diggcount = diggcount;
	}
	
	
	
}
