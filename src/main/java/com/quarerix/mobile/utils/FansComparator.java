package com.quarerix.mobile.utils;

import com.quarerix.mobile.model.FansUser;

import java.util.Comparator;

/**
 * 关注的人按拼音首字母排序，"#" 排在最后
 */
public class FansComparator implements Comparator<FansUser> {

	public int compare(FansUser o1, FansUser o2) {
		return SortLetters.compare(o1.getSortLetters(), o2.getSortLetters());
	}
}
