/*
 * Groups the data for one screen: hot, red-packet and new TopicInfo lists, a list of SquareAd and
 * a SignInfo. Each part is a separate field with its own getter and setter and no cross-checks.
 * Any of them can be null when it was never set.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

import java.util.ArrayList;

public class SquareMainModel {
	private ArrayList<TopicInfo> hottopiclist;
	private SignInfo signinfo;
	private ArrayList<TopicInfo> redpacketlist;
	private ArrayList<SquareAd> adlist;
	private ArrayList<TopicInfo> newtopiclist;
	
	public ArrayList<SquareAd> getAdlist() {
		return adlist;
	}

	public void setAdlist(ArrayList<SquareAd> adlist) {
		this.adlist = adlist;
	}

	/**
	 * SignInfo is an inner, non-static class, so a new instance needs an enclosing
	 * SquareMainModel, as in outer.new SignInfo(). It carries signday, diffday and coinnum, plus
	 * issign, all as ints that default to 0.
	 */
	public class SignInfo {
		private int signday;
		private int diffday;
		private int coinnum;

		public int getSignday() {
			return signday;
		}

		public void setSignday(int signday) {
			this.signday = signday;
		}

		public int getDiffday() {
			return diffday;
		}

		public void setDiffday(int diffday) {
			this.diffday = diffday;
		}

		public int getCoinnum() {
			return coinnum;
		}

		public void setCoinnum(int coinnum) {
			this.coinnum = coinnum;
		}

		/**
		 * issign is declared after the other accessors but is an ordinary SignInfo field like the
		 * rest.
		 */
		private int issign;

		public int getIssign() {
			return issign;
		}

		public void setIssign(int issign) {
			this.issign = issign;
		}

	}

	public SignInfo getSigninfo() {
		return signinfo;
	}

	public void setSigninfo(SignInfo signinfo) {
		this.signinfo = signinfo;
	}

	public ArrayList<TopicInfo> getHottopiclist() {
		return hottopiclist;
	}

	public void setHottopiclist(ArrayList<TopicInfo> hottopiclist) {
		this.hottopiclist = hottopiclist;
	}

	public ArrayList<TopicInfo> getRedpacketlist() {
		return redpacketlist;
	}

	public void setRedpacketlist(ArrayList<TopicInfo> redpacketlist) {
		this.redpacketlist = redpacketlist;
	}

	public ArrayList<TopicInfo> getNewtopiclist() {
		return newtopiclist;
	}

	public void setNewtopiclist(ArrayList<TopicInfo> newtopiclist) {
		this.newtopiclist = newtopiclist;
	}
	
	
}
