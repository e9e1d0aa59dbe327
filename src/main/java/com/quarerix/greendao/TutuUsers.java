/*
 * A plain serializable bean holding one user's profile, with getters and setters and no logic of
 * its own. TutuUsersDao stores and reloads every field except topiclist and creater through these
 * accessors, so those two exist only in memory. Fields typed int or long land in NOT NULL columns
 * and read back as 0 when never set. Fields typed Integer or String may be null and are then
 * written as SQL NULL.
 */
package com.quarerix.greendao;

import java.util.List;

/**
 * Entity mapped to table "TUTU_USERS".
 * Also the user object the server sends (Gson keys are the field names), and the kept current
 * user (is_current = Constant.CURRENT_1).
 */
public class TutuUsers implements java.io.Serializable {

    /**
     * Fixed so that serialized TutuUsers objects still read back after the class is recompiled;
     * changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key in column "_id"; it stays null until TutuUsersDao inserts the entity and copies the
     * new row id in through setId.
     */
    private Long id;
    private String uid; //用户的唯一id
    private String nickname; //昵称
    private String remarkname; //备注名
    private String avatartime; //头像时间戳
    /**
     * Boxed like gender, userhonorlevel, isblock and is_current: null is stored as SQL NULL and
     * read back as null, not 0.
     */
    private Integer age;
    private Integer gender;
    private String sign; //签名
    private String isauth; //是否认证
    /**
     * Primitive like fansnum, follownum, topicblock and canplaygame, so it maps to a NOT NULL
     * column and an unset value is stored as 0.
     */
    private int isvip;
    private String relation; //与我的关系
    private Integer userhonorlevel; //等级
    private String richlevel;
    /**
     * Counts such as this one and coinnum and sendcoinnum are kept as text, so they sort and
     * compare as strings in any query on their columns.
     */
    private String beannum;
    private String coinnum;
    private String sendcoinnum;
    private int fansnum;
    private int follownum;
    private String descinfo;
    private String status;
    private int topicblock;
    private Integer isblock;
    private int canplaygame;
    private String cansendmessage;
    private String errormsg;
    private String isqqlogin;
    /**
     * Stored whole in a NOT NULL INTEGER column through bindLong and read back with getLong, so no
     * precision is lost.
     */
    private long vipendtime;
    private String homecoverurl;
    private Integer is_current; //是否当前登录用户
    /**
     * Has no column, so an entity loaded from the database always has this as null.
     */
    private List<TopicInfo> topiclist; //不入库
    /**
     * Has no column, so an entity loaded from the database always has this as false.
     */
    private boolean creater; //直播的创建者，不入库

    public Long getId() {
        return id;
    }

    /**
     * Also called by TutuUsersDao after an insert; setting an id by hand makes the next insert use
     * that key.
     */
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

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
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

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public Integer getUserhonorlevel() {
        return userhonorlevel;
    }

    public void setUserhonorlevel(Integer userhonorlevel) {
        this.userhonorlevel = userhonorlevel;
    }

    public String getRichlevel() {
        return richlevel;
    }

    public void setRichlevel(String richlevel) {
        this.richlevel = richlevel;
    }

    public String getBeannum() {
        return beannum;
    }

    public void setBeannum(String beannum) {
        this.beannum = beannum;
    }

    public String getCoinnum() {
        return coinnum;
    }

    public void setCoinnum(String coinnum) {
        this.coinnum = coinnum;
    }

    public String getSendcoinnum() {
        return sendcoinnum;
    }

    public void setSendcoinnum(String sendcoinnum) {
        this.sendcoinnum = sendcoinnum;
    }

    public int getFansnum() {
        return fansnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public int getFollownum() {
        return follownum;
    }

    public void setFollownum(int follownum) {
        this.follownum = follownum;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTopicblock() {
        return topicblock;
    }

    public void setTopicblock(int topicblock) {
        this.topicblock = topicblock;
    }

    public Integer getIsblock() {
        return isblock;
    }

    public void setIsblock(Integer isblock) {
        this.isblock = isblock;
    }

    public int getCanplaygame() {
        return canplaygame;
    }

    public void setCanplaygame(int canplaygame) {
        this.canplaygame = canplaygame;
    }

    public String getCansendmessage() {
        return cansendmessage;
    }

    public void setCansendmessage(String cansendmessage) {
        this.cansendmessage = cansendmessage;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getIsqqlogin() {
        return isqqlogin;
    }

    public void setIsqqlogin(String isqqlogin) {
        this.isqqlogin = isqqlogin;
    }

    public long getVipendtime() {
        return vipendtime;
    }

    public void setVipendtime(long vipendtime) {
        this.vipendtime = vipendtime;
    }

    public String getHomecoverurl() {
        return homecoverurl;
    }

    public void setHomecoverurl(String homecoverurl) {
        this.homecoverurl = homecoverurl;
    }

    public Integer getIs_current() {
        return is_current;
    }

    public void setIs_current(Integer is_current) {
        this.is_current = is_current;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this user.
     */
    public List<TopicInfo> getTopiclist() {
        return topiclist;
    }

    public boolean isCreater() {
        return creater;
    }

    public void setCreater(boolean creater) {
        this.creater = creater;
    }
}
