/*
 * Holds giftnum and coinnum as ints, giftname and showname as Strings, and a TutuUsers reference
 * in userinfo. It has only the implicit no-argument constructor, so the ints start at 0 and the
 * references at null until set.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class GiftPresent {
    private int giftnum;
    private String giftname;
    private String showname;
    private int coinnum;
    /**
     * Stays null unless setUserinfo is called, so readers must check it first.
     */
    private TutuUsers userinfo;

    public int getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(int giftnum) {
        this.giftnum = giftnum;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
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

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
