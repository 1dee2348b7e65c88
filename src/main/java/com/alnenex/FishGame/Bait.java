/*
 * A bait sprite that starts at a random spot near the top of a rectangle inset from the screen
 * edges, then sinks one pixel per step at its own random speed. falling, polled each frame,
 * returns false once the bait leaves the rectangle.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Bait {
	public int mX; // 坐标x 
	public int mY; // y
	private int mSpeed; // 下落速度
	private long mLastMoveTime;
	private boolean mVailid = true;
	private Bitmap mBmp;
	private Rect mBoundRect = new Rect(50, 10, GameView.SCREEN_WIDTH - 50, GameView.SCREEN_HEIGHT - 15);
	
	public Bait(Bitmap bmp) {
		mBmp = bmp;
		init();
	}
	
	public void doDraw(Canvas canvas) {
		canvas.drawBitmap(mBmp, mX, mY, null);
	}
	
	public void gone() {
		this.mVailid = false;
	}
	
	public boolean isVailid() {
		return mVailid;
	}
	
	public void setVailid(boolean vailid) {
		mVailid = vailid;
	}
	
	public int getX() {
		return mX;
	}
	
	public int getY() {
		return mY;
	}
	
	private void init() {
		mX = mBoundRect.left + Util.GetRandomNum((mBoundRect.right - mBoundRect.left)); // 随机左侧坐标
		mY = mBoundRect.top + Util.GetRandomNum((mBoundRect.top)); // 随机上坐标
		mSpeed = Util.GetRandomNum(20) + 15; // 速度
	}
	
	public boolean falling() {
		if (mBoundRect.contains(mX, mY)) { // 判断饵料所在的位置是否在范围内
			long curTime = System.currentTimeMillis();
			// Example: speed 20 moves the bait once more than 50 ms have passed; mLastMoveTime
			// starts at 0, so the first call moves at once.
			if ((curTime - mLastMoveTime) > (1000 / mSpeed)) {  // 按速度控制下落间隔
				mY = mY + 1;
				mLastMoveTime = curTime;
			}			
			return true;
		}
		return false;
	}
	
}
