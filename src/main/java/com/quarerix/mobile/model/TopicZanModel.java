/*
 * Holds a like count together with a list of per-user entries. Each entry pairs a TutuUsers record
 * with its addtime and likeflag strings, and every value is a plain field read and set through
 * accessors.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.util.ArrayList;

public class TopicZanModel {

	private int likenum;

	private ArrayList<TopicZanItemModel> list;

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	public ArrayList<TopicZanItemModel> getList() {
		return list;
	}

	public void setList(ArrayList<TopicZanItemModel> list) {
		this.list = list;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing TopicZanModel and is created
	 * as outer.new TopicZanItemModel().
	 */
	public class TopicZanItemModel {
		private TutuUsers userinfo;

		public TutuUsers getUserinfo() {
			return userinfo;
		}

		public void setUserinfo(TutuUsers userinfo) {
			this.userinfo = userinfo;
		}

		private String addtime;
		private String likeflag;

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getLikeflag() {
			return likeflag;
		}

		public void setLikeflag(String likeflag) {
			this.likeflag = likeflag;
		}
	}

}
