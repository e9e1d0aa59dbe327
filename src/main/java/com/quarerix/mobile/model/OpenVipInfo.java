/*
 * Groups a user record with a list of VIP entries. Each VipInfo holds an int month count and a
 * price string, and all members are read-only.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.util.List;

/**
 * 开通会员
 */
public class OpenVipInfo {

	private TutuUsers userinfo;
	private List<VipInfo> vipinfo;

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public List<VipInfo> getVipinfo() {
		return vipinfo;
	}

	public static class VipInfo {

		private int month; //月数
		private String price; //价格

		public int getMonth() {
			return month;
		}

		public String getPrice() {
			return price;
		}
	}
}
