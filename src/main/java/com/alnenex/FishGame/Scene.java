/*
 * Slides a bitmap from its start x toward the left edge 3 px per doMove and reports suspension
 * once it reaches x 0; play restarts the slide from the start position.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Scene {
	private Bitmap mBmp;
	private int mX;
	private int initPos;
	private boolean visible = false;
	private boolean suspend = false;
	public Scene(Bitmap bmp, int x){
		mBmp = bmp;
		initPos = x;
		init();
	}
	private void init(){
		mX = initPos;
		suspend = false;
	}
	public void play(){
		init();
		visible = true;
	}
	public void end(){
		visible = false;
	}
	public void doDraw(Canvas canvas){
		canvas.drawBitmap(mBmp, mX, 0, null);
	}
	public void doMove(){
		// From x 10 the moves give 7, then 4, then 1, which snaps to 0 and sets suspend. The snap
		// check runs even while the scene is not visible.
		if(visible&&mX>3) mX-=3;
		if(mX<=3){mX = 0;suspend = true;}
	}
	public boolean isSuspend() {
		return suspend;
	}
	
	

}
