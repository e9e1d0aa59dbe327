/*
 * Holds one application record as a plain mutable bean. ApplyInfoDao copies eleven of its fields
 * to and from APPLY_INFO columns through these getters and setters. The message list and the
 * checked flag exist only in memory. Every stored field except the Long id is a String, so flags
 * and times keep whatever text they were given.
 */
package com.quarerix.greendao;

import java.util.List;

/**
 * Entity mapped to table "APPLY_INFO".
 */
public class ApplyInfo {

    /**
     * Null until the row is inserted. ApplyInfoDao.updateKeyAfterInsert then writes the generated
     * row id here, and ApplyInfoDao.getKey returns whatever this holds, including null.
     */
    private Long id;
    private String frienduid; //申请人
    private String nickname;
    private String remarkname;
    private String avatartime;
    private String applytype;
    private String applystatus;
    private String uptime;
    private String isDel; //"1" 已删除
    private String isread; //"1" 已读
    private String relation_uid; //这条申请属于哪个用户
    /**
     * ApplyInfoDao has no column for this list or for checked. readEntity therefore leaves the
     * list null on every entity it builds, and anything put here is lost on a save and reload.
     */
    private List<ApplyMsgInfo> applymsglist; //以下不入库
    /**
     * In-memory selection state with no backing column; it is false on each entity created by
     * ApplyInfoDao.readEntity.
     */
    private boolean checked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFrienduid() {
        return frienduid;
    }

    public void setFrienduid(String frienduid) {
        this.frienduid = frienduid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public String getAvatartime() {
        return avatartime;
    }

    public void setAvatartime(String avatartime) {
        this.avatartime = avatartime;
    }

    public String getApplytype() {
        return applytype;
    }

    public void setApplytype(String applytype) {
        this.applytype = applytype;
    }

    public String getApplystatus() {
        return applystatus;
    }

    public void setApplystatus(String applystatus) {
        this.applystatus = applystatus;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getRelation_uid() {
        return relation_uid;
    }

    public void setRelation_uid(String relation_uid) {
        this.relation_uid = relation_uid;
    }

    public List<ApplyMsgInfo> getApplymsglist() {
        return applymsglist;
    }

    public void setApplymsglist(List<ApplyMsgInfo> applymsglist) {
        this.applymsglist = applymsglist;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
