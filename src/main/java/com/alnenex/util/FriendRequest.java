/*
 * Plain data record for one friend-related message: ids, category, read flag, sender profile
 * fields and time text. MessageListAdapter renders it, showing cate 2 as a request and other
 * values as feedback, and adds the read icon when isNew is 0. MessageAvatarCallback saves the
 * sender's avatar when cate is 3, and FriendAcceptClickListener deletes the stored record by mid.
 */
package com.alnenex.util;

public class FriendRequest {
	
	/**
	 * With the no-argument constructor, numeric fields stay -1 except isNew, which stays 0, and
	 * the strings stay null.
	 */
	private int mid = -1;
	private int fromId = -1;
	private int cate = -1;
	private int isNew = 0;
	/**
	 * Used as the ImageLoader key: the text "null" gives the default image, a value with a slash
	 * is downloaded, and a number n picks the nth built-in avatar.
	 */
	private String avatar;
	private String name;
	private int gender = -1;
	private int level = -1;
	private int country = -1;
	private int province = -1;
	private int city = -1;
	private int ban = -1;
	private String birthDay;
	private String datetime;
	private String username = null;

	public FriendRequest() {
	}
	
	public FriendRequest(int mid, int fromId, int cate, int isNew,
			String avatar, String name, int gender, int level, int country,
			int province, int city, int ban, String birthDay, String datetime, String username) {
		this.mid = mid;
		this.fromId = fromId;
		this.cate = cate;
		this.isNew = isNew;
		this.avatar = avatar;
		this.name = name;
		this.gender = gender;
		this.level = level;
		this.country = country;
		this.province = province;
		this.city = city;
		this.ban = ban;
		this.birthDay = birthDay;
		this.datetime = datetime;
		this.username = username;
	}


	public int getMid() {
		return mid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}


	public int getFromId() {
		return fromId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}


	public int getCate() {
		return cate;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}


	public int getIsNew() {
		return isNew;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}


	public String getAvatar() {
		return avatar;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}


	public String getName() {
		return name;
	}

	public void setLevel(int level) {
		this.level = level;
	}


	public int getGender() {
		return gender;
	}

	public void setCountry(int country) {
		this.country = country;
	}


	public int getLevel() {
		return level;
	}

	public void setProvince(int province) {
		this.province = province;
	}


	public int getCountry() {
		return country;
	}

	public void setCity(int city) {
		this.city = city;
	}


	public int getProvince() {
		return province;
	}

	public void setBan(int ban) {
		this.ban = ban;
	}


	public int getCity() {
		return city;
	}

	public int getBan() {
		return ban;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public String toString() {
		// Prints all fields in alphabetical order of their names under the label FriendReq.
		return "FriendReq [avatar=" + avatar + ", ban=" + ban + ", birthDay="
				+ birthDay + ", cate=" + cate + ", city=" + city + ", country="
				+ country + ", datetime=" + datetime + ", fromid=" + fromId
				+ ", gender=" + gender + ", isnew=" + isNew + ", level="
				+ level + ", mid=" + mid + ", name=" + name + ", province="
				+ province + ", username=" + username + "]";
	}



}
