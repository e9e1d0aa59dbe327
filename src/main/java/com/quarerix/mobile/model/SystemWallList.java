/*
 * Groups SystemWall entries under one typename; both fields are read-only.
 */
package com.quarerix.mobile.model;

import java.util.List;

public class SystemWallList {

	private String typename;
	private List<SystemWall> list;

	public String getTypename() {
		return typename;
	}

	public List<SystemWall> getList() {
		return list;
	}
}
