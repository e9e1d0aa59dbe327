/*
 * Plain holder for wallet figures: beannum and coinnum as strings, redpacketmoney and incomemoney
 * as ints.
 */
package com.quarerix.mobile.model;

public class WalletModel {

	private String beannum;
	private String coinnum;
	/**
	 * The int fields read 0 until they are set, whereas the String fields read null.
	 */
	private int redpacketmoney;
	private int incomemoney;

	public String getBeannum() {
		return beannum;
	}

	public void setBeannum(String beannum) {
		this.beannum = beannum;
	}

	public String getCoinnum() {
		return coinnum;
	}

	public void setCoinnum(String coinnum) {
		this.coinnum = coinnum;
	}

	public int getRedpacketmoney() {
		return redpacketmoney;
	}

	public void setRedpacketmoney(int redpacketmoney) {
		this.redpacketmoney = redpacketmoney;
	}

	public int getIncomemoney() {
		return incomemoney;
	}

	public void setIncomemoney(int incomemoney) {
		this.incomemoney = incomemoney;
	}
}
