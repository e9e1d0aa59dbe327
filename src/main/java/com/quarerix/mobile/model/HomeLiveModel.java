/*
 * Gathers servertime, expirestime, a livelist of HomeLiveItem, a friendlivehistory of TopicInfo
 * and two int counts, indexshowcount and fullscreenlivecount. Every field is a plain value set
 * through its setter. The lists are typed as ArrayList rather than List, so the setters accept
 * only ArrayList and the getters return the stored instance itself, which lets callers change it
 * in place.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

import java.util.ArrayList;

public class HomeLiveModel {
    /**
     * servertime is long while expirestime is int; adding them widens expirestime to long, so the
     * sum cannot overflow at the int limit.
     */
    private long servertime;
    private int expirestime;
    private ArrayList<HomeLiveItem> livelist;
    private ArrayList<TopicInfo> friendlivehistory;
    private int indexshowcount;
    private int fullscreenlivecount;

    public long getServertime() {
        return servertime;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public int getExpirestime() {
        return expirestime;
    }

    public void setExpirestime(int expirestime) {
        this.expirestime = expirestime;
    }

    public ArrayList<HomeLiveItem> getLivelist() {
        return livelist;
    }

    public void setLivelist(ArrayList<HomeLiveItem> livelist) {
        this.livelist = livelist;
    }

    public ArrayList<TopicInfo> getFriendlivehistory() {
        return friendlivehistory;
    }

    public void setFriendlivehistory(ArrayList<TopicInfo> friendlivehistory) {
        this.friendlivehistory = friendlivehistory;
    }



    public int getIndexshowcount() {
        return indexshowcount;
    }

    public void setIndexshowcount(int indexshowcount) {
        this.indexshowcount = indexshowcount;
    }

    public int getFullscreenlivecount() {
        return fullscreenlivecount;
    }

    public void setFullscreenlivecount(int fullscreenlivecount) {
        this.fullscreenlivecount = fullscreenlivecount;
    }
}
