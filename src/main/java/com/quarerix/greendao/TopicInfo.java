/*
 * Describes one topic, both as a row of TOPIC_INFO and as the object parsed from server responses.
 * The 35 fields from id to is_del each map, in declaration order, to one column in TopicInfoDao,
 * which reads and writes them through the accessors below. The fields after is_del live only in
 * memory: a topic loaded from the database has them null, false or 0. The class is Serializable,
 * so a topic and its nested lists can be passed as one object, but serializing fails if any
 * non-null nested object is not itself serializable.
 */
package com.quarerix.greendao;

import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.HomeHuatiPoi;
import com.quarerix.mobile.model.Operation;
import com.quarerix.mobile.model.RepostUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "TOPIC_INFO".
 * Also the topic object the server sends (Gson keys are the field names); the fields after is_del
 * are not stored.
 */
public class TopicInfo implements java.io.Serializable {

    /**
     * A fixed version id; changing it makes earlier serialized instances fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Local row key. It stays null on a topic built from server data until TopicInfoDao inserts it
     * and updateKeyAfterInsert stores the new row id.
     */
    private Long id;
    private String topicid; //话题id
    private String uid; //本地保存时为当前用户
    private String content;
    private String desc;
    private String addtime;
    private String createtime;
    private String formattime;
    /**
     * Boxed, so a missing value stays null and is stored as SQL NULL in the nullable TYPE column;
     * views and is_del work the same way.
     */
    private Integer type;
    private String videourl;
    private String width;
    private String height;
    private Integer views;
    /**
     * A primitive int, like the other int columns here, so an absent value is 0 and the DAO stores
     * it in an INTEGER NOT NULL column; it can never be null in storage.
     */
    private int localViews;
    private int islike;
    private int likenum;
    private int isfav;
    private int totalcomment;
    private int repostnum;
    private int userisrepost;
    private int isvip;
    private int showtype;
    private String smallcontent;
    private String emptycommenttxt;
    private String idtext;
    private String iskana;
    private String isredpacket;
    private String livechatgroupid;
    private String localRequestId;
    private String locallisttype; //本地列表类别
    private int newcount;
    private String poiid;
    private String poitext;
    private String fromrepost; //是否转发
    private Integer is_del; //是否删除
    /**
     * Fields from here down have no column in TopicInfoDao, so saving and reloading a topic drops
     * them.
     */
    private List<Comment> commentlist; //以下不入库
    private RepostUserInfo repostuserinfo;
    private Operation specialdata;
    private ArrayList<HomeHuatiPoi> topiclist;
    /**
     * Kept only in memory; after a database load it is null until setUserinfo is called.
     */
    private TutuUsers userinfo;
    private boolean camera;
    private boolean userComment;
    private int videotimes; //视频时长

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFormattime() {
        return formattime;
    }

    public void setFormattime(String formattime) {
        this.formattime = formattime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * May return null; unboxing it into an int throws a NullPointerException, so check it first.
     * The same holds for getType and getIs_del.
     */
    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    /**
     * Unlike getViews this never returns null, since the field is a primitive stored in a NOT NULL
     * column.
     */
    public int getLocalViews() {
        return localViews;
    }

    public void setLocalViews(int localViews) {
        this.localViews = localViews;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public int getTotalcomment() {
        return totalcomment;
    }

    public void setTotalcomment(int totalcomment) {
        this.totalcomment = totalcomment;
    }

    public int getRepostnum() {
        return repostnum;
    }

    public void setRepostnum(int repostnum) {
        this.repostnum = repostnum;
    }

    public int getUserisrepost() {
        return userisrepost;
    }

    public void setUserisrepost(int userisrepost) {
        this.userisrepost = userisrepost;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getSmallcontent() {
        return smallcontent;
    }

    public void setSmallcontent(String smallcontent) {
        this.smallcontent = smallcontent;
    }

    public String getEmptycommenttxt() {
        return emptycommenttxt;
    }

    public void setEmptycommenttxt(String emptycommenttxt) {
        this.emptycommenttxt = emptycommenttxt;
    }

    public String getIdtext() {
        return idtext;
    }

    public void setIdtext(String idtext) {
        this.idtext = idtext;
    }

    public String getIskana() {
        return iskana;
    }

    public void setIskana(String iskana) {
        this.iskana = iskana;
    }

    public String getIsredpacket() {
        return isredpacket;
    }

    public void setIsredpacket(String isredpacket) {
        this.isredpacket = isredpacket;
    }

    public String getLivechatgroupid() {
        return livechatgroupid;
    }

    public void setLivechatgroupid(String livechatgroupid) {
        this.livechatgroupid = livechatgroupid;
    }

    public String getLocalRequestId() {
        return localRequestId;
    }

    public void setLocalRequestId(String localRequestId) {
        this.localRequestId = localRequestId;
    }

    public String getLocallisttype() {
        return locallisttype;
    }

    public void setLocallisttype(String locallisttype) {
        this.locallisttype = locallisttype;
    }

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getPoitext() {
        return poitext;
    }

    public void setPoitext(String poitext) {
        this.poitext = poitext;
    }

    public String getFromrepost() {
        return fromrepost;
    }

    public void setFromrepost(String fromrepost) {
        this.fromrepost = fromrepost;
    }

    /**
     * Null when neither the server data nor the stored row supplied a value.
     */
    public Integer getIs_del() {
        return is_del;
    }

    public void setIs_del(Integer is_del) {
        this.is_del = is_del;
    }

    /**
     * Returns the list itself, not a copy; it is null on a topic loaded from the database.
     */
    public List<Comment> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<Comment> commentlist) {
        this.commentlist = commentlist;
    }

    public RepostUserInfo getRepostuserinfo() {
        return repostuserinfo;
    }

    public Operation getSpecialdata() {
        return specialdata;
    }

    public ArrayList<HomeHuatiPoi> getTopiclist() {
        return topiclist;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Not persisted, so the flag resets to false on a topic read back from TOPIC_INFO.
     */
    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public void setUserComment(boolean userComment) {
        this.userComment = userComment;
    }

    public void setVideotimes(int videotimes) {
        this.videotimes = videotimes;
    }
}
