/*
 * Describes one ranked user entry: a rank number, an int score and the TutuUsers record. The
 * record is stored as given through plain getters and setters.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class SquareRookiesUserItem {
	private int ranknum;
	private int score;
	private TutuUsers userinfo;
	public int getRanknum() {
		return ranknum;
	}
	public void setRanknum(int ranknum) {
		this.ranknum = ranknum;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public TutuUsers getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}
	
	
}
