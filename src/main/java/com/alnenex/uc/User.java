/*
 * Holds one user's account and profile data as a mutable bean: each constructor fills a different
 * subset of fields, and everything else goes through plain getters and setters. Numeric fields
 * start at 0 except ageRange and pageNum, which start at -1. birthday starts with a fixed default,
 * while the other strings start null.
 */
package com.alnenex.uc;

public class User {

	/**
	 * 用户实体类
	 */

	private int id;// 用户id
	private String name;// 用户昵称
	private String key;// 密钥
	private String userName;// 用户名
	private int gender = 0;// 性别
	/**
	 * Constructors that take no birthday keep this default rather than null.
	 */
	private String birthday = "19800101";// 生日
	private String pwd;

	private int country = 0;// 国家
	private int city = 0;// 城市
	private int province = 0;// 省份
	private String img;// 头像图片
	private int age;
	private int level;
	private int cate;
	
	private int ageRange = -1;



	private int pageNum = -1;

	private int findId;

	
	/**
	 * score and nextscore are set only through their setters; no constructor takes them and
	 * toString leaves them out.
	 */
	private int nextscore = 0;
	private int score = 0;
	private String applist;
	
	private int mId;
	
	public User() {
		super();
	}

	public User(String key) {
		super();
		this.key = key;
	}

	public User(int id, String name) {
		super();
		this.id = id;
		this.name = name;

	}

	/**
	 * Stores its string as userName, while the (int, String, String) constructor below stores its
	 * string as name. The two differ only in argument order, so swapping the arguments changes
	 * which field gets filled.
	 */
	public User(String userName, int id, String img) {
		super();
		this.userName = userName;
		this.id = id;
		this.img = img;
	}

	public User(int id, String name,String img) {
		super();
		this.id = id;
		this.name = name;
		this.img = img;
	}

	public User(String key, int id) {
		super();
		this.key = key;
		this.id = id;
	}

	public User(String key, String userName, int id, String name) {
		super();
		this.key = key;
		this.userName = userName;
		this.id = id;
		this.name = name;
	}

	/**
	 * Fills the profile in one call. pwd, img, age, level, cate, ageRange, pageNum, findId, score,
	 * nextscore and mId keep their defaults.
	 */
	public User(String key, String userName, int id, int gender, String name,
			String birthday, int country, int city, int province,String applist) {
		super();
		this.key = key;
		this.userName = userName;
		this.id = id;
		this.gender = gender;
		this.name = name;
		this.birthday = birthday;

		this.country = country;
		this.city = city;
		this.province = province;
		this.applist=applist;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getCity() {
		return city;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getProvince() {
		return province;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getCate() {
		return cate;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public int getCountry() {
		return country;
	}

	public void setAgeRange(int ageRange) {
		this.ageRange = ageRange;
	}

	public int getAgeRange() {
		return ageRange;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageNum() {
		return pageNum;
	}

	

	public void setFindId(int findId) {
		this.findId = findId;
	}

	public int getFindId() {
		return findId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmId() {
		return mId;
	}

	@Override
	public String toString() {
		// Lists fields in alphabetical order and leaves out applist, score and nextscore.
		return "User [age=" + age + ", ageRange=" + ageRange
				+ ", birthday=" + birthday + ", cate=" + cate + ", city="
				+ city + ", country=" + country + ", findId=" + findId
				+ ", gender=" + gender + ", id=" + id + ", img=" + img
				+ ", key=" + key
				+ ", level=" + level + ", mId=" + mId + ", name=" + name
				+ ", pageNum=" + pageNum + ", province=" + province + ", pwd="
				+ pwd + ", userName=" + userName + "]";
	}

	public void setApplist(String applist) {
		this.applist = applist;
	}

	public String getApplist() {
		return applist;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setNextscore(int nextscore) {
		this.nextscore = nextscore;
	}

	public int getNextscore() {
		return nextscore;
	}

	
}
