/*
 * Message box that splits its text into fixed 12-character lines and draws them centred on its
 * background bitmap, together with its button list.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PrizeBox extends AlertBox {
	public PrizeBox(Bitmap msgBoxBg, Bitmap btnOk, String mMessage) {
		super(msgBoxBg, btnOk, mMessage);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param message
	 */
	@Override
	public void show(String message) {
		// The message is cut into 12-character lines, with the last one shorter, so 30 characters
		// make lines of 12, 12 and 6. Only the first mMaxLines are drawn. More than 2 lines are
		// spaced 20 px apart instead of 25, and a single line starts 55 px down instead of 35.
		int len = message.length();
		int count;
		mLineChars = 12;
		count = len / mLineChars;
		count += (len % mLineChars) > 0 ? 1 : 0;
		mStrs = new String[count];
		for (int i = 0; i < count; i++) {
			int end = (i + 1) * mLineChars;
			end = end > len ? len : end;
			mStrs[i] = message.substring(mLineChars * i, end);
		}
		mTextLines = mStrs.length > mMaxLines ? mMaxLines : mStrs.length;
		mVspace = mTextLines > 2 ? 20 : 25;
		mMarginTop = mTextLines == 1 ? 55 : 35;
		mVisible = true;
	}

	@Override
	public void doDraw(Canvas canvas) {
		if (mVisible) {
			canvas.drawBitmap(mMsgBoxBgBmp, mX, mY, null);
			int w = 0;
			for (int i = 0; i < mTextLines; i++) {
				// Each line is centred within the box width mW.
				w = (int) mPaint.measureText(mStrs[i].toString());
				canvas.drawText(mStrs[i].toString(), mX + (mW - w) / 2, mY
						+ mMarginTop + mVspace * i, mPaint);
			}
			mBtnList.doDraw(canvas);
		}
	}
}
