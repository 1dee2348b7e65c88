/*
 * Shows a record of fish memoirs, grouped by date. The constructor reads every date in the
 * "memoirs" table through GameInfoDao, drops duplicates and sorts them newest first, and
 * setFishSet then loads the rows of the selected date into mFishes. Fish icons sit three to a page
 * in a strip at y 240. onTouchEvent drags the strip through mCurX, and once a drag passes mMoveLen
 * it sets mSlip so that update() slides the strip a whole screen and changes mPage. A tap on an
 * icon selects that fish, whose details doDrawFish formats once and caches; the date buttons
 * switch dates, the close button hides the view, and update() must run each frame for slides and
 * button visibility.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.alnenex.FishGame.db.GameInfoDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class MemoirsView {
	public static final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;
	public static final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;
	public static final Rect SCREEN_RECT = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	private final static int BTN_DATA_LEFT = 1;
	private final static int BTN_DATA_RIGHT = 2;
	private final static int BTN_HOME = 3;
	/**
	 * Top of the fish strip band: a move counts as a drag only with y above this and up to 320,
	 * and onTouchFish tests icons from here down for one cell height.
	 */
	private final static int FISHESHIGHT = 240;
	private final static int FISHHIGHT = 50;
	private int mOldX;
	private boolean mVisible = true;
	public ArrayList<String[]> mFishes = new ArrayList<String[]>();
	public GameBtnList mBtnList = new GameBtnList();
	private HashMap<Integer, Bitmap> mBitmapFactory = new HashMap<Integer, Bitmap>();
	private int mDateTag = -1;
	private int mPage = -1;
	/**
	 * Fish per page, so a fish at index k sits on page k / mCount in slot k % mCount.
	 */
	private int mCount = 3;
	private int mFishIndex = -1;
	private Rect mSrc = new Rect();
	private Rect mDst = new Rect();
	private Rect mDstBar = new Rect();
	private boolean mNext = false;
	private boolean mPrevious = false;
	/**
	 * Resting x of the strip. mCurX returns here after every slide or cancelled drag, and
	 * onTouchFish subtracts the same 60 from a tap.
	 */
	private int step = 60;
	private int mCurX = step;
	/**
	 * Serves both as the drag distance that commits a page turn and as the pixels the strip moves
	 * per update() while sliding.
	 */
	private int mMoveLen = 40;
	private GameInfoDao dao = null;
	private int mSlip = -1;// slide direction: LEFT, RIGHT or -1
	private static final int RIGHT = 2;
	private static final int LEFT = 1;
	public Bitmap mBtn;
	public Bitmap mBg, mBgFrame, mJBitmap;
	private Bitmap mFishesBitmap;
	/**
	 * Size of one cell of the shop_fish sprite sheet, which holds 5 columns by 6 rows; every drawn
	 * icon uses this size.
	 */
	private int mWidth, mHight;
	private Bitmap mBarBitmap,mBarLeftBitmap,mBarRightBitmap;
	private Bitmap mBgBitmap, mBgLeftBitmap, mBgRightBitmap;
	private Paint mPaint = null;
	private ArrayList<String> mfm = new ArrayList<String>();
	private String mdate = null;
	/**
	 * Cached row of the selected fish. Null forces doDrawFish to rebuild mfm and mdate from the
	 * row on the next draw.
	 */
	String[] fishStr = null;
	Context context;

	public MemoirsView(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		this.context = context;
		dao = new GameInfoDao(context);
		String[] files = { "date" };
		// Only the date column is read, with null in place of the where clause, so every memoir
		// row contributes its date.
		HashMap<String, String>[] mMemoirsInfo = dao.Load("memoirs", files, null);
		dao.close();
		int len = 0;
		if (mMemoirsInfo != null && mMemoirsInfo.length > 0) {
			len = mMemoirsInfo.length;
			// The HashSet keeps one copy of each date. The array is filled from the back, and the
			// order is irrelevant because sortDateRecord reorders it.
			HashSet<String> datestr = new HashSet<String>();
			for (int i = 0; i < len; i++) {
				datestr.add(mMemoirsInfo[i].get("date"));
			}
			Iterator<String> iterator = datestr.iterator();
			len = datestr.size();
			mDateRecords = new String[len];
			while (iterator.hasNext()) {
				mDateRecords[--len] = iterator.next();
			}

			sortDateRecord();
		}
		// After sorting, index 0 is the newest date, so the view opens on it with its first page
		// and first fish selected.
		mDateTag = 0;
		setFishSet(mDateTag);
		mPage = 0;
		mFishIndex = 0;
		mBtn = getBitmap(R.drawable.btn_prevnext);
		int width = mBtn.getWidth() / 4;
		int hight = mBtn.getHeight();
		// The two arrows sit either side of the first date's measured text width. They are cut
		// from a sheet of four frames, using the first frame for one arrow and the third for the
		// other.
		mBtnList.addBtn(mBtn, SCREEN_WIDTH / 2 - (int) mPaint.measureText(mDateRecords[mDateTag]) / 2 - 28,
				SCREEN_HEIGHT / 2 + 20, 18, 28, 0, 0, width, hight, BTN_DATA_LEFT, true);
		mBtnList.addBtn(mBtn, SCREEN_WIDTH / 2 + (int) mPaint.measureText(mDateRecords[mDateTag]) / 2 + 10,
				SCREEN_HEIGHT / 2 + 20, 18, 28, width * 2, 0, width, hight, BTN_DATA_RIGHT, true);

		mBtn = getBitmap(R.drawable.btn_shopbuynum);
		int w = mBtn.getWidth() / 4;
		int h = mBtn.getHeight();
		mBtn = getBitmap(R.drawable.btn_close_2);
		h = mBtn.getHeight();
		w = mBtn.getWidth() / 2;
		// The close button takes the left half of btn_close_2 and sits in the top right corner, 5
		// px from the edges.
		mBtnList.addBtn(mBtn, SCREEN_WIDTH - w - 5, 5, w, h, 0, 0, w, h, BTN_HOME, true);
		mBg = getBitmap(R.drawable.recall_bg);
		mBgFrame = getBitmap(R.drawable.recall_bg_frame);
		mJBitmap = getBitmap(R.drawable.shop_jewel);
		mFishesBitmap = getBitmap(R.drawable.shop_fish);
		mWidth = mFishesBitmap.getWidth() / 5;
		mHight = mFishesBitmap.getHeight() / 6;
		mBarBitmap = getBitmap(R.drawable.pb_bar);
		mBarLeftBitmap = getBitmap(R.drawable.pb_bar_left);
		mBarRightBitmap = getBitmap(R.drawable.pb_bar_right);
		mBgBitmap = getBitmap(R.drawable.pb_bg);
		mBgLeftBitmap = getBitmap(R.drawable.pb_bg_left);
		mBgRightBitmap = getBitmap(R.drawable.pb_bg_right);
	}

	/**
	 * Sorts mDateRecords newest first with a selection sort: each pass scans a map from sToi value
	 * to date string, keeps the largest key, writes its string to the next slot and removes it.
	 * For "2011-3-20" and "2011-12-5" the keys are 20110320 and 20111205, so "2011-12-5" comes
	 * first.
	 */
	private void sortDateRecord() {
		if (mDateRecords == null || mDateRecords.length <= 0) {
			return;
		}
		int len = mDateRecords.length;
		HashMap<Long, String> dates = new HashMap<Long, String>();
		for (int i = 0; i < len; i++) {
			dates.put(sToi(mDateRecords[i]), mDateRecords[i]);
		}

		Iterator<Long> keys = dates.keySet().iterator();
		Long max = (long) 0, cur = (long) 0;
		for (int j = 0; j < len; j++) {
			for (int i = 0; i < dates.size(); i++) {
				if (keys.hasNext()) {
					// Compares with intValue(), so the comparison is only right while keys fit in
					// an int. A year with two-digit month and day such as 2011, 12, 05 gives
					// 20111205, which fits.
					max = (max.intValue() < (cur = keys.next()).intValue()) ? cur : max;
				}
			}
			mDateRecords[j] = dates.get(max);
			dates.remove(max);
			// A fresh iterator is needed because the removal invalidates the old one. max resets
			// to 0 so that the next pass finds the largest remaining key.
			keys = dates.keySet().iterator();
			max = (long) 0;
			cur = (long) 0;
		}

	}

	/**
	 * Turns a date string into a number made of year, then month, then day. A run of 4 digits is
	 * the year, the first run of 1 or 2 digits the month and the next one the day, each padded to
	 * two digits. The defaults 1, 00 and 00 cover missing parts, and runs of any other length are
	 * ignored.
	 */
	private Long sToi(String s) {
		// For "2011-12-5", the run 2011 becomes the year at the first '-' and 12 the month at the
		// second. The trailing 5, handled after the loop, becomes day 05, giving 20111205.
		StringBuilder n = new StringBuilder();
		StringBuilder date = new StringBuilder();
		String y = "1", m = "00", z = "00";
		boolean hasMonth = false;
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			try {
				// A character counts as a digit when Integer.parseInt accepts it alone; any other
				// character ends the current run.
				Integer.parseInt(String.valueOf(cs[i]));
				n.append(cs[i]);
			} catch (NumberFormatException e) {
				if (n.length() == 4) {
					y = n.toString();
				} else if (n.length() == 1 || n.length() == 2) {
					String p = n.length() == 1 ? "0" + n : n.toString();
					if (!hasMonth) {
						m = p;
						hasMonth = true;
					} else {
						z = p;
					}
				}
				n.delete(0, n.length());
			}
		}
		// A run still open at the end of the string is settled here.
		if (n.length() == 4) {
			y = n.toString();
		} else if (n.length() == 1 || n.length() == 2) {
			String p = n.length() == 1 ? "0" + n : n.toString();
			if (!hasMonth) {
				m = p;
			} else {
				z = p;
			}
		}
		return Long.parseLong(date.append(y).append(m).append(z).toString() );
	}

	/**
	 * Reloads mFishes with the rows whose date equals mDateRecords[mDate]. Slot j of each array
	 * holds column files[j], so the drawing code reads 1 as the name, 2 the gender, 3 the fish
	 * type, 4 and 5 the creation and memoir times, 6 extra text and 7 the jewel count.
	 */
	private void setFishSet(int mDate) {
		dao = new GameInfoDao(context);
		String[] files = { "id", "name", "gender", "fishtype", "createtime",
				"memoirstime", "otherinfo", "jewelnumber", "date" };
		HashMap<String, String>[] mMemoirsInfo = dao.Load("memoirs", files, getStringArray(mDate));
		dao.close();
		mFishes.clear();
		if (mMemoirsInfo != null && mMemoirsInfo.length > 0) {
			String[] mFish = null;
			int len = 0;
			for (int i = 0; i < mMemoirsInfo.length; i++) {
				len = mMemoirsInfo[i].size();
				mFish = new String[len];
				for (int j = 0; j < len; j++) {
					mFish[j] = mMemoirsInfo[i].get(files[j]);
				}
				mFishes.add(mFish);
			}
		}
	}

	public String[] mDateRecords;

	/**
	 * Builds the three-part condition date='<date>' for GameInfoDao.Load. For an index past the
	 * end it returns null, the same value the constructor passes to read every row.
	 */
	private String[] getStringArray(int mDate) {
		String[] s = null;
		if (mDate < mDateRecords.length) {
			s = new String[3];
			s[0] = "date";
			s[1] = "='";
			s[2] = mDateRecords[mDate] + "' ";

		}
		return s;
	}

	/**
	 * Decodes each drawable once and keeps it in mBitmapFactory, so per-frame calls, such as the
	 * gender icons in doDrawFish, reuse one Bitmap.
	 */
	private Bitmap getBitmap(int key) {
		Bitmap bmp = mBitmapFactory.get(key);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(), key);
			mBitmapFactory.put(key, bmp);
		}
		return bmp;
	}

	/**
	 * Decodes a fish's own icon from uc/FishImg/<id>/icon.png in the app's files directory on
	 * every call, without caching. BitmapFactory.decodeFile returns null when the file is absent
	 * or unreadable, and callers then fall back to the sprite sheet.
	 */
	private Bitmap getFileBitmap(int id) {
		String path = context.getFilesDir().getPath() + "/uc/FishImg/" + id + "/icon.png";
		Bitmap bmp = BitmapFactory.decodeFile(path);
		return bmp;
	}

	private Bitmap getFileBitmap(String id) {
		int oid = Integer.parseInt(id);
		return getFileBitmap(oid);
	}

	public void setVisible(boolean v) {
		mVisible = v;
		if (mVisible) {
			showDate();
		}
	}

	public boolean getVisible() {
		return mVisible;
	}

	/**
	 * Runs once per frame: it refreshes the date arrows, then advances a pending slide by
	 * mMoveLen. A left slide ends once the strip has moved a full screen width from step; mCurX
	 * then snaps back to step and mPage grows by one, so the page that was drawn one screen to the
	 * right now draws at rest. With a width of 480, a slide from 60 reaches -420 after 12 frames,
	 * fewer if the drag already moved the strip.
	 */
	public void update() {
		showDate();
		if (mSlip == LEFT) {
			mCurX -= mMoveLen;
			if (mCurX + SCREEN_WIDTH <= step) {
				mCurX = step;
				mPage++;
				mSlip = -1;
			}
		} else if (mSlip == RIGHT) {
			mCurX += mMoveLen;
			if (mCurX - SCREEN_WIDTH >= step) {
				mCurX = step;
				mPage--;
				mSlip = -1;
			}
		}
	}

	/**
	 * Button entry 2 shows only when a newer date exists (index above 0). Entry 1 shows only when
	 * an older date follows in mDateRecords.
	 */
	private void showDate() {
		if (mDateTag > 0) {
			mBtnList.getBtn(2).setVisible(true);
		} else {
			mBtnList.getBtn(2).setVisible(false);
		}
		if ((mDateRecords.length - 1) > mDateTag) {
			mBtnList.getBtn(1).setVisible(true);
		} else {
			mBtnList.getBtn(1).setVisible(false);
		}
	}

	/**
	 * Paints in a fixed order: background stretched to the screen, frame, date label, buttons,
	 * fish strip, selected fish details and, last, the page bar.
	 */
	public void doDraw(Canvas canvas) {
		if (mVisible) {
			canvas.drawBitmap(mBg, null, SCREEN_RECT, null);
			canvas.drawBitmap(mBgFrame, 20, 20, null);
			doDrawDate(canvas);
			mBtnList.doDraw(canvas);
			doDrawFishes(canvas);
			doDrawFish(canvas);
			doDrawBar(canvas);
		}
	}

	/**
	 * Draws the page bar as a track and a thumb, each built from a 5 px left cap, a stretched
	 * middle and a 5 px right cap in the band y 225 to 230. Sizes scale from a 480-wide layout:
	 * the track starts at 40/480 of the screen and spans 400/480 of it.
	 */
	private void doDrawBar(Canvas canvas) {
		int left = (int) (SCREEN_WIDTH * 40 / 480.0);
		mDstBar.set(left, 225, left + 5, 230);
		canvas.drawBitmap(mBgLeftBitmap, null, mDstBar, null);
		mDstBar.set(left + 5, 225, (int) (SCREEN_WIDTH * 395 / 480.0) + left, 230);
		canvas.drawBitmap(mBgBitmap, null, mDstBar, null);
		mDstBar.set((int) (SCREEN_WIDTH * 395 / 480.0) + left, 225,
				(int) (SCREEN_WIDTH * 400 / 480.0) + left, 230);
		canvas.drawBitmap(mBgRightBitmap, null, mDstBar, null);
		int len = (int) (SCREEN_WIDTH * 400 / 480.0);
		// The thumb is the track length divided by the page count, using integer division before
		// the float. For 7 fish the count is 6 / 3 + 1 = 3 pages, so a 400 px track gives a 133 px
		// thumb; an empty list still counts as one page because -1 / 3 is 0 in Java.
		float wide = len / ((mFishes.size() - 1) / mCount + 1);
		// While the strip is dragged or sliding toward an existing page, the thumb follows in
		// proportion: a strip offset of one screen width moves it one thumb width.
		if (isNextPage() && mCurX < this.step || isPreviousPage() && mCurX > this.step) {
			left += (int) ((this.step - mCurX) * wide / SCREEN_WIDTH);
		}
		mDstBar.set((int) wide * mPage + left, 225, (int) wide * mPage + left + 5, 230);
		canvas.drawBitmap(mBarLeftBitmap, null, mDstBar, null);
		mDstBar.set((int) wide * mPage + left + 5, 225, (int) wide * mPage + left + (int) wide - 5, 230);
		canvas.drawBitmap(mBarBitmap, null, mDstBar, null);
		mDstBar.set((int) wide * mPage + left + (int) wide - 5, 225, (int) wide * mPage + left
				+ (int) wide, 230);
		canvas.drawBitmap(mBarRightBitmap, null, mDstBar, null);
	}

	/**
	 * Text is built only while fishStr is null, that is, on the first draw or after a selection or
	 * date change, and is reused on later frames.
	 */
	private void doDrawFish(Canvas canvas) {
		if (mFishIndex == -1) {
			return;
		}
		if (fishStr == null) {
			fishStr = mFishes.get(mFishIndex);
			// The lifetime shown is the memoir time minus the creation time, formatted by
			// getDateStr.
			String str = getDateStr(Long.parseLong(fishStr[5]) - Long.parseLong(fishStr[4]));
			// The wrap argument scales 17 by the text area width SCREEN_WIDTH - 180 over 300, so a
			// screen 480 wide gives 17.
			mfm = Util.getString(context.getResources().getString(R.string.fish_memoirs_1,
					fishStr[1], str, fishStr[7]) + fishStr[6], (int) (17 / (300.0 / (SCREEN_WIDTH - 180))));
			mdate = context.getResources().getString(R.string.fish_memoirs_5,
					getDateStr2(Long.parseLong(fishStr[5])));
		}
		// setFishRect is called here only to pick the sprite sheet cell into mSrc; mDst is then
		// replaced to place the icon at (35, 50).
		setFishRect(Integer.parseInt(fishStr[3]), 0, 0);
		mDst.set(35, 50, mWidth + 35, mHight + 50);
		Bitmap newFishesBitmap = getFileBitmap(fishStr[3]);
		if (newFishesBitmap != null) {
			canvas.drawBitmap(newFishesBitmap, null, mDst, null);
		} else {
			canvas.drawBitmap(mFishesBitmap, mSrc, mDst, null);
		}
		// Gender "1" shows the female icon, and any other value shows the male one.
		if (fishStr[2].equals("1")) {
			canvas.drawBitmap(getBitmap(R.drawable.love_female), 35, 131, null);
		} else {
			canvas.drawBitmap(getBitmap(R.drawable.love_male), 35, 131, null);
		}
		mPaint.setTextSize(18);
		mPaint.setARGB(255, 255, 255, 255);
		// The name is centred over the icon width, shifted right by 43, at y 148.
		canvas.drawText(fishStr[1],
				(mWidth - (int) mPaint.measureText(fishStr[1])) / 2 + 43, 148, mPaint);
		mPaint.setTextSize(14);
		mPaint.setARGB(255, 0, 26, 46);
		// Detail lines start at y 55, 18 px apart, at x 180. i is kept after the loop so the
		// memoir date lands 10 px below the last line.
		int i = 0;
		for (i = 0; i < mfm.size(); i++) {
			canvas.drawText(mfm.get(i), 180, i * 18 + 55, mPaint);
		}
		canvas.drawText(mdate, 180, i * 18 + 55 + 10, mPaint);
	}

	/**
	 * Formats a millisecond duration as days, hours and minutes, skipping zero parts, dropping
	 * seconds and ignoring the sign. For 90,061,000 ms it gives 1 day, 1 hour and 1 minute. Under
	 * one minute nothing is appended, so the fallback reports one minute.
	 */
	private String getDateStr(long time) {
		StringBuilder str = new StringBuilder();
		long t = Math.abs(time);
		if (t / (1000 * 60 * 60 * 24) > 0) {
			str.append((t / (1000 * 60 * 60 * 24))
					+ context.getResources().getString(R.string.date_));
		}
		t %= (1000 * 60 * 60 * 24);
		if (t / (1000 * 60 * 60) > 0) {
			str.append((t / (1000 * 60 * 60))
					+ context.getResources().getString(R.string.hour));
		}
		t %= (1000 * 60 * 60);
		if (t / (1000 * 60) > 0) {
			str.append((t / (1000 * 60))
					+ context.getResources().getString(R.string.minute));
		}
		if (str.length() <= 1) {
			str.append("1" + context.getResources().getString(R.string.minute));
		}
		return str.toString();
	}

	/**
	 * Formats an epoch time with the Date getters, which use the default time zone. The year is
	 * written only after 1970, the day only when above 1, and the hour and minute only when
	 * nonzero. The month always appears because getMonth() is never negative, and a zero or
	 * negative time gives an empty string.
	 */
	private String getDateStr2(long time) {
		StringBuilder str = new StringBuilder();
		if (time > 0) {
			Date date = new Date(time);
			if (date.getYear() > 70) {
				str.append((date.getYear() + 1900)
						+ context.getResources().getString(R.string.year));
			}
			if (date.getMonth() >= 0) {
				str.append((date.getMonth() + 1)
						+ context.getResources().getString(R.string.month));
			}
			if (date.getDate() > 1) {
				str.append((date.getDate())
						+ context.getResources().getString(R.string.date));
			}
			if (date.getHours() > 0) {
				str.append((date.getHours())
						+ context.getResources().getString(R.string.hour));
			}
			if (date.getMinutes() > 0) {
				str.append((date.getMinutes())
						+ context.getResources().getString(R.string.minute));
			}
		}
		return str.toString();
	}

	/**
	 * The label is centred horizontally between the two date arrows, 40 px below the screen's
	 * middle.
	 */
	private void doDrawDate(Canvas canvas) {
		if (mDateTag != -1) {
			mPaint.setTextSize(14);
			mPaint.setARGB(255, 255, 255, 255);
			int w = (int) mPaint.measureText(mDateRecords[mDateTag]);
			canvas.drawText(mDateRecords[mDateTag], SCREEN_WIDTH / 2 - w / 2, SCREEN_HEIGHT / 2 + 40,
					mPaint);
		}
	}

	/**
	 * draw bitmap fishes
	 * 
	 * @param canvas
	 */
	private void doDrawFishes(Canvas canvas) {
		// The neighbouring pages are drawn one screen width to each side of the current one, so a
		// drag or slide brings them into view.
		drawCurPage(canvas);
		drawNextPage(canvas);
		drawPreviousPage(canvas);
	}

	/**
	 * Draws up to mCount icons from index mCount * mPage, stopping at the end of mFishes. A fish's
	 * own icon is used when one exists, otherwise its sprite sheet cell. On page 1 with 5 fish,
	 * slots 0 and 1 show fish 3 and 4.
	 */
	private void drawCurPage(Canvas canvas) {
		Bitmap newFishesBitmap = null;
		int len = mFishes.size();
		for (int i = 0; i < mCount; i++) {
			if ((mCount * mPage + i) < len) {
				setFishRect(Integer.parseInt(mFishes.get(mCount * mPage + i)[3]), i, 0);
				newFishesBitmap = getFileBitmap(Integer.parseInt(mFishes.get(mCount * mPage + i)[3]));
				if (newFishesBitmap != null) {
					canvas.drawBitmap(newFishesBitmap, null, mDst, null);
				} else {
					canvas.drawBitmap(mFishesBitmap, mSrc, mDst, null);
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Draws the page after mPage, offset by +SCREEN_WIDTH; it draws nothing on the last page.
	 */
	private void drawNextPage(Canvas canvas) {
		if (isNextPage()) {
			int len = mFishes.size();
			Bitmap newFishesBitmap = null;
			for (int i = 0; i < mCount; i++) {
				if ((mCount * mPage + i + mCount) < len) {
					setFishRect(Integer.parseInt(mFishes.get(mCount * mPage + i + mCount)[3]), i,
							SCREEN_WIDTH);
					newFishesBitmap = getFileBitmap(Integer.parseInt(mFishes.get(mCount * mPage + i
							+ mCount)[3]));
					if (newFishesBitmap != null) {
						canvas.drawBitmap(newFishesBitmap, null, mDst, null);
					} else {
						canvas.drawBitmap(mFishesBitmap, mSrc, mDst, null);
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Draws the page before mPage, offset by -SCREEN_WIDTH. It runs only when mPage > 0, so its
	 * indices are never negative.
	 */
	private void drawPreviousPage(Canvas canvas) {
		if (isPreviousPage()) {
			int len = mFishes.size();
			Bitmap newFishesBitmap = null;
			for (int i = 0; i < mCount; i++) {
				if ((mCount * mPage + i - mCount) < len) {
					setFishRect(Integer.parseInt(mFishes.get(mCount * mPage + i - mCount)[3]), i,
							-SCREEN_WIDTH);
					newFishesBitmap = getFileBitmap(Integer.parseInt(mFishes.get(mCount * mPage + i
							- mCount)[3]));
					if (newFishesBitmap != null) {
						canvas.drawBitmap(newFishesBitmap, null, mDst, null);
					} else {
						canvas.drawBitmap(mFishesBitmap, mSrc, mDst, null);
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Places mDst for a slot, with icons mWidth apart from mCurX plus the page shift, at y 240.
	 * Fish types below 29 also select their cell of the 5 by 6 sheet into mSrc, while higher types
	 * leave mSrc unchanged. At rest with no shift, slot 2 spans x 60 + 2 * mWidth to 60 + 3 *
	 * mWidth.
	 */
	private void setFishRect(int fishId, int position, int width) {
		if (fishId < 29) {
			mSrc.set(Util.getRect(mFishesBitmap, 5, 6, fishId));
			mDst.set(mCurX + width + mWidth * position,
					240, mWidth * position + width + mWidth + mCurX,
					mHight + 240);
		} else {
			mDst.set(mCurX + width + mWidth * position,
					240, mWidth * position + width + mWidth + mCurX,
					mHight + 240);
		}
	}

	/**
	 * Always returns true. ACTION_DOWN records the start x and passes the point to checkBtnClick
	 * with 1. ACTION_MOVE drags the strip. ACTION_UP starts a slide, snaps the strip back, or
	 * treats the touch as a tap on a fish or a button.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (mVisible) {
			int btnId, fishId;
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mOldX = x;
				btnId = mBtnList.checkBtnClick(x, y, 1);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging works only inside the strip band and only toward a page that exists.
				// The offset is rounded toward zero to a multiple of 4 and clamped to one screen:
				// a drag of -45 px passes -40 and sets mNext, and gives mCurX = 60 + (-11 * 4) =
				// 16.
				if (y > FISHESHIGHT && y <= 320
						&& (isNextPage() && x - mOldX < -3)) {
					if (x - mOldX < -mMoveLen) {
						mNext = true;
					}
					mCurX = step + (x - mOldX) / 4 * 4;
					if (mCurX < step - SCREEN_WIDTH) {
						mCurX = step - SCREEN_WIDTH;
					}
				} else if (y > FISHESHIGHT && y <= 320
						&& (isPreviousPage() && x - mOldX > 3)) {
					// A right drag past mMoveLen marks a move to the previous page, with the same
					// rounding and clamping.
					if (x - mOldX > mMoveLen) {
						mPrevious = true;
					}
					mCurX = step + (x - mOldX) / 4 * 4;
					if (mCurX > SCREEN_WIDTH + step) {
						mCurX = SCREEN_WIDTH + step;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				btnId = mBtnList.checkBtnClick(x, y, 2);
				// A committed drag hands the slide to update(), and the flag is cleared for the
				// next gesture.
				if (mNext) {
					nextPage();
					mNext = false;
				} else if (mPrevious) {
					previousPage();
					mPrevious = false;
				} else {
					// A drag of more than 5 px that did not commit snaps the strip back to rest;
					// only smaller moves count as taps.
					if (x - mOldX > 5 || x - mOldX < -5) {
						mCurX = step;
					} else {
						// The tapped slot becomes a list index by adding the page offset, and
						// slots past the end of mFishes are ignored. Clearing fishStr makes
						// doDrawFish rebuild its text.
						fishId = onTouchFish(x, y);
						if (fishId != -1) {
							fishId += mCount * mPage;
							int s = mFishes.size();
							if (fishId < s) {
								mFishIndex = fishId;
								fishStr = null;
							}
						}
						// The left arrow moves to the next older date and the right arrow to the
						// next newer one. Each resets the page and the selection to the first fish
						// and reloads mFishes. The home button only hides the view.
						switch (btnId) {
						case BTN_DATA_LEFT:
							if (mDateTag < mDateRecords.length - 1) {
								mPage = 0;
								mFishIndex = 0;
								mDateTag++;
								setFishSet(mDateTag);
								fishStr = null;
								showDate();
							}
							break;
						case BTN_DATA_RIGHT:
							if (mDateTag > 0) {
								mPage = 0;
								mFishIndex = 0;
								mDateTag--;
								setFishSet(mDateTag);
								fishStr = null;
								showDate();
							}
							break;
						case BTN_HOME:
							mVisible = false;
							break;
						default:
							break;
						}
					}
				}
				break;
			}
		}
		return true;
	}

	private void nextPage() {
		mSlip = LEFT;
	}

	private void previousPage() {
		mSlip = RIGHT;
	}

	private boolean isPreviousPage() {
		return mPage > 0;
	}

	/**
	 * Pages hold three fish, so the last page index is (size - 1) / 3, which is 2 for 7 fish.
	 */
	private boolean isNextPage() {
		return mPage < ((mFishes.size() - 1) / 3);
	}

	/**
	 * Maps a tap to slot 0 to 2 of the resting strip after subtracting its x of 60. Slot i spans
	 * mWidth * i to mWidth * (i + 1) with no gap, and y must lie within one cell height below 240;
	 * on a shared edge the lower slot wins. With an mWidth of 80, x = 200 becomes 140 and falls in
	 * slot 1.
	 */
	private int onTouchFish(int x, int y) {
		boolean find = true;
		int range = 0;
		x = x - 60;
		for (int i = 0; i < mCount && find; i++) {
			if (x >= (i + 1) * range + mWidth * i && x <= (mWidth + range) * (i + 1)
					&& y >= FISHESHIGHT && y <= FISHESHIGHT + mHight) {
				return i;
			}
		}
		return -1;
	}
}
