/*
 * Holds an ownrank int and a list of LuckItem entries.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquareLuckModel {

	private int ownrank;
	private ArrayList<LuckItem> list;

	/**
	 * The accessors are named lucklist but read and write the field list, which toString prints as
	 * luckItems.
	 */
	public ArrayList<LuckItem> getLucklist() {
		return list;
	}

	public void setLucklist(ArrayList<LuckItem> lucklist) {
		this.list = lucklist;
	}

	public int getOwnrank() {
		return ownrank;
	}

	public void setOwnrank(int ownrank) {
		this.ownrank = ownrank;
	}

	@Override
	public String toString() {
		return "SquareLuckModel [ownrank=" + ownrank + ", luckItems=" + list
				+ "]";
	}

	
	
	
}
