package com.quarerix.mobile.utils;

import com.quarerix.mobile.model.FansUser;

import java.util.Comparator;

/**
 * Followed users in the order of their sort letters, A to Z, then "#".
 */
public class FansComparator implements Comparator<FansUser> {

    @Override
    public int compare(FansUser o1, FansUser o2) {
        return FriendsComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
