/*
 * Draws a message box from a background bitmap, centred on screen by default, with the text
 * centred in up to three lines of 12 characters. show splits the text and makes the box visible,
 * and doDraw paints it each frame. The box ends on hide or on a timeout from setShowUntil; that
 * timeout counts from the last show call and is cleared once it fires, so it must be set again for
 * each message.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class WaitingBox{
	
	public static final int BTN_OK = 1;
	
	private String[] mStrs;
	private Bitmap mMsgBoxBgBmp;
	private int mX, mY, mW, mH;
	private Paint mPaint;
	
	// 文本框初始化内容
	
	private boolean mVisible;
	private int mMaxLines = 3;
	private int mTextLines = 1;
	private int mLineChars = 12;
	private int mVspace = 25;
	private int mMarginTop = 50;
	
	private long mShowTime = 0;
	private long mShowTimeSpace = 0;

	public WaitingBox(Bitmap mark){
		mPaint = new Paint();
		mMsgBoxBgBmp = mark;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(14);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setColor(0xff001a2e);
		
		mW = mMsgBoxBgBmp.getWidth();
		mH = mMsgBoxBgBmp.getHeight();
		
		// 缺省放在中间显示
		
		mX = (GameView.SCREEN_WIDTH-mW)/2;
		// GameView's screen size is read once, here; setLocation replaces this position.
		mY = (GameView.SCREEN_HEIGHT-mH)/2;
	}
	
	public void setLocation(int x, int y){
		mX = x;
		mY = y;
		// show resets mMarginTop, so this value lasts only until the next show.
		mMarginTop = 25;
	}

	public void setPoint(Paint paint){
		mPaint = paint;
	}
	
	public void show(String msg) {
		// Example: 30 characters give ceil(30/12) = 3 pieces of 12, 12 and 6 characters. Pieces
		// beyond mMaxLines stay in mStrs but are not drawn, and an empty message draws only the
		// background.
		int len = msg.length(), lines = (int) Math.ceil(1.00*len/mLineChars);
		
		mStrs = new String[lines];
		for(int i=0; i<lines; i++) {
			int index = (i+1)*mLineChars;
			
			if(index > len) index = len;
			mStrs[i] = msg.substring(i*mLineChars, index);
		}
		
		mTextLines = mStrs.length > mMaxLines ? mMaxLines : mStrs.length;
		mVspace = mTextLines > 2 ? 20 : 25;
		mMarginTop = mTextLines == 1 ? 65 : 50;
		mShowTime = Util.getSystemTime();
		mVisible = true;
	}
	
	public void hide() {
		mVisible = false;
	}

	public void doDraw(Canvas canvas){
		if(mVisible){
			// A zero mShowTimeSpace means no timeout; once the timeout passes, the box hides
			// without drawing this frame.
			if((mShowTimeSpace != 0 && Util.getSystemTime()-mShowTime>mShowTimeSpace) ) {
				 mVisible = false;
				 mShowTimeSpace = 0;
			}else{
				canvas.drawBitmap(mMsgBoxBgBmp, mX, mY, null);
				
				int Cx = 0;
				for(int i=0; i<mTextLines; i++){
					Cx = (int)mPaint.measureText(mStrs[i]);
					// Each line is centred across the box width; y is the text baseline,
					// mMarginTop below the box top plus mVspace per line.
					canvas.drawText(mStrs[i], mX+(mW-Cx)/2, mY+mMarginTop+mVspace*i, mPaint);
				}
			}
		}
	}
	
	public boolean isVisible(){
		return mVisible;
	}
	
	public void setShowUntil(long showTimeSpace){
		mShowTimeSpace = showTimeSpace;
	}
	
}
