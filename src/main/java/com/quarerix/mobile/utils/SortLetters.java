package com.quarerix.mobile.utils;

/**
 * A-Z 索引的比较：字母按顺序，"#"（非字母开头）排在所有字母之后
 */
class SortLetters {

	static int compare(String l1, String l2) {
		if (l1.equals("#") || l2.equals("#")) {
			return l1.equals(l2) ? 0 : l1.equals("#") ? 1 : -1;
		}
		return l1.compareTo(l2);
	}
}
