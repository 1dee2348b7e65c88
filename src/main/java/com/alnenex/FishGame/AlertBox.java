/*
 * Draws a modal message box on a Canvas: a background bitmap centered on screen, one or two button
 * bitmaps placed in a GameBtnList, and text either cut into fixed-length lines or split at
 * newlines. Each show variant sets the text, the line count, the spacing and the top margin, then
 * makes the box visible. doDraw paints only while the box is visible. doTouch passes presses and
 * releases to the button list, and on release doAction tells every registered CallBack whether
 * BTN_OK or BTN_NO was hit, then hides the box.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class AlertBox {
	public static final int BTN_OK = 1; // 确定按钮
	public static final int BTN_NO = 2; // 取消按钮
	/**
	 * Static, so setMode or either two-button constructor changes it for every AlertBox instance
	 * at once.
	 */
	public static int  mMode = 0;  //记录按键
	protected static final String TAG = "AlertBox";
	protected boolean mVisible;
	/**
	 * Holds Object rather than String because show(String, int, String) fills it from a toArray()
	 * call; doDraw calls toString() on each entry.
	 */
	protected Object[] mStrs; // 要显示的内容，已被切割过
	protected GameBtnList mBtnList = new GameBtnList();
	protected int mMaxLines = 3; // 最多显示3行
	/**
	 * doDraw reads only the first mTextLines entries of mStrs, so lines past the cap are kept but
	 * never shown.
	 */
	protected int mTextLines = 1; // 要显示的行数,至少要显示一行
	protected int mLineChars = 12; // 每行显示几个字符
	protected int mVspace = 25; // 行间距。两行25像素，三行20像素
	public int mMarginTop = 40; // 文本离box顶边距离。所以如果>1行的话，[第一行]文本要相对高一些
	protected Paint mPaint = new Paint();
	
	public boolean mIsDouble = false; // 是否有两个按钮
	protected int mDistance = 20; // 两个按钮之间的距离
	/**
	 * The value -1 selects drawing the chunked mStrs; any other value selects drawing the
	 * newline-split mText.
	 */
	private int  showMode = -1; // 显示模式，-1 表示按行切分显示 mStrs
	private String[] mText = null; // 按换行切分后的文本
	
	protected int mW, mH, mX, mY; // 框宽高x，y
	protected Bitmap mMsgBoxBgBmp; // 背景图
	protected int mBtnWidth, mBtnWidth1; // 按钮宽
	protected Bitmap mBtnOkBmp, mBtnNoBmp; // 按钮图片
	protected ArrayList<CallBack> mCallBackList = new ArrayList<CallBack>();

	// 两个按钮
	public AlertBox(Bitmap boxBg, Bitmap btnOk, Bitmap btnNo, int btnMode,
			String btnTextOk, String btnTextNo) {
		mIsDouble = true;
		mMsgBoxBgBmp = boxBg;
		mBtnOkBmp = btnOk;
		mBtnNoBmp = btnNo;
		mMode = btnMode;
		mPaint.setAntiAlias(true); // 设定是否使用抗锯齿功能
		mPaint.setTextSize(14); // 设定绘制文字的大小
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setColor(Color.rgb(0, 26, 46));
		mW = mMsgBoxBgBmp.getWidth();
		mH = mMsgBoxBgBmp.getHeight();
		// Centers the box on screen; for example, a 480-wide screen and a 300-wide background give
		// mX = 90.
		mX = (GameView.SCREEN_WIDTH - mW) / 2;
		mY = (GameView.SCREEN_HEIGHT - mH) / 2;
	
		// Each button's width is taken as half its bitmap width, and that width drives the
		// centering below.
		mBtnWidth = mBtnOkBmp.getWidth() / 2;
		mBtnWidth1 = mBtnNoBmp.getWidth() / 2;
		// 两个按钮
		mBtnList.addBtn(btnOk, mX + (mW - mBtnWidth1 - mBtnWidth - mDistance) / 2, mY + mH - 45,
				mBtnWidth, mBtnOkBmp.getHeight(), 0, 0, mBtnWidth,mBtnOkBmp.getHeight(), BTN_OK, true,
				btnTextOk, Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);
		mBtnList.addBtn(btnNo, mX + (mW - mBtnWidth1 + mBtnWidth + mDistance) / 2, mY + mH - 45,
				mBtnWidth1, mBtnNoBmp.getHeight(), 0, 0, mBtnWidth1,mBtnNoBmp.getHeight(), BTN_NO, true,
				btnTextNo, Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);	
		
		
	}

	// 两个按钮，按钮位置往上移 btnY
	public AlertBox(Bitmap boxBg, Bitmap btnOk, Bitmap btnNo, int btnMode,
			String btnTextOk, String btnTextNo, int btnY) {
		mIsDouble = true;
		mMsgBoxBgBmp = boxBg;
		mBtnOkBmp = btnOk;
		mBtnNoBmp = btnNo;
		mMode = btnMode;
		mPaint.setAntiAlias(true); // 设定是否使用抗锯齿功能
		mPaint.setTextSize(14); // 设定绘制文字的大小
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setColor(Color.rgb(0, 26, 46));
		mW = mMsgBoxBgBmp.getWidth();
		mH = mMsgBoxBgBmp.getHeight();
		mX = (GameView.SCREEN_WIDTH - mW) / 2;
		mY = (GameView.SCREEN_HEIGHT - mH) / 2;
		mBtnWidth = mBtnOkBmp.getWidth() / 2;
		mBtnWidth1 = mBtnNoBmp.getWidth() / 2;
		// 两个按钮
		mBtnList.addBtn(btnOk, mX + (mW - mBtnWidth1 - mBtnWidth - mDistance) / 2, mY + mH - 40 - btnY,
				mBtnWidth, mBtnOkBmp.getHeight(), 0, 0, mBtnWidth, mBtnOkBmp.getHeight(), BTN_OK, true,
				btnTextOk, Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);
		mBtnList.addBtn(btnNo, mX + (mW - mBtnWidth1 + mBtnWidth + mDistance) / 2, mY + mH - 40 - btnY,
				mBtnWidth1, mBtnNoBmp.getHeight(), 0, 0, mBtnWidth1,mBtnNoBmp.getHeight(), BTN_NO, true,
				btnTextNo, Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);

	}
	// 一个按钮
	public AlertBox(Bitmap boxBg, Bitmap btnOk, String btnText) {
		mMsgBoxBgBmp = boxBg;
		mBtnOkBmp = btnOk;
		mPaint.setAntiAlias(true); // 设定是否使用抗锯齿功能
		mPaint.setTextSize(14); // 设定绘制文字的大小
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mPaint.setColor(Color.rgb(0, 26, 46));
		mW = mMsgBoxBgBmp.getWidth();
		mH = mMsgBoxBgBmp.getHeight();
		mX = (GameView.SCREEN_WIDTH - mW) / 2;
		mY = (GameView.SCREEN_HEIGHT - mH) / 2;
		// 一个按钮
		mBtnWidth = mBtnOkBmp.getWidth() / 2;
		// A single button is centered horizontally; mIsDouble stays false, so doAction reacts only
		// to BTN_OK.
		mBtnList.addBtn(btnOk, mX + (mW - mBtnWidth) / 2, mY + mH - 45,
				mBtnOkBmp.getWidth() / 2, mBtnOkBmp.getHeight(), 0, 0, mBtnOkBmp.getWidth() / 2, mBtnOkBmp.getHeight(),
				BTN_OK, true, btnText, Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);
	}
	public void setMode(int mode){
		mMode = mode;
	}
	
	

	// 设置文本的高度
	public void showText(String textStr, int my) {
		// show must run first because it resets mMarginTop; setting my afterwards is what makes
		// the custom height stick.
		show(textStr);
		mMarginTop = my; // 设置文本y点
	}

	// 每行12个字符切分显示
	public void show(String textStr) {
		mVisible = true;
		showMode = -1;
		int len = textStr.length();
		mLineChars = 12;
		// Rounds up so a partial last line is kept: 30 characters give lines of 12, 12 and 6; an
		// empty string gives zero lines and no text is drawn.
		int lines = (int) Math.ceil((1.0 * len / mLineChars));
		mStrs = new String[lines]; // 切分后的各行
		for (int i = 0; i < lines; i++) {
			int end = (i + 1) * mLineChars;
			if (end > len) {
				end = len;
			}
			mStrs[i] = textStr.substring(i * mLineChars, end);
		}
		mTextLines = mStrs.length > mMaxLines ? mMaxLines : mStrs.length; // 设置显示的行数
		// With three lines the spacing shrinks to 20 px so they fit; a single line is pushed down
		// to 55 px so it sits nearer the middle.
		mVspace = mTextLines > 2 ? 20 : 25; // 设置行间距
		mMarginTop = mTextLines == 1? 55 : 40;
	}

  // 由 Util.getString 切分显示
	public void show(String textStr, int size, String lenth) {
		mVisible = true;
		showMode = -1;
		mStrs = Util.getString(textStr, size).toArray(); // 获取数据，以及每行的字节
		mTextLines = mStrs.length > mMaxLines ? mMaxLines : mStrs.length; // 设置显示的行数
		mVspace = mTextLines > 2 ? 20 : 25; // 设置行间距
		mMarginTop = mTextLines == 1? 55 : 40;
	}
	// 按换行切分显示前两行
		public void show(String textStr, int btnmode) {
			// Only the first two parts are ever drawn, and only when there are at least two;
			// spacing and top margin keep whatever the previous show call set.
			mText = textStr.split("\n"); // 按换行切分
			showMode = btnmode;
			mVisible = true;
		}
	
	// 指定最多行数和每行字符数
	public void show(String textStr, int maxLine, int charCount) {
		// The 16 px size stays on mPaint for later show calls, since no other method sets it back
		// to 14.
		mPaint.setTextSize(16); // 设定绘制文字的大小
		int len = textStr.length();
		mLineChars = charCount;
		int lines = (int) Math.ceil((1.0 * len / mLineChars));
		
		mStrs = new String[lines]; // 切分后的各行
		for (int i = 0; i < lines; i++) {
			int end = (i + 1) * mLineChars;
			if (end > len) {
				end = len;
			}
			mStrs[i] = textStr.substring(i * mLineChars, end);
		}
		// maxLine is not limited by mMaxLines here, and mVspace keeps its previous value.
		mTextLines = mStrs.length > maxLine ? maxLine : mStrs.length;
		mMarginTop = 50; // 设置距离顶边距离
		showMode = -1;
		mVisible = true;
	}

	public void hide() {
		this.mVisible = false;
	}

	
	public void doDraw(Canvas c) {
		if (this.mVisible) {
			c.drawBitmap(mMsgBoxBgBmp, mX, mY, null);
			if(showMode == -1){
			for (int i = 0; i < mTextLines; i++) {
				// Each line is centered by its measured pixel width, with its baseline mMarginTop
				// below the box top plus mVspace per preceding line.
				int textW = (int) mPaint.measureText(mStrs[i].toString()); // 获取字节的宽度
				c.drawText(mStrs[i].toString(),mX + (mW - textW) / 2, mY + mMarginTop + mVspace * i, mPaint);
			}
		}else{
			if(mText!=null && mText.length>1){
				c.drawText(mText[0], mX + (mW - mPaint.measureText(mText[0])) / 2, mY + mMarginTop, mPaint);
				c.drawText(mText[1], mX + (mW - mPaint.measureText(mText[1])) / 2, mY + mMarginTop + mVspace, mPaint);
			}
		}
			// Buttons are drawn after the text, so they paint over it where they overlap.
			mBtnList.doDraw(c);
		}
	}

	// 事件处理
	public void doTouch(MotionEvent event) {
		if (mVisible) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int btnId = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 点击
				// A press passes mode 1 to the button list and a release passes mode 2; only the
				// release leads to a callback.
				btnId = mBtnList.checkBtnClick(x, y, 1);
				break;
			case MotionEvent.ACTION_UP: // 放开触屏
				btnId = mBtnList.checkBtnClick(x, y, 2);
				doAction(btnId); // 回调
				break;
			default:
				break;
			}
		}
	}

	// 回调方法
	protected void doAction(int clickId) {
		// mVisible is cleared after the callbacks run, so a callback that calls show on this box
		// again is hidden right away. Callbacks must not add or remove callbacks here, since the
		// ArrayList iterator would throw ConcurrentModificationException. Any other id is ignored.
		if(mIsDouble){
		   switch (clickId) {
		      case BTN_OK:
			     for (CallBack callBack : mCallBackList) {
				    callBack.onTouchUp(BTN_OK);
			  }
			  mVisible = false;
			  break;
		      case BTN_NO:
			     for (CallBack callBack : mCallBackList) {
				callBack.onTouchUp(BTN_NO);
			  }
			  mVisible = false;
			  break;
		    }
		}else{
		switch (clickId) {
		case BTN_OK:
			for (CallBack callBack : mCallBackList) {
				callBack.onTouchUp(BTN_OK);
			}
			// Besides hiding, the single-button box drops the newline text and returns to the
			// line-drawing mode.
			mText = null;
			showMode = -1;
			mVisible = false;
			break;
		}
	  }
	}
	public interface CallBack {
		void onTouchUp(int btnid);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void addCallBack(CallBack callBack) {
		mCallBackList.add(callBack);
	}

	public void removeCallBack(CallBack callBack) {
		// Compares by identity and keeps iterating, so every registered copy of the callback is
		// removed; removing through the iterator avoids ConcurrentModificationException.
		Iterator<CallBack> it = mCallBackList.iterator();
		while (it.hasNext()) {
			if (it.next() == callBack) {
				it.remove();
			}
		}
	}
}
