/*
 * Holds one friend-relation record as a plain mutable bean that FriendsInfoDao reads and writes.
 * Twenty fields map to FRIENDS_INFO columns, while sortLetters and is_select have no column and
 * live only in memory. Numeric fields other than age are boxed Integers, so a NULL column comes
 * back as null. Several flag-like fields such as isauth, isblockme and canchat are Strings rather
 * than numbers.
 */
package com.quarerix.greendao;

/**
 * Entity mapped to table "FRIENDS_INFO".
 */
public class FriendsInfo {

    /**
     * Null until insert; FriendsInfoDao.updateKeyAfterInsert writes the new row id here.
     */
    private Long id;
    private String uid; //好友的uid
    private String nickname;
    private String remarkname;
    private String avatartime;
    /**
     * A primitive int, so it can never be null. FriendsInfoDao binds it on every write into the
     * NOT NULL AGE column, and an entity whose age was never set is stored as 0.
     */
    private int age;
    /**
     * Boxed so that a missing value survives a round trip: a null here leaves GENDER NULL, and a
     * NULL column is read back as null rather than 0.
     */
    private Integer gender;
    private String sign;
    private String isauth;
    private Integer isvip;
    /**
     * Stored as INTEGER, while isblockme below is stored as TEXT, so the two block fields hold
     * different types.
     */
    private Integer isblock;
    private String isblockme;
    private Integer topicblock;
    private String canchat;
    private Integer userhonorlevel;
    private Integer relation; //关系 Constant.RELATION_x
    private String addtime;
    private String followtime;
    private String last_talk_time; //最后聊天时间
    private String relation_uid; //这条关系属于哪个用户
    /**
     * FriendsInfoDao has no column for this field or for is_select. An entity read from the table
     * therefore has sortLetters null and is_select false, and values set here are lost on a save
     * and reload.
     */
    private String sortLetters; //以下不入库
    private boolean is_select;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public Integer getIsvip() {
        return isvip;
    }

    public void setIsvip(Integer isvip) {
        this.isvip = isvip;
    }

    public Integer getIsblock() {
        return isblock;
    }

    public void setIsblock(Integer isblock) {
        this.isblock = isblock;
    }

    public String getIsblockme() {
        return isblockme;
    }

    public void setIsblockme(String isblockme) {
        this.isblockme = isblockme;
    }

    public Integer getTopicblock() {
        return topicblock;
    }

    public void setTopicblock(Integer topicblock) {
        this.topicblock = topicblock;
    }

    public String getCanchat() {
        return canchat;
    }

    public void setCanchat(String canchat) {
        this.canchat = canchat;
    }

    public Integer getUserhonorlevel() {
        return userhonorlevel;
    }

    public void setUserhonorlevel(Integer userhonorlevel) {
        this.userhonorlevel = userhonorlevel;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getFollowtime() {
        return followtime;
    }

    public void setFollowtime(String followtime) {
        this.followtime = followtime;
    }

    public String getLast_talk_time() {
        return last_talk_time;
    }

    public void setLast_talk_time(String last_talk_time) {
        this.last_talk_time = last_talk_time;
    }

    public String getRelation_uid() {
        return relation_uid;
    }

    public void setRelation_uid(String relation_uid) {
        this.relation_uid = relation_uid;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
