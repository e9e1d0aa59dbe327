package com.quarerix.mobile.utils;

import com.quarerix.greendao.FriendsInfo;

import java.util.Comparator;

/**
 * Friends in the order of their sort letters, A to Z, then "#" (names not starting with a letter).
 */
public class FriendsComparator implements Comparator<FriendsInfo> {

    @Override
    public int compare(FriendsInfo o1, FriendsInfo o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    /** Letters A to Z, "#" last; shared by the comparators of the other sorted lists. */
    static int compareLetters(String l1, String l2) {
        if (l1.equals(l2)) {
            return 0;
        }
        if (l1.equals("#")) {
            return 1;
        }
        if (l2.equals("#")) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
