/*
 * Holds one friend's profile as values set once by the constructor, of which only level, avatar
 * and birthday can be changed later, and works out an age from the birthday text.
 */
package com.alnenex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 好友信息
 */
public class FriendInfo {
	private String userName;
	private String name;
	private int id;
	private int gender;
	private int level;
	private String avatar;
	private int country;
	private int province;
	private int city;
	private String birthday;
	private String appList;

	public FriendInfo(String userName, String name, int id, int gender, int level, String avatar, int country,
			int province, int city, String birthday, String appList) {
		this.userName = userName;
		this.name = name;
		this.id = id;
		this.gender = gender;
		this.level = level;
		this.avatar = avatar;
		this.country = country;
		this.province = province;
		this.city = city;
		this.birthday = birthday;
		this.appList = appList;
	}

	public String getUserName() {
		return userName;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public int getGender() {
		return gender;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCountry() {
		return country;
	}

	public int getProvince() {
		return province;
	}

	public int getCity() {
		return city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAppList() {
		return appList;
	}

	/** The age in whole years from the birthday (yyyy-MM-dd); 0 when there is none. */
	public int getAge() {
		try {
			Calendar now = Calendar.getInstance();
			// Years are the current year minus the first four characters of the birthday; a null,
			// short or non-numeric birthday throws here and ends in the catch below.
			int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
			// Compares today's "MM-dd" with the birthday after its year as text, so with birthday
			// "1990-06-15" on 1 March 2024 the age is 34, but "03-01" sorts before "06-15", giving
			// 33.
			return new SimpleDateFormat("MM-dd").format(now.getTime()).compareTo(birthday.substring(5)) < 0 ? age - 1 : age;
		} catch (Exception e) {
			// Any failure to read the birthday gives 0 instead of an exception.
			return 0;
		}
	}
}
