/*
 * Describes one gift by picture name, display name, coin count and an isvip value. The first three
 * can be set after construction, while isvip has only a getter and stays 0 unless filled some
 * other way.
 */
package com.quarerix.mobile.model;

/**
 * 礼物
 */
public class GiftModel {

	private String picname;
	private String showname;
	private int coinnum;
	private int isvip;

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public int getCoinnum() {
		return coinnum;
	}

	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}

	public int getIsvip() {
		return isvip;
	}
}
