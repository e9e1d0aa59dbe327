/*
 * Describes one ranked user entry: a rank number, a coin count and the TutuUsers record. All are
 * stored as given through plain getters and setters.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class SquareSendCoinUserItem {
	private int ranknum;
	private int coinnum;
	private TutuUsers userinfo;

	public int getRanknum() {
		return ranknum;
	}

	public void setRanknum(int ranknum) {
		this.ranknum = ranknum;
	}

	public int getCoinnum() {
		return coinnum;
	}

	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}


}
