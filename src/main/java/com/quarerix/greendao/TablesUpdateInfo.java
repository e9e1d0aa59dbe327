/*
 * Plain holder for one row of TABLES_UPDATE_INFO: a nullable Long key plus four String columns,
 * which TablesUpdateInfoDao fills from cursor rows in readEntity and copies into SQL statements in
 * bindValues.
 */
package com.quarerix.greendao;

/**
 * Entity mapped to table "TABLES_UPDATE_INFO".
 */
public class TablesUpdateInfo {

    /**
     * Null until the row is inserted; the DAO's updateKeyAfterInsert then sets it to the new
     * SQLite row id.
     */
    private Long id;
    private String uid;
    /**
     * These three values are kept as Strings, so the DAO stores them as TEXT and imposes no time
     * format.
     */
    private String user_table; //用户表同步时间
    private String topic_table; //话题表同步时间
    private String friends_table; //好友表同步时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_table() {
        return user_table;
    }

    public void setUser_table(String user_table) {
        this.user_table = user_table;
    }

    public String getTopic_table() {
        return topic_table;
    }

    public void setTopic_table(String topic_table) {
        this.topic_table = topic_table;
    }

    public String getFriends_table() {
        return friends_table;
    }

    public void setFriends_table(String friends_table) {
        this.friends_table = friends_table;
    }
}
