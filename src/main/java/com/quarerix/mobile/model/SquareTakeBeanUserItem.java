/*
 * Describes one ranked user entry: a rank number, a bean count and the TutuUsers record. All are
 * stored as given through plain getters and setters.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class SquareTakeBeanUserItem {
	private int ranknum;
	private int beannum;
	private TutuUsers userinfo;
	public int getRanknum() {
		return ranknum;
	}
	public void setRanknum(int ranknum) {
		this.ranknum = ranknum;
	}
	public int getBeannum() {
		return beannum;
	}
	public void setBeannum(int beannum) {
		this.beannum = beannum;
	}
	public TutuUsers getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}
	
}
