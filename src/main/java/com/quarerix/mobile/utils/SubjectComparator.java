package com.quarerix.mobile.utils;

import com.quarerix.mobile.model.SubjectInfo;

import java.util.Comparator;

/**
 * Topics in the order of their sort letters, A to Z, then "#".
 */
public class SubjectComparator implements Comparator<SubjectInfo> {

    @Override
    public int compare(SubjectInfo o1, SubjectInfo o2) {
        return FriendsComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
