/*
 * Holds an int ranknum, an int coinnum and a TutuUsers reference, each read and written through
 * its own getter and setter.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class AVSendCoinItem {
    private int ranknum;
    private int coinnum;
    /**
     * Stays null until setUserinfo is called, since no constructor sets it.
     */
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
