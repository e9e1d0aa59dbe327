package com.quarerix.mobile.utils;

import com.quarerix.greendao.FriendsInfo;

import java.util.Comparator;

/**
 * 好友按拼音首字母排序，"#" 排在最后
 */
public class FriendsComparator implements Comparator<FriendsInfo> {

	public int compare(FriendsInfo o1, FriendsInfo o2) {
		return SortLetters.compare(o1.getSortLetters(), o2.getSortLetters());
	}
}
