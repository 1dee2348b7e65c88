/*
 * Plain data record for a user profile: ids, login key, names, password, age, gender, birthday,
 * location codes, signature, image and paging fields. FriendListAdapter and MessageListAdapter
 * build Users with only id and gender to drive avatar loading. ImageLoader reads the id for the
 * saved friend avatar path and the gender for the default image. FindUserAdapter reads name, age
 * and gender for its rows.
 */
package com.alnenex.util;

public class User {
	
	private int id;
	private String key;
	private String userName;
	private String pwd;
	private int age;
	/**
	 * Gender 0 is also the default; FindUserAdapter shows it as female and any other value as
	 * male.
	 */
	private int gender = 0;
	private String name;
	/**
	 * Birthday and age are independent: age is set only through setAge, and nothing derives it
	 * from this string.
	 */
	private String birthday = "19800101";
	private int country = 0;
	private int city = 0;
	private int province = 0;
	private String signature;
	/**
	 * ageRange and pageNum start at -1, while the location codes, status and flag start at 0.
	 */
	private int ageRange = -1;
	private String img;
	private int level;
	private int cate;
	private int mId;
	private int findId;
	private int pageNum = -1;
	private int status = 0;	
	private int flag = 0;
	
	public User() {}
	
	/**
	 * Arguments don't land in the fields of the same name: name goes to userName, signature to
	 * name and fullname to signature, while key, id, gender, birthday and the location codes map
	 * directly. Age, level, cate and the rest keep their defaults.
	 */
	public User(String key, String name, int id, int gender, String signature, String birthday, int country, int city, int province, String fullname) {
		this.key = key;
		// real user name
		this.userName = name;
		// full name
		this.name = signature;
		// UC ID
		this.id = id;
		this.gender = gender;
		this.signature = fullname;
		this.birthday = birthday;
		this.country = country;
		this.city = city;
		this.province = province;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getKey() {
		return key;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
	
	
	public void setCity(int city) {
		this.city = city;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public int getGender() {
		return gender;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getName() {
		return name;
	}
	public void setCate(int cate) {
		this.cate = cate;
	}
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getBirthday() {
		return birthday;
	}
	public void setCountry(int country) {
		this.country = country;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getCity() {
		return city;
	}
	public void setAgeRange(int ageRange) {
		this.ageRange = ageRange;
	}
	public int getProvince() {
		return province;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getImg() {
		return img;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public int getAge() {
		return age;
	}
	public void setFindId(int findId) {
		this.findId = findId;
	}
	public int getCate() {
		return cate;
	}
	public void setMId(int mId) {
		this.mId = mId;
	}
	public int getCountry() {
		return country;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getAgeRange() {
		return ageRange;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getLevel() {
		return level;
	}
	public int getPageNum() {
		return pageNum;
	}
	public int getFindId() {
		return findId;
	}
	public int getMId() {
		return mId;
	}
	public String getSignature() {
		return signature;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		// Lists most fields in alphabetical order but leaves out signature, status and flag.
		return "User [age=" + age + ", ageRange=" + ageRange + ", birthday="
				+ birthday + ", cate=" + cate + ", city=" + city + ", country="
				+ country + ", findId=" + findId + ", gender=" + gender
				+ ", id=" + id + ", img=" + img + ", key=" + key + ", level="
				+ level + ", mId=" + mId + ", name=" + name + ", pageNum="
				+ pageNum + ", province=" + province + ", pwd=" + pwd
				+ ", userName=" + userName + "]";
	}

	public int getFlag() {
		return flag;
	}

}
