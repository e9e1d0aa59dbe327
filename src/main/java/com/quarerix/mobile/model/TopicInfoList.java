/*
 * One page of topics holding TopicInfo items, the strings in deletelist, newtipscount and total.
 * All fields are read-only, and total is its own int rather than being derived from list.size().
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

import java.util.List;

public class TopicInfoList {

	private List<TopicInfo> list;
	private List<String> deletelist;
	private int newtipscount;
	private int total;

	public List<TopicInfo> getList() {
		return list;
	}

	public List<String> getDeletelist() {
		return deletelist;
	}

	public int getNewtipscount() {
		return newtipscount;
	}

	public int getTotal() {
		return total;
	}
}
