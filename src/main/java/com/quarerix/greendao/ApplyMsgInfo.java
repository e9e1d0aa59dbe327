/*
 * Holds one message of an application as a plain bean with a Long id and five String fields.
 * ApplyMsgInfoDao stores each of these fields in a matching APPLY_MSG_INFO column through the
 * getters and setters.
 */
package com.quarerix.greendao;

/**
 * Entity mapped to table "APPLY_MSG_INFO".
 */
public class ApplyMsgInfo {

    /**
     * Null before insert; ApplyMsgInfoDao.updateKeyAfterInsert fills it with the new row id, and
     * getKey returns it.
     */
    private Long id;
    private String uid;
    private String applymsg; //验证消息
    private String isme;
    private String friend_uid;
    private String relation_uid;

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

    public String getApplymsg() {
        return applymsg;
    }

    public void setApplymsg(String applymsg) {
        this.applymsg = applymsg;
    }

    public String getIsme() {
        return isme;
    }

    public void setIsme(String isme) {
        this.isme = isme;
    }

    public String getFriend_uid() {
        return friend_uid;
    }

    public void setFriend_uid(String friend_uid) {
        this.friend_uid = friend_uid;
    }

    public String getRelation_uid() {
        return relation_uid;
    }

    public void setRelation_uid(String relation_uid) {
        this.relation_uid = relation_uid;
    }
}
