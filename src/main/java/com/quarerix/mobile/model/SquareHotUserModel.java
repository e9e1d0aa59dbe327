/*
 * Plain holder for a list of SquareStar entries, the uids of its first and last entries, and the
 * logged-in user's rank; each value is stored and returned exactly as given.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

/**
 *
 * 广场头像列表集合
 */
public class SquareHotUserModel {

	private String firstuid;	//第一个红人的uid
	private String lastuid;		//最后一个红人的uid
	/**
	 * Defaults to 0 until setOwnrank runs, so a rank of 0 looks the same as an unset one.
	 */
	private int ownrank;		//当前登录用户所占排名
	/**
	 * Null until setList runs; getList returns this same list, not a copy.
	 */
	private ArrayList<SquareStar> list;
	
	public String getFirstuid() {
		return firstuid;
	}
	public void setFirstuid(String firstuid) {
		this.firstuid = firstuid;
	}
	public String getLastuid() {
		return lastuid;
	}
	public void setLastuid(String lastuid) {
		this.lastuid = lastuid;
	}
	public int getOwnrank() {
		return ownrank;
	}
	public void setOwnrank(int ownrank) {
		this.ownrank = ownrank;
	}
	
	public ArrayList<SquareStar> getList() {
		return list;
	}
	public void setList(ArrayList<SquareStar> list) {
		this.list = list;
	}
	
	
	
}
