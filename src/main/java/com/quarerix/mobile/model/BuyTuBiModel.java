/*
 * Holds three int amounts, coinnum, moneynum and vipmoneynum, with a getter and setter each; there
 * is no constructor, so all start at 0 until set.
 */
package com.quarerix.mobile.model;

public class BuyTuBiModel {
    private int coinnum;
    private int moneynum;
    private int vipmoneynum;

    public int getCoinnum() {
        return coinnum;
    }

    public void setCoinnum(int coinnum) {
        this.coinnum = coinnum;
    }

    public int getMoneynum() {
        return moneynum;
    }

    public void setMoneynum(int moneynum) {
        this.moneynum = moneynum;
    }

    public int getVipmoneynum() {
        return vipmoneynum;
    }

    public void setVipmoneynum(int vipmoneynum) {
        this.vipmoneynum = vipmoneynum;
    }
}
