/*
 * Checks that friends sort by their filing letter, A to Z with '#' last, and that the sort adapter
 * maps a section letter to the first row filed under it. The helper gives each friend its letter
 * the way the friend lists do before the comparator runs.
 */
package com.quarerix.mobile.utils;

import static org.junit.Assert.assertEquals;

import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.adapter.FriendsSortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendsComparatorTest {

    /** As the friend lists file a name: the upper-cased first letter of its spelling, else "#". */
    private static FriendsInfo friend(String nickname) {
        FriendsInfo info = new FriendsInfo();
        info.setNickname(nickname);
        String letter = CharacterParser.getInstance().getInitials(nickname).substring(0, 1).toUpperCase();
        // A first character that is not a Latin letter, as in '8ball', files the name under '#'.
        info.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
        return info;
    }

    @Test
    public void friendsSortByTheLetterOfTheirNames() {
        // Chinese names file by the initials of their spelling, so 张三 goes under Z.
        assertEquals("zs", CharacterParser.getInstance().getInitials("张三"));
        List<FriendsInfo> list = new ArrayList<FriendsInfo>();
        for (String name : new String[] {"张三", "8ball", "bob", "李四", "Alice", "王五"}) {
            list.add(friend(name));
        }
        Collections.sort(list, new FriendsComparator());
        StringBuilder order = new StringBuilder();
        for (FriendsInfo info : list) {
            order.append(info.getSortLetters()).append(info.getNickname()).append(' ');
        }
        assertEquals("AAlice Bbob L李四 W王五 Z张三 #8ball ", order.toString());
        FriendsSortAdapter adapter = new FriendsSortAdapter(RuntimeEnvironment.getApplication(), list);
        // In the sorted list, index 4 is 张三, the first Z row, and index 5 is 8ball, the only '#'
        // row.
        assertEquals(4, adapter.getPositionForSection('Z'));
        assertEquals(5, adapter.getPositionForSection('#'));
    }
}
