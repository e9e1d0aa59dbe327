/*
 * Pairs a TutuUsers in userinfo with a String listflag; the flag is free text here, and no fixed
 * set of values is checked.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class LiveMemberModel {
    private TutuUsers userinfo;
    private String listflag;

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    public String getListflag() {
        return listflag;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }
}
