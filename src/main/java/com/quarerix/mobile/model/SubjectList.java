/*
 * Wraps a list of SubjectInfo entries; the list may be null.
 */
package com.quarerix.mobile.model;

import java.util.List;

public class SubjectList {

	private List<SubjectInfo> list;

	public List<SubjectInfo> getList() {
		return list;
	}
}
