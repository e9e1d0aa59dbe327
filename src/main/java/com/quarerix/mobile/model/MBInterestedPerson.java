/*
 * Serializable wrapper around a single list of TutuUsers. The list is stored and returned as the
 * same reference, with no copy.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.io.Serializable;
import java.util.ArrayList;

public class MBInterestedPerson implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so classes in this package can reach it without the accessors. It is null
	 * until set.
	 */
	ArrayList<TutuUsers> list;

	public ArrayList<TutuUsers> getList() {
		return list;
	}

	public void setList(ArrayList<TutuUsers> list) {
		this.list = list;
	}

	
}
