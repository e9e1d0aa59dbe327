/*
 * Holds the data the server returns for a topic or place page. It carries the page's identifiers,
 * a follow flag, counts, and the lists of TopicInfo and TutuUsers entries to show. Only isfollow
 * and usercount have setters, so the screen can change those two after parsing while the other
 * fields stay as they arrived.
 */
package com.quarerix.greendao;

import java.util.ArrayList;

/**
 * 话题/地点页的信息（服务器返回，不入库）
 */
public class ThemeInfoList {

    private String ids;
    private String idtext;
    private int isfollow;
    private String topiccount;
    /**
     * Null if the response had no such list; callers should check before iterating. The same
     * applies to userlist.
     */
    private ArrayList<TopicInfo> topiclist;
    private int usercount;
    private ArrayList<TutuUsers> userlist;
    private String viewhumancount;

    public String getIds() {
        return ids;
    }

    public String getIdtext() {
        return idtext;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public String getTopiccount() {
        return topiccount;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show up in this object.
     */
    public ArrayList<TopicInfo> getTopiclist() {
        return topiclist;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public ArrayList<TutuUsers> getUserlist() {
        return userlist;
    }

    public String getViewhumancount() {
        return viewhumancount;
    }
}
