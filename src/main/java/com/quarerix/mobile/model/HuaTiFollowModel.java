/*
 * Holds a userlist of HuaTiFollowItem with a separate int usercount, stored as given; it need not
 * equal userlist.size().
 */
package com.quarerix.mobile.model;

import java.util.List;

public class HuaTiFollowModel {
    private int usercount;
    private List<HuaTiFollowItem> userlist;

    public List<HuaTiFollowItem> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<HuaTiFollowItem> userlist) {
        this.userlist = userlist;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }
}
