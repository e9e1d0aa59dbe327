/*
 * Cover picture entry holding a picture URL, a string isused flag, a section number and a title.
 * Section is an Integer, so it can be null, and unboxing a null section into an int throws
 * NullPointerException.
 */
package com.quarerix.mobile.model;

/**
 * 系统封面图
 */
public class SystemWall {

	private String picurl;
	private String isused;
	private Integer section;
	private String titlename;

	public String getPicurl() {
		return picurl;
	}

	public String getIsused() {
		return isused;
	}

	public void setIsused(String isused) {
		this.isused = isused;
	}

	public Integer getSection() {
		return section;
	}

	public void setSection(Integer section) {
		this.section = section;
	}

	public String getTitlename() {
		return titlename;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
}
