/*
 * Pairs a RedpacketInfo with a list of TopicReciveItem rows, each naming a user, an itemflag and
 * an int money value.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.util.List;

/**
 * 话题红包的领取情况
 */
public class TopicReciveRedPacketModel {

	private RedpacketInfo redpacketinfo;
	private List<TopicReciveItem> recivelist;

	public RedpacketInfo getRedpacketinfo() {
		return redpacketinfo;
	}

	public List<TopicReciveItem> getRecivelist() {
		return recivelist;
	}

	public static class TopicReciveItem {

		private String itemflag;
		private TutuUsers userinfo;
		/**
		 * Held in fen, so divide by 100 for yuan: 150 shows as 1.50.
		 */
		private int money; //领取的金额，分

		public String getItemflag() {
			return itemflag;
		}

		public TutuUsers getUserinfo() {
			return userinfo;
		}

		public int getMoney() {
			return money;
		}
	}

	public static class RedpacketInfo {

		/**
		 * recivenum and totalnum are separate ints, so the remaining count is totalnum minus
		 * recivenum, for example 10 - 4 = 6. Nothing here keeps recivenum at or below totalnum.
		 */
		private int totalnum;
		private int recivenum;

		public int getTotalnum() {
			return totalnum;
		}

		public int getRecivenum() {
			return recivenum;
		}
	}
}
