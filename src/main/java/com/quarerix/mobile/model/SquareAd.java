/*
 * Read-only ad entry. Width and height are strings that need parsing before numeric use, and isurl
 * is an int that is 0 when absent.
 */
package com.quarerix.mobile.model;

/**
 * 广场广告
 */
public class SquareAd {

	private String ids;
	private String picfiles;
	private String text;
	private int isurl;
	private String width;
	private String height;

	public String getIds() {
		return ids;
	}

	public String getPicfiles() {
		return picfiles;
	}

	public String getText() {
		return text;
	}

	public int getIsurl() {
		return isurl;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
