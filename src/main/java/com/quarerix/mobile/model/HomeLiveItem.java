/*
 * Pairs a TopicInfo with an int sortvalue and a long exprisetime; HomeLiveModel keeps these in its
 * livelist.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TopicInfo;

public class HomeLiveItem {
    private int sortvalue;
    private TopicInfo topicinfo;
    private long exprisetime;

    /**
     * Leaves sortvalue and exprisetime at 0 and topicinfo at null.
     */
    public HomeLiveItem(){

    }
    /**
     * Sets all three fields in one call, in the same order as they are declared.
     */
    public HomeLiveItem(int sortvalue,TopicInfo topicinfo,long exprisetime){
        this.sortvalue = sortvalue;
        this.topicinfo = topicinfo;
        this.exprisetime = exprisetime;
    }
    public int getSortvalue() {
        return sortvalue;
    }

    public void setSortvalue(int sortvalue) {
        this.sortvalue = sortvalue;
    }

    public TopicInfo getTopicinfo() {
        return topicinfo;
    }

    public void setTopicinfo(TopicInfo topicinfo) {
        this.topicinfo = topicinfo;
    }

    public long getExprisetime() {
        return exprisetime;
    }

    public void setExprisetime(long exprisetime) {
        this.exprisetime = exprisetime;
    }
}
