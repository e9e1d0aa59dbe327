/*
 * Holds five int counters of new fans, messages, tips and topic activity, kept inside
 * RCExtraModel.extradata. Each counter is 0 until set.
 */
package com.quarerix.mobile.model;

/**融云消息-消息盒子-具体消息类别*/
public class RcExtraNewsModel { 

	/**fansnum 新用户关注 */
	private int newfanscount;

	/**contactnum 新用户消息 */
	private int newmsgcount;

	/**poketfriendnum 新系统消息 */
	private int newtipscount;

	/**actviteuserbynid 关注话题互动数 */
	private int newfollowtopiccount;

	/**publictopic 热门话题互动数 */
	private int newhottopiccount;

	/**
	 * The accessors store and return each counter as given. Nothing sums them or keeps them from
	 * going negative.
	 */
	public int getNewfanscount() {
		return newfanscount;
	}

	public void setNewfanscount(int newfanscount) {
		this.newfanscount = newfanscount;
	}

	public int getNewmsgcount() {
		return newmsgcount;
	}

	public void setNewmsgcount(int newmsgcount) {
		this.newmsgcount = newmsgcount;
	}

	public int getNewtipscount() {
		return newtipscount;
	}

	public void setNewtipscount(int newtipscount) {
		this.newtipscount = newtipscount;
	}

	public int getNewfollowtopiccount() {
		return newfollowtopiccount;
	}

	public void setNewfollowtopiccount(int newfollowtopiccount) {
		this.newfollowtopiccount = newfollowtopiccount;
	}

	public int getNewhottopiccount() {
		return newhottopiccount;
	}

	public void setNewhottopiccount(int newhottopiccount) {
		this.newhottopiccount = newhottopiccount;
	}

	
}
