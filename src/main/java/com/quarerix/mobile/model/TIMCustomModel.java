/*
 * Holds the fields of one custom message payload: a type string, gift number and names, text, a
 * balance, the target and live user ids, the live nickname, a streak count, a send time, a seat
 * number, a red-packet start number and a game room id. Every field is a plain getter and setter
 * pair. Two accessor pairs use names that differ from their fields.
 */
package com.quarerix.mobile.model;

public class TIMCustomModel {
	private String type;
	private int present_num;
	private String present_name;
	private String present_showname;
	private String text;
	private int coinnum;//余额
	private String target_uid;//被打赏用户ID
	private String live_nickname;//被打赏用户昵称
	private String live_uid;
	/**
	 * Read and written only through getContinueGiftCount and setContinueGiftCount. Code that looks
	 * for a getCount accessor will not find this value.
	 */
	private int  count;//连续送礼数量

	/**
	 * Exposed as getTargetTime and setTargetTime rather than under its own name. The long defaults
	 * to 0 when it was never set.
	 */
	private long sendtime;
	private int number;// 连麦座位
	private int start_number;//红包起始编号
	/**
	 * gameroomid is a String and stays null until it is set, while the int fields default to 0.
	 */
	private String gameroomid;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getPresent_num() {
		return present_num;
	}
	public void setPresent_num(int present_num) {
		this.present_num = present_num;
	}
	public String getPresent_name() {
		return present_name;
	}
	public void setPresent_name(String present_name) {
		this.present_name = present_name;
	}
	public String getPresent_showname() {
		return present_showname;
	}
	public void setPresent_showname(String present_showname) {
		this.present_showname = present_showname;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getCoinnum() {
		return coinnum;
	}
	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}
	public String getTarget_uid() {
		return target_uid;
	}
	public void setTarget_uid(String target_uid) {
		this.target_uid = target_uid;
	}
	public String getLive_nickname() {
		return live_nickname;
	}
	public void setLive_nickname(String live_nickname) {
		this.live_nickname = live_nickname;
	}
	public String getLive_uid() {
		return live_uid;
	}
	public void setLive_uid(String live_uid) {
		this.live_uid = live_uid;
	}
	public int getContinueGiftCount() {
		return count;
	}
	public void setContinueGiftCount(int continueGiftCount) {
		this.count = continueGiftCount;
	}

	public long getTargetTime() {
		return sendtime;
	}
	public void setTargetTime(long targetTime) {
		this.sendtime = targetTime;
	}

	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getStart_number() {
		return start_number;
	}
	public void setStart_number(int start_number) {
		this.start_number = start_number;
	}
	public String getGameroomid() {
		return gameroomid;
	}
	public void setGameroomid(String gameroomid) {
		this.gameroomid = gameroomid;
	}

}
