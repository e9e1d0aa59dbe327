/*
 * Plain data holder for one ranked user entry: money total, rank, profile and location text,
 * relation and block flags. Every field is public and also has a matching getter and setter, so
 * callers can read or write either way with the same effect. Nothing is checked or converted on
 * the way in or out. An unset String reads as null and an unset int or float reads as 0.
 */
package com.quarerix.mobile.model;

public class LuckItem {

	/**
	 * Kept as a float, so large or fractional amounts are held to float precision. For example,
	 * 0.1f is stored as the nearest float, not exactly one tenth.
	 */
	public float totalmoney;

	public String uid;

	public String birthday;

	public String homecoverurl;

	public String constellation;

	public String status;

	public String nickname;

	public String authreason;

	/**
	 * The int fields (relation, ranknum, isblock, topicblock, isblockme, age) stay 0 until
	 * assigned, so a value of 0 cannot tell "never set" apart from a real zero.
	 */
	public int relation;

	public int ranknum;

	public String city;

	public int isblock;

	public String sign;

	public int topicblock;

	public String addtime;

	public String area;

	public String remarkname;

	public String userhonorlevel;

	public int isblockme;

	public int age;

	public String province;

	public String gender;

	public String avatartime;

	/**
	 * Holds a String, unlike the int flags isblock and isblockme, so callers must compare its text
	 * with equals rather than compare a number.
	 */
	public String isauth;

	/**
	 * The getters and setters only read and write the public fields directly, so data written to a
	 * field is seen through its getter and the reverse.
	 */
	public float getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(float totalmoney) {
		this.totalmoney = totalmoney;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHomecoverurl() {
		return homecoverurl;
	}

	public void setHomecoverurl(String homecoverurl) {
		this.homecoverurl = homecoverurl;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAuthreason() {
		return authreason;
	}

	public void setAuthreason(String authreason) {
		this.authreason = authreason;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getRanknum() {
		return ranknum;
	}

	public void setRanknum(int ranknum) {
		this.ranknum = ranknum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getIsblock() {
		return isblock;
	}

	public void setIsblock(int isblock) {
		this.isblock = isblock;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getTopicblock() {
		return topicblock;
	}

	public void setTopicblock(int topicblock) {
		this.topicblock = topicblock;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public String getUserhonorlevel() {
		return userhonorlevel;
	}

	public void setUserhonorlevel(String userhonorlevel) {
		this.userhonorlevel = userhonorlevel;
	}

	public int getIsblockme() {
		return isblockme;
	}

	public void setIsblockme(int isblockme) {
		this.isblockme = isblockme;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatartime() {
		return avatartime;
	}

	public void setAvatartime(String avatartime) {
		this.avatartime = avatartime;
	}

	public String getIsauth() {
		return isauth;
	}

	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order. A null String prints as "null" and the float
		// uses Float.toString, so 100f shows as "100.0".
		return "LuckItem [totalmoney=" + totalmoney + ", uid=" + uid
				+ ", birthday=" + birthday + ", homecoverurl=" + homecoverurl
				+ ", constellation=" + constellation + ", status=" + status
				+ ", nickname=" + nickname + ", authreason=" + authreason
				+ ", relation=" + relation + ", ranknum=" + ranknum + ", city="
				+ city + ", isblock=" + isblock + ", sign=" + sign
				+ ", topicblock=" + topicblock + ", addtime=" + addtime
				+ ", area=" + area + ", remarkname=" + remarkname
				+ ", userhonorlevel=" + userhonorlevel + ", isblockme="
				+ isblockme + ", age=" + age + ", province=" + province
				+ ", gender=" + gender + ", avatartime=" + avatartime
				+ ", isauth=" + isauth + "]";
	}


}
