/*
 * Holds an ownrank int and a list of SquareFans entries.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

public class SquarePluteModel {

	private int ownrank;
	private ArrayList<SquareFans> list;

	public int getOwnrank() {
		return ownrank;
	}

	public void setOwnrank(int ownrank) {
		this.ownrank = ownrank;
	}

	/**
	 * getPluteItems and setPluteItems read and write the field list, which toString prints under
	 * the label pluteItems.
	 */
	public ArrayList<SquareFans> getPluteItems() {
		return list;
	}

	public void setPluteItems(ArrayList<SquareFans> pluteItems) {
		this.list = pluteItems;
	}

	@Override
	public String toString() {
		return "SquarePluteModel [ownrank=" + ownrank + ", pluteItems="
				+ list + "]";
	}

	
	
	
}
