package com.quarerix.mobile.utils;

import com.quarerix.mobile.model.SubjectInfo;

import java.util.Comparator;

/**
 * Orders #topics by their sort letter, A to Z; topics without a letter ("#") come last.
 */
public class SubjectComparator implements Comparator<SubjectInfo> {

	@Override
	public int compare(SubjectInfo o1, SubjectInfo o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals("#") != l2.equals("#")) {
			return l1.equals("#") ? 1 : -1;
		}
		return l1.compareTo(l2);
	}
}
