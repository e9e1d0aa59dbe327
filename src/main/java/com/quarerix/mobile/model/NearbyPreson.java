/*
 * Holds two lists of nearby results, one of users and one of topics. Each entry pairs a TutuUsers
 * or TopicInfo record with distance and last-time text. Both nested classes are inner (non-static)
 * classes, so each instance is tied to a NearbyPreson. Both lists are null until set.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;

import java.util.List;

public class NearbyPreson {
	/**
	 * The two lists are independent: their lengths need not match, and an index in one does not
	 * point to anything in the other.
	 */
	private List<NearbyUsers> userlist;
	private List<NearbyTopicInfo> topiclist;

	public void setUserlist(List<NearbyUsers> userlist) {
		this.userlist = userlist;
	}

	public void setTopiclist(List<NearbyTopicInfo> topiclist) {
		this.topiclist = topiclist;
	}

	public List<NearbyUsers> getUserlist() {
		return userlist;
	}

	public List<NearbyTopicInfo> getTopiclist() {
		return topiclist;
	}

	/**
	 * Non-static, so code that builds one with new needs an enclosing instance, as in outer.new
	 * NearbyUsers(). It has no toString, so printing it shows only the class name and hash code.
	 */
	public class NearbyUsers{
		/**
		 * Distance and last time are kept as raw text with no parsing, so sorting by them in code
		 * would sort alphabetically. For example, "10" would come before "9".
		 */
		private String distance;
		private String lasttime;
		private TutuUsers userinfo;
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public void setLasttime(String lasttime) {
			this.lasttime = lasttime;
		}
		public void setUserinfo(TutuUsers userinfo) {
			this.userinfo = userinfo;
		}
		public String getDistance() {
			return distance;
		}
		public String getLasttime() {
			return lasttime;
		}
		public TutuUsers getUserinfo() {
			return userinfo;
		}
		
	}

	/**
	 * Also a non-static inner class with the same text fields as NearbyUsers, but it carries a
	 * TopicInfo instead of a user.
	 */
	public class NearbyTopicInfo{
		private String distance;
		private String lasttime;
		private TopicInfo topicinfo;
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public void setLasttime(String lasttime) {
			this.lasttime = lasttime;
		}
		public void setTopicinfo(TopicInfo topicinfo) {
			this.topicinfo = topicinfo;
		}
		public String getDistance() {
			return distance;
		}
		public String getLasttime() {
			return lasttime;
		}
		public TopicInfo getTopicinfo() {
			return topicinfo;
		}
		@Override
		public String toString() {
			// The label begins with "TopicInfo" and dashes rather than the class name, and the
			// nested topicinfo appears through its own toString.
			return "TopicInfo------------ [distance=" + distance + ", lasttime="
					+ lasttime + ", topicinfo=" + topicinfo + "]";
		}
		
		
	}
}
