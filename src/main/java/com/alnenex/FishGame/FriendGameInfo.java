/*
 * Holds a friend's game profile, with every value kept as a string. level defaults to "24" and
 * loveTag to "0", and the two lists start empty, so a partly filled object is still usable.
 * toString prints every field except note and rank, using m-prefixed labels.
 */
package com.alnenex.FishGame;

import java.util.ArrayList;

public class FriendGameInfo {

	public String bg;
	public String boxMax;
	public String boxNum;
	public String createTime;
	public String exp;
	public ArrayList fishInfo = new ArrayList();
	public String gold;
	public String id;
	public String jewel;
	public String lastTime;
	public String level = "24";
	public String loveTag = "0";
	public String name;
	public String note;
	public ArrayList outsideJewel = new ArrayList();
	public String photo;
	public String rank;

	public FriendGameInfo() {
	}

	public FriendGameInfo(String id) {
		this.id = id;
	}

	/**
	 * Sets only the fields needed for a list entry, and the others stay null.
	 */
	public FriendGameInfo(String id, String name, String level,String loveTag) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.loveTag = loveTag;
	}

	@Override
	public String toString() {
		return "FriendGameInfo [mBg=" + bg + ", mBoxMax=" + boxMax
				+ ", mBoxnum=" + boxNum + ", mCreateTime=" + createTime
				+ ", mExp=" + exp + ", mFishInfo=" + fishInfo + ", mGold="
				+ gold + ", mId=" + id + ", mJewel=" + jewel + ", mLastTime="
				+ lastTime + ", mLevel=" + level + ", mLoveTAG=" + loveTag
				+ ", mName=" + name + ", mOutsideJewel=" + outsideJewel
				+ ", mPhoto=" + photo + "]";
	}

}
