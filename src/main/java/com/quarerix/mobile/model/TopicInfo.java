/*
 * Holds one feed post as a serializable value object: its identity and author, text, timing, like,
 * favourite and view counters, cover image size, location, video data, an optional activity item
 * and two comment lists. Apart from the two comment-list getters, every accessor reads or writes
 * its field directly, with no checks or conversion. Those two getters create an empty list on
 * first access, so callers can append to the result without a null check. toString reads the
 * fields directly and reports the lists exactly as stored.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicInfo implements Serializable
{

	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible field changes;
	 * changing it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	private String topicid; //动态id
	private String uid; //发布人id
	private String content; //动态内容
	private String addtime; //动态发布时间
	private int islike; //是否已赞
	private int likenum; //点赞数
	private int totalcomment; //评论数
	private String nickname; //用户昵称
	private String avatartime; //时间戳
	/**
	 * Image dimensions are kept as text, so any caller that needs numbers must parse them and
	 * handle null or non-numeric values.
	 */
	private String height; //封面图高度
	private String width; //封面图宽度
	private String emptycommenttxt; //没有评论时的提示语
	private boolean isUserComment; //是否是本人评论
	private String localRequestId; //请求成功后的本地id
	private String formattime; //格式化时间 例如：10分钟前
	//收藏
	private int isfav;
	//活动
	private String smallcontent; //活动没有展开的时候内容
	private int showtype; //动态类型
	/**
	 * Serializing a TopicInfo writes this object too, so when it is non-null its class must itself
	 * be serializable.
	 */
	private Operation specialdata; //活动运营item
	//视图
	private int views;
	//地址
	private String location;
	//视频
	private int type; //video 类型 
	/**
	 * Kept separate from videotimes below; setting one never changes the other.
	 */
	private int times; //播放时长
	private String videourl; //视频播放地址
	//默认为-1
	private int localViews = -1;
	//动态评论
	private List<Comment> newcommentlist;//最新评论
	/**
	 * When non-null, both comment lists, their List implementation and each Comment element are
	 * serialized along with this object.
	 */
	private List<Comment> hotcommentlist;//最热评论
	private int videotimes; //视频播放时长
	
	
	/**
	 * Creates and stores an empty list on the first call while the field is null, so the result is
	 * never null and additions to it persist in this object; after setNewcommentlist(null), the
	 * next call installs a fresh empty list again.
	 */
	public List<Comment> getNewcommentlist()
	{
		if(newcommentlist==null)
			newcommentlist = new ArrayList<Comment>();
		
		return newcommentlist;
	}
	public void setNewcommentlist(List<Comment> newcommentlist) {
		this.newcommentlist = newcommentlist;
	}
	/**
	 * Same lazy creation as getNewcommentlist, applied to the hot list.
	 */
	public List<Comment> getHotcommentlist()
	{
		if(hotcommentlist==null)
			hotcommentlist = new ArrayList<Comment>();
		
		return hotcommentlist;
	}
	public void setHotcommentlist(List<Comment> hotcommentlist) {
		this.hotcommentlist = hotcommentlist;
	}
	public int getVideotimes() {
		return videotimes;
	}
	public void setVideotimes(int videotimes) {
		this.videotimes = videotimes;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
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
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public int getIslike() {
		return islike;
	}
	public void setIslike(int islike) {
		this.islike = islike;
	}
	public int getTotalcomment() {
		return totalcomment;
	}
	public void setTotalcomment(int totalcomment) {
		this.totalcomment = totalcomment;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatartime() {
		return avatartime;
	}
	public void setAvatartime(String avatartime) {
		this.avatartime = avatartime;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	
	/**
	 * Uses the boolean is-prefix getter pattern, so JavaBeans introspection names this property
	 * userComment.
	 */
	public boolean isUserComment() {
		return isUserComment;
	}
	public void setUserComment(boolean isUserComment) {
		this.isUserComment = isUserComment;
	}
	
	public int getLikenum() {
		return likenum;
	}
	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}
	public String getEmptycommenttxt() {
		return emptycommenttxt;
	}
	public void setEmptycommenttxt(String emptycommenttxt) {
		this.emptycommenttxt = emptycommenttxt;
	}
	public String getLocalRequestId() {
		return localRequestId;
	}
	public void setLocalRequestId(String localRequestId) {
		this.localRequestId = localRequestId;
	}
	public String getFormattime() {
		return formattime;
	}
	public void setFormattime(String formattime) {
		this.formattime = formattime;
	}
	public int getIsfav() {
		return isfav;
	}
	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}
	public int getShowtype() {
		return showtype;
	}
	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}
	public Operation getSpecialdata() {
		return specialdata;
	}
	public void setSpecialdata(Operation specialdata) {
		this.specialdata = specialdata;
	}
	public int getViews() {
		return views;
	}
	public void setViews(int views) {
		this.views = views;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getSmallcontent() {
		return smallcontent;
	}
	public void setSmallcontent(String smallcontent) {
		this.smallcontent = smallcontent;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public int getLocalViews() {
		return localViews;
	}
	public void setLocalViews(int localViews) {
		this.localViews = localViews;
	}
	
	/**
	 * Reads the list fields directly instead of through their getters, so a list that was never
	 * accessed prints as null and printing never creates one; the lists and specialdata appear
	 * through their own toString.
	 */
	@Override
	public String toString() {
		return "TopicInfo [topicid=" + topicid + ", uid=" + uid + ", content="
				+ content + ", addtime=" + addtime + ", islike=" + islike
				+ ", likenum=" + likenum + ", totalcomment=" + totalcomment
				+ ", nickname=" + nickname + ", avatartime=" + avatartime
				+ ", height=" + height + ", width=" + width
				+ ", emptycommenttxt=" + emptycommenttxt + ", isUserComment="
				+ isUserComment + ", localRequestId=" + localRequestId
				+ ", formattime=" + formattime + ", isfav=" + isfav
				+ ", smallcontent=" + smallcontent + ", showtype=" + showtype
				+ ", specialdata=" + specialdata + ", views=" + views
				+ ", location=" + location + ", videotimes=" + videotimes
				+ ", type=" + type + ", times=" + times + ", videourl="
				+ videourl + ", newcommentlist=" + newcommentlist
				+ ", hotcommentlist=" + hotcommentlist + ", localViews="
				+ localViews + "]";
	}
	
}
