/*
 * Holds one fish record; toString joins fish id, bitmap id and frame count with commas.
 */
package com.alnenex.FishGame.love;

class Data {
	public String mName;
	public int mId;
	public int mFishId;
	public int mFishBmpId;
	public int mFishFrames;
	public String mFishName;
	public String mFishGender;

	@Override
	public String toString() {
		return mFishId + "," + mFishBmpId + "," + mFishFrames;
	}
}
