/*
 * Models a falling collectible drawn as a bitmap, with a value, a type and a random floor maxY.
 * The flag mIsVilid is shared by drawing, gone and isCatch. falling, fall and free advance mY
 * toward maxY at different speeds. A jewel stops being valid once it passes y 320, reaches its
 * floor through fall or free, or is 50000 ms old.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Jewel {

	public int mX;
	public int mY;
	public int mw;
	public int mh;
	public boolean mIsVilid = true;
	private Bitmap bmp;

	private int mType;
	
	public static int JEWEL_LEVEL_1 = 1;
	public static int JEWEL_LEVEL_2 = 2;
	public static int JEWEL_LEVEL_3 = 3;
	public static int JEWEL_LEVEL_4 = 4;
	
	public int maxY;

	Long mETime = 50000L;
	Long mCreateTime;
	Long mLastTime = 0L;
	public int mValue;

	public Rect rect;
	public Jewel(Bitmap bmp, int x, int y, int type, int value){
		this.bmp = bmp;
		mw = bmp.getWidth();
		mh = bmp.getHeight();
		mType = type;
		mCreateTime = Util.getSystemTime();
		mValue = value;
		init(x, y);
		// Jewels within 120 px of the right edge get a floor of 290 plus a small random offset;
		// others get 260 plus a wider one.
		if(mX>GameView.SCREEN_WIDTH - 120){
			maxY = Util.GetRandomNum(5)+290;
		}else{
			maxY = Util.GetRandomNum(40)+260;
		}
		// Starting the step clock at creation makes the first move wait 28 ms.
		mLastTime = mCreateTime; 
		rect = new Rect();
	}
	
	public void doDraw(Canvas canvas){
	    if(mIsVilid){
	    	// Once cleared, the flag is never set back here, so the jewel is not drawn again.
	    	if(mY > 320||!isValid()){
		    	mIsVilid = false;
	    	}else{
	    		canvas.drawBitmap(bmp, mX, mY, null);
	    		mIsVilid = true;
	    	}
	    }
	}
	
	/**
	 * True for any invalid jewel, whether it was picked up, landed or expired.
	 */
	public boolean isCatch(){
		return !(mIsVilid);
	}
	
	public void gone(){
		mIsVilid = false;
	}
	
	public void init(int x,int y){
		mX = x;
		mY = y;
	}
	boolean falling(){
		boolean result=false;
		// Returns true above the floor even on calls where less than 28 ms have passed and nothing
		// moves; at the floor it stays valid.
		if(mY < maxY){
			long curTime = Util.getSystemTime();
			if(curTime - mLastTime >= 28){
				mY++;
				mLastTime = curTime;
			}
			result=true;
		}else{
			result=false;
		}
		return result;
	}
	boolean fall(){
		boolean result = false;
		if(mY < maxY){
			long curTime = Util.getSystemTime();
			if(curTime - mLastTime >= 28){
				mY+=4;
				mLastTime = curTime;
			}
			result=true;
		}else{
			gone();
			result=false;
		}
		return result;
	}
	
	public boolean free(){
		boolean result = false;
		// Unlike the timed methods, this moves 3 px on every call, and drifts right only while x
		// is in the middle band.
		if(mY < maxY){
			if(mX>40&&mX<GameView.SCREEN_WIDTH - 50){
				mX++;
				mY+=3;
				result = true;
			}else{
				mY+=3;
				result = true;
			}
		}else{
			gone();
			result = false;
		}
		return result;
	}
	
	public Rect getRect(){
		// Reuses one Rect, so a caller holding the result sees it change on the next call.
		rect.set(mX, mY, mX+bmp.getWidth(), mY+bmp.getHeight());
		return rect;
	}
	
	
	public int getmX() {
		return mX;
	}
	public void setmX(int mX) {
		this.mX = mX;
	}
	public int getmY() {
		return mY;
	}
	public void setmY(int mY) {
		// Values at or past the floor are ignored.
		if(mY < maxY)
			this.mY = mY;
	}
	public void setType(int type) {
		mType = type;
	}
	public int getType(){
		return mType;
	}
	private Boolean isValid(){
		Boolean rst;
		rst = System.currentTimeMillis() - mCreateTime < mETime ? true : false ;
		return rst;
	}
}
