/*
 * Holds one row of the live table: the key, the activity fields, a sort value, the user's relation
 * to the topic, an expiry time and the user id. Plain getters and setters read and write each
 * field.
 */
package com.quarerix.greendao;

public class LiveInfo {
    private Long id;//id自增
    private String topicid;//活动的id
    private String topicinfo;//活动的相关信息
    private Integer sort;//排序
    private String relation;//用户与话题的关系归类
    private Long expirestime;//过期时间
    private String uid;//用户的唯一id

    /**
     * Leaves id null for an object that has not been inserted yet, so the database can assign the
     * auto-increment key.
     */
    public LiveInfo(String topicid, String topicinfo, Integer sort, String relation, Long expirestime, String uid) {
        this.topicid = topicid;
        this.topicinfo = topicinfo;
        this.sort = sort;
        this.relation = relation;
        this.expirestime = expirestime;
        this.uid = uid;
    }

    public LiveInfo(Long id, String topicid, String topicinfo, Integer sort, String relation, Long expirestime, String uid) {
        this.id = id;
        this.topicid = topicid;
        this.topicinfo = topicinfo;
        this.sort = sort;
        this.relation = relation;
        this.expirestime = expirestime;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTopicinfo() {
        return topicinfo;
    }

    public void setTopicinfo(String topicinfo) {
        this.topicinfo = topicinfo;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Returns a primitive long, so the Long field is unboxed here and a null expirestime throws
     * NullPointerException, even though the setter and both constructors accept null.
     */
    public long getExpirestime() {
        return expirestime;
    }

    public void setExpirestime(Long expirestime) {
        this.expirestime = expirestime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
