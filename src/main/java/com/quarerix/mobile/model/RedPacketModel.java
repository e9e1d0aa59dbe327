/*
 * Holds a float total plus a list of flow entries. Each entry has an id, a time, a float money
 * value, type strings, an order_no and the user involved. All members are read through getters
 * only.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.util.List;

/**
 * 红包收支
 */
public class RedPacketModel {

	/**
	 * Money is a float, not a decimal type, so values such as 0.1 are held approximately; round
	 * when showing or comparing amounts.
	 */
	private float totalmoney;
	private List<RedpacketItem> flowlist;

	public float getTotalmoney() {
		return totalmoney;
	}

	public List<RedpacketItem> getFlowlist() {
		return flowlist;
	}

	public static class RedpacketItem {

		private String id;
		private String addtime;
		private float money;
		private String moneytype;
		private String order_no;
		private String restypename;
		private TutuUsers userinfo;

		public String getId() {
			return id;
		}

		public String getAddtime() {
			return addtime;
		}

		public float getMoney() {
			return money;
		}

		public String getMoneytype() {
			return moneytype;
		}

		public String getOrder_no() {
			return order_no;
		}

		public String getRestypename() {
			return restypename;
		}

		public TutuUsers getUserinfo() {
			return userinfo;
		}
	}
}
