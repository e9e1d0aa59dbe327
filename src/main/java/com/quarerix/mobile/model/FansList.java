/*
 * Holds a list of FansUser entries together with four int counters, total, httotal, poitotal and
 * olduser. Nothing links the counters to list.size(), and list stays null until setList is called.
 */
package com.quarerix.mobile.model;

import java.util.List;

public class FansList {
    private int total;
    private int httotal;
    private int poitotal;
    private int olduser;
    private List<FansUser> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getHttotal() {
        return httotal;
    }

    public void setHttotal(int httotal) {
        this.httotal = httotal;
    }

    public int getPoitotal() {
        return poitotal;
    }

    public void setPoitotal(int poitotal) {
        this.poitotal = poitotal;
    }

    public List<FansUser> getList() {
        return list;
    }

    public void setList(List<FansUser> list) {
        this.list = list;
    }

    public int getOlduser() {
        return olduser;
    }

    public void setOlduser(int olduser) {
        this.olduser = olduser;
    }
}
