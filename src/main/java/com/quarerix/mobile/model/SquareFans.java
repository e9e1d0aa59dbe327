/*
 * Extends TutuUsers with a rank number and a float money total. Both are public fields that also
 * have a getter and a setter.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class SquareFans extends TutuUsers {
    
    public int     ranknum;//排名
    public float  totalmoney;
	public int getRanknum() {
		return ranknum;
	}
	public void setRanknum(int ranknum) {
		this.ranknum = ranknum;
	}
	public float getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(float totalmoney) {
		this.totalmoney = totalmoney;
	}
}
