/*
 * Adds followtime and sortLetters to every field it inherits from TutuUsers, so a FansUser can be
 * passed wherever a TutuUsers is expected.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class FansUser extends TutuUsers{
    private String followtime;
    private String  sortLetters;//name的拼音索引

    public String getFollowtime() {
        return followtime;
    }

    public void setFollowtime(String followtime) {
        this.followtime = followtime;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
