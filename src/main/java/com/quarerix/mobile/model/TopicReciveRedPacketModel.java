package com.quarerix.mobile.model;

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

		public String getItemflag() {
			return itemflag;
		}
	}

	public static class RedpacketInfo {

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
