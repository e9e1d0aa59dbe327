/*
 * Extends TutuUsers with profile-page fields: province, city and area, constellation, counts, like
 * state, a tip count, location status, login type, three binding flags and a favlist of TopicInfo.
 * Each added field has only a getter, so its value comes from whatever fills the object.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;

import java.util.List;

/**
 * 当前用户/个人页的用户：TutuUsers 加上个人页的信息
 */
public class UserInfo extends TutuUsers {

	/**
	 * Applies to UserInfo's own serialized form when it is serialized through TutuUsers; changing
	 * it makes stored copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String province;
	private String city;
	private String area;
	private String constellation;
	/**
	 * topicnum, favnum and likenum are strings while newtipscount is an int, so numeric use of the
	 * first three needs parsing, for example "12" to 12.
	 */
	private String topicnum;
	private String favnum;
	private String likenum;
	private String isliked;
	private int newtipscount;
	private String locationstatus;
	private String logintype;
	/**
	 * The binding flags are strings, not booleans, so code must compare their text rather than
	 * test them as true or false.
	 */
	private String isbind_phone;
	private String isbind_qq;
	private String isbind_weibo;
	private List<TopicInfo> favlist;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getTopicnum() {
		return topicnum;
	}

	public String getFavnum() {
		return favnum;
	}

	public String getLikenum() {
		return likenum;
	}

	public String getIsliked() {
		return isliked;
	}

	public int getNewtipscount() {
		return newtipscount;
	}

	public String getLocationstatus() {
		return locationstatus;
	}

	public String getLogintype() {
		return logintype;
	}

	public String getIsbind_phone() {
		return isbind_phone;
	}

	public String getIsbind_qq() {
		return isbind_qq;
	}

	public String getIsbind_weibo() {
		return isbind_weibo;
	}

	public List<TopicInfo> getFavlist() {
		return favlist;
	}
}
