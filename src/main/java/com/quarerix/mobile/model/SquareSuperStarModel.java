/*
 * Holds two separate lists of TutuUsers, masterlist and hotuserlist. Each has its own getter and
 * setter, and either can be null when it was never set.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.util.ArrayList;

public class SquareSuperStarModel {

	private ArrayList<TutuUsers> masterlist;
	private ArrayList<TutuUsers> hotuserlist;

	public ArrayList<TutuUsers> getMasterlist() {
		return masterlist;
	}

	public void setMasterlist(ArrayList<TutuUsers> masterlist) {
		this.masterlist = masterlist;
	}

	public ArrayList<TutuUsers> getHotuserlist() {
		return hotuserlist;
	}

	public void setHotuserlist(ArrayList<TutuUsers> hotuserlist) {
		this.hotuserlist = hotuserlist;
	}

	

}
