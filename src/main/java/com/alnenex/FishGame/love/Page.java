/*
 * Shows one swipeable love page: two fish, a header panel with their names and love value, a love
 * bar and a luck bar, and timed kiss, flower or star animations. setData takes the bitmap cache
 * and the two fish records as string maps, builds both bars and then the fish. doDraw paints the
 * fish, the panel and the bars, and adds the action overlay while an action runs. An action is
 * started by setMode, then ready() is polled until both fish reach their spots, then toAction() is
 * called once per frame until it returns true, which resets the mode and frees the action bitmaps.
 * moveBy adds horizontal drag offsets to mDx, and moveBack undoes them.
 */
package com.alnenex.FishGame.love;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.ProcessBar;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.Util;
import com.alnenex.FishGame.fish.Fish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class Page {
	private final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;
	private final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;
	/**
	 * Starting size only; setData replaces it with the panel background size and then with the
	 * luck bar background size.
	 */
	private int mW = SCREEN_WIDTH - 20;
	private int mH = SCREEN_HEIGHT;
	public static final int MODE_KISS = 1;
	public static final int MODE_FLOWER = 2;
	public static final int MODE_STAR = 3;
	/**
	 * Frame counter of the running action; toAction increments it, and the draw methods pick
	 * sprite frames from it.
	 */
	public int mNum = 0;
	Point mCurPos = new Point();
	Rect mSrc = new Rect();
	Rect mDst = new Rect();
	/**
	 * Bitmap cache handed in by setData and filled by getBGBmp; release() does not touch it.
	 */
	private HashMap<Integer, Bitmap> mBmpMap;
	/**
	 * Bitmaps decoded by getBmp; release() recycles and clears all of them when an action ends.
	 */
	private HashMap<Integer, Bitmap> mBitmaps = new HashMap<Integer, Bitmap>();
	/**
	 * Twelve random star positions, made on the first drawStar of an action and dropped when it
	 * ends.
	 */
	ArrayList<Point> points = null;
	/**
	 * mDx is the drag offset summed by moveBy, so that moveBack can undo it exactly.
	 */
	private int mX, mY, mDx;
	private Paint mPaint = new Paint();
	public int mMode = 0;
	/**
	 * True while no action runs; doDraw draws the action overlay only when this is false.
	 */
	public boolean end = true;
	/**
	 * init adds my fish first and the friend's fish second; init and drawFish both lock on this
	 * object while using the list.
	 */
	public ArrayList<Fish> mFishes = new ArrayList<Fish>();
	/**
	 * Pieces keyed 1 to 3; filled with love bar images for the love bar, then overwritten with
	 * luck bar images.
	 */
	private HashMap<Integer, Bitmap> mPbMap = new HashMap<Integer, Bitmap>();
	/**
	 * Screen rectangle of the header panel, centred on the page and shifted with it by the move
	 * methods.
	 */
	public Rect mInfoPos = new Rect();
	private Bitmap mPbBgBmp;
	private Rect mInfoClip = new Rect();
	public ProcessBar mProcessBar;
	public ProcessBar mLuckBar;
	private Point mProcessValuePos = new Point();
	
	private HashMap<String, String> mMyFish, mFrFish;
	private String mMyFishName = "", mFrFishName = "";
	private Point mMyFishNamePos = new Point(), mFrFishNamePos = new Point();
	private int mPageIndex;
	/**
	 * Stays false until setData, so doDraw draws nothing before the bars and fish exist.
	 */
	private boolean mVisible = false;

	Bitmap mBitmap;
	
	private Bitmap avatarBitmap = null;
	private Bitmap avatarBitmapBg=null;
	public Bitmap mLuckBtmap;
	

	public Page(int x, int y, int pageIndex) {
		// init also measures names with this paint, so a change to its text size alters both the
		// layout and the drawing.
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(12);
		mPaint.setColor(Color.WHITE);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		setPosition(x, y);
		mPageIndex = pageIndex;
		
		mLuckBtmap = getBmp(R.drawable.luck_bar_p);
		avatarBitmapBg = getBmp(R.drawable.lava_bg);

	}
	
	public void setLoveAvatarBitmap(Bitmap avatar){
		avatarBitmap=avatar;
	}
	
	/**
	 * Rebuilds mFishes from the string maps. If either fish cannot be created, the list is emptied
	 * and the method returns, so no fish are drawn. Numbers are read with parseInt and parseLong,
	 * so a missing or non-numeric value throws.
	 */
	private void init() {
		synchronized (this) {
			mFishes.clear();

			if (mMyFish != null) {
				System.out.println("fishType is =============== "
						+ (Integer.parseInt(mMyFish.get("fishtype")) - 1));
				System.out.println("fishStage is ============== "
						+ (Integer.parseInt(mMyFish.get("growstage"))));
				// The stored fish type is one-based; CreateFish receives it minus one.
				Fish fish = GameView.CreateFish(
						Integer.parseInt(mMyFish.get("fishtype")) - 1,
						Integer.parseInt(mMyFish.get("growstage")),
						mMyFish.get("oid"), mX);
				if (fish == null) {
					mFishes.clear();
					return;
				} else {
					// Keeps the fish on this page: x runs from the page origin to one screen width
					// minus the fish width, and y from 110 to 50 above the bottom.
					fish.setValidRect(mX, 110, mX + SCREEN_WIDTH - fish.width,
							SCREEN_HEIGHT - 50);
					fish.mCreateTime = Long.parseLong(mMyFish.get("createtime"));
					// An absent or empty last-angry time falls back to the current time.
					if (mMyFish.get("lastangry") != null && !mMyFish.get("lastangry").equals("")) {
						fish.mAngryTime = Long.parseLong(mMyFish
								.get("lastangry"));
					} else {
						fish.mAngryTime = Util.getSystemTime();
					}
					
					if (mMyFish.get("angry").equals("1")) {
						fish.mAngry = true;
					} else {
						fish.mAngry = false;
					}
					fish.mAddLove = Long.parseLong(mMyFish.get("lastaddlove"));
					// A stored last-add-love of zero is replaced by the current time.
					if (fish.mAddLove == 0) {
						fish.mAddLove = Util.getSystemTime();
					} 
					fish.loveId = mMyFish.get("loveid");
					fish.loveLevel = Integer.parseInt(mMyFish.get("lovevalue"));
					fish.loverId = Integer.parseInt(mMyFish.get("loverid"));
					fish.luck = mMyFish.get("luck");
					fish.name = mMyFish.get("name");
					mMyFishName = fish.name;
					// Centres the name in the left half of the panel: with a 200-wide panel and a
					// 40-wide name, x = left + (100 - 40) / 2 = left + 30.
					mMyFishNamePos.x = mInfoPos.left
							+ (mInfoPos.width() / 2 - (int) mPaint
									.measureText(fish.name)) / 2;
					mMyFishNamePos.y = mInfoPos.top + 17;
					mFishes.add(fish);
					// Right-aligns text such as "80/150", 12 pixels in from the panel's right
					// edge.
					mProcessValuePos.x = mInfoPos.right
							- (int) mPaint.measureText(fish.loveLevel + "/"
									+ 150) - 12;
					mProcessValuePos.y = mInfoPos.bottom - 10;
					mProcessBar.setProcess(Integer.parseInt(mMyFish
							.get("lovevalue")));
					mLuckBar.setProcess(Integer.parseInt(mMyFish
							.get("luck")));
				}
			}

			if (mFrFish != null) {
				Fish fish = GameView.CreateFish(
						Integer.parseInt(mFrFish.get("fishtype")) - 1,
						Integer.parseInt(mFrFish.get("growstage")),
						mFrFish.get("oid"), mX);
				if (fish == null) {
					mFishes.clear();
					return;
				} else {
					fish.setValidRect(mX, 110, mX + SCREEN_WIDTH - fish.width,
							SCREEN_HEIGHT - 50);
					fish.loveId = mFrFish.get("loveid");
					fish.loveLevel = Integer.parseInt(mFrFish.get("lovevalue"));
					fish.loverId = Integer.parseInt(mFrFish.get("loverid"));
					fish.ownerid = mFrFish.get("ownerid");
					fish.name = mFrFish.get("name");
					mFrFishName = fish.name;
					// Same centring in the right half: left + 100 + 30 for the example above.
					mFrFishNamePos.x = mInfoPos.left
							+ mInfoPos.width()
							/ 2
							+ (mInfoPos.width() / 2 - (int) mPaint
									.measureText(fish.name)) / 2;
					mFrFishNamePos.y = mInfoPos.top + 17;
					mFishes.add(fish);
				}
			}
		}
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setData(HashMap<Integer, Bitmap> bmpMap,
			HashMap<String, String> myFish, HashMap<String, String> frFish) {
		// The order matters. mBmpMap must be set before getBGBmp runs, and the panel rectangle
		// before the love bar placed from its left edge. Both bars must exist before init sets
		// their values.
		mBmpMap = bmpMap;
		mPbBgBmp = getBGBmp(R.drawable.love_pb_bg);
		mPbMap.put(1,
				getBGBmp(R.drawable.love_pbpos_left));
		mPbMap.put(3, getBGBmp(R.drawable.love_pbpos_right));
		mPbMap.put(2,
				getBGBmp(R.drawable.love_pbpos_center));
		// mInfoPos and mInfoClip are sized from the love panel; mW and mH are overwritten by the
		// luck bar below.
		mW = mPbBgBmp.getWidth();
		mH = mPbBgBmp.getHeight();
		mInfoPos.set(mX + (GameView.SCREEN_WIDTH - mW) / 2, 0,
				mX + (GameView.SCREEN_WIDTH - mW) / 2 + mW, mH);
		mInfoClip.set(0, 0, mW, mH);

		// Love bar with a maximum of 150, placed 18 pixels inside the panel at y 27.
		mProcessBar = new ProcessBar(mPbMap, mInfoPos.left + 18, 27, 175, 6);
		mProcessBar.setMax(150);
		
		
		mPbBgBmp = getBGBmp(R.drawable.luck_bar_bg);
		mPbMap.put(1,
				getBGBmp(R.drawable.luck_bar_down));
		mPbMap.put(3, getBGBmp(R.drawable.luck_bar_up));
		mPbMap.put(2,
				getBGBmp(R.drawable.luck_bar2));
		mW = mPbBgBmp.getWidth();
		mH = mPbBgBmp.getHeight();
		
		// Luck bar with a maximum of 100, at the page's left edge, 180 pixels above the bottom.
		mLuckBar=new ProcessBar(mPbMap, mX+15, SCREEN_HEIGHT-180, 7,100);
		mLuckBar.setMode(0);
		mLuckBar.setBg(mPbBgBmp);
		mLuckBar.setMax(100);
		
		//restore the love info background.
		mPbBgBmp = getBGBmp(R.drawable.love_pb_bg);
		
		mMyFish = myFish;
		mFrFish = frFish;
		mVisible = true;
		init();
	}
	
	
	//draw the love page items.
	public void doDraw(Canvas canvas) {
		// Nothing is drawn before setData. The overlay comes last, so it sits above the fish and
		// the bars.
		if (!mVisible)
			return;
		drawFish(canvas);
		drawInfo(canvas);
		drawProcessBar(canvas);	
		if(!this.end)
		{
			drawAction(canvas);
		}	
	}
	

	
	//draw the fishes and the lover's avatar.
	public void drawFish(Canvas canvas) {
		synchronized (this) {

			long time = System.currentTimeMillis();
			if (mFishes.size() > 0) {
				for (int i = 0; i < mFishes.size(); i++) {
					Fish fish = mFishes.get(i);
					// A fish that has reached its target is switched back to free mode.
					if (fish.checkTargetPos()) {
						fish.doFreeMode();
					}
					// Movement and animation advance at most once per 40 ms per fish, while
					// drawing happens on every call.
					if (time - fish.mLastMoveTime > 40) {
						fish.mLastMoveTime = time;
						fish.doMove();
						fish.nextFrame();
					}
					
					fish.doDraw(canvas);
					// Only the first fish shows its angry mark.
					if ( (i== 0) && fish.mAngry) {
						fish.doDrawAngry(canvas);
					}
					//draw avatar.
					if( (i== 1) && (avatarBitmap != null) ) {
						// Avatar above the second fish: a 50x55 frame ending at the fish's top,
						// with the 48x48 avatar inset one pixel at each side and ending 7 pixels
						// higher.
						aRectb.set(fish.curPos.x + fish.width / 2 -25, fish.curPos.y - 55, fish.curPos.x + fish.width / 2 + 25, 
								fish.curPos.y);
								aRect.set(fish.curPos.x + fish.width / 2 -24, fish.curPos.y-55, fish.curPos.x + fish.width / 2 + 24,
										fish.curPos.y - 7);
						
						canvas.drawBitmap(avatarBitmapBg,null,aRectb, null);
						canvas.drawBitmap(avatarBitmap,null,aRect, null);	
					}							
				}
			}
		}
	}

	
	/**
	 * Reused on every drawFish for the avatar and its frame.
	 */
	public Rect aRect = new Rect();
	public Rect aRectb = new Rect();
	
	
	public void drawProcessBar(Canvas canvas) {
		mProcessBar.doDraw(canvas);
		mLuckBar.doDraw(canvas);
		// The luck icon is placed from getX(), so it follows the drag offset just as the bars do.
		canvas.drawBitmap(mLuckBtmap, this.getX()+6,SCREEN_HEIGHT-70, null);
	}

	public void drawInfo(Canvas canvas) {
		canvas.drawBitmap(mPbBgBmp, mInfoClip, mInfoPos, null);
		// The love value text needs a first fish; the names and positions come from init.
		if(this.mFishes != null && this.mFishes.size() > 0) {
			Fish mFish = this.mFishes.get(0);
			canvas.drawText(mFish.loveLevel + "/" + 150, mProcessValuePos.x,
					mProcessValuePos.y, mPaint);
			canvas.drawText(mMyFishName, mMyFishNamePos.x, mMyFishNamePos.y,
					mPaint);
			canvas.drawText(mFrFishName, mFrFishNamePos.x, mFrFishNamePos.y,
					mPaint);
		}
	}

	public void moveBy(int dx) {
		// Offsets add up: drags of 30 and then -10 leave mDx at 20.
		mDx += dx;
		moveFishBy(dx);
		moveInfoBy(dx);
		moveProcessBarBy(dx);
	}

	/**
	 * Everything is moved back by the summed mDx before it is cleared; clearing it first would
	 * make the undo do nothing.
	 */
	public void moveBack() {
		moveFishBack();
		moveInfoBack();
		moveProcessBarBack();
		mDx = 0;
	}

	private void moveProcessBarBack() {
		mProcessBar.offset(-mDx);
		mLuckBar.offset(-mDx);
	}

	private void moveProcessBarBy(int dx) {
		mProcessBar.offset(dx);		
		mLuckBar.offset(dx);
	}

	private void moveInfoBack() {
		mInfoPos.offset(-mDx, 0);
		mProcessValuePos.offset(-mDx, 0);
		mMyFishNamePos.offset(-mDx, 0);
		mFrFishNamePos.offset(-mDx, 0);
	}

	private void moveInfoBy(int dx) {
		mInfoPos.offset(dx, 0);
		mProcessValuePos.offset(dx, 0);
		mMyFishNamePos.offset(dx, 0);
		mFrFishNamePos.offset(dx, 0);
	}

	private void moveFishBack() {
		for (Fish fish : mFishes) {
			fish.moveBy(-mDx);
		}
	}

	private void moveFishBy(int dx) {
		for (Fish fish : mFishes) {
			fish.moveBy(dx);
		}
	}

	public void setPosition(int x, int y) {
		mX = x;
		mY = y;
	}

	public void resetDx() {
		// Clears the offset without moving anything, so the current positions become the new base.
		mDx = 0;
	}

	public int getX() {
		return mX + mDx;
	}

	public void setPageIndex(int index) {
		mPageIndex = index;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	/**
	 * preparation before action
	 */
	public void preparation() {
		// Mode 0 or an unknown mode does nothing.
		switch (mMode) {
		case Page.MODE_KISS:
			preparationKiss();
			break;
		case Page.MODE_FLOWER:
			preparationFlower();
			break;
		case Page.MODE_STAR:
			preparationStar();
			break;

		default:
			break;
		}
	}

	/**
	 * Check for readiness before action
	 * 
	 * @return
	 */
	public boolean ready() {
		// Returns false for mode 0. The per-mode checks also keep retargeting fish that have not
		// arrived.
		boolean flag = false;
		switch (mMode) {
		case Page.MODE_KISS:
			flag = readyKiss();
			break;
		case Page.MODE_FLOWER:
			flag = readyFlower();
			break;
		case Page.MODE_STAR:
			flag = readyStar();
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * start of action
	 * 
	 * @return
	 */
	public boolean toAction() {
		// Each call is one animation frame. An action lasts 60 frames for kiss, 30 for flower and
		// 60 for star; in mode 0, comp stays 0, so the first call ends at once. The first four
		// calls (mNum 1 to 4) also re-run the mode's preparation.
		end = false;
		int comp = 0;
		switch (mMode) {
		case Page.MODE_KISS:
			comp = 60;
			break;
		case Page.MODE_FLOWER:
			comp = 30;
			break;
		case Page.MODE_STAR:
			comp = 60;
			break;
		default:
			break;
		}
		mNum++;
		if (mNum < 5) {
			preparation();
		} 
		// At the end the counter, mode and star points are reset, the action bitmaps are freed,
		// and true is returned.
		if (mNum >= comp) {
			if (points != null) {
				points = null;
			}
			mNum = 0;
			end = true;
			mMode = 0;
			release();
		}
		return end;
	}

	private void release() {
		// Recycles each cached bitmap not already recycled, then empties the cache so that getBmp
		// decodes afresh next time.
		Iterator<Integer> it = mBitmaps.keySet().iterator();
		int index = 0;
		while (it.hasNext()) {
			index = it.next();
			if (!mBitmaps.get(index).isRecycled()) {
				mBitmaps.get(index).recycle();
			}
		}
		mBitmaps.clear();
	}

	/**
	 * draw action by different mode
	 * 
	 * @param canvas
	 */
	public void drawAction(Canvas canvas) {
		switch (mMode) {
		case Page.MODE_KISS:
			drawKiss(canvas);
			break;
		case Page.MODE_FLOWER:
			drawFlower(canvas);
			break;
		case Page.MODE_STAR:
			drawStar(canvas);
			break;
		default:
			break;
		}
	}

	// <--------------------------------------- kiss actions
	// ( START )------------------------------->
	/**
	 * start kiss action, all fish was moved to one position
	 */
	private void preparationKiss() {
		// Both fish meet at their average y, raised to at least SCREEN_HEIGHT / 4, and end one
		// fish width wm apart. The right-hand fish gets direction 4 and the left-hand one gets 2.
		Fish fish0 = mFishes.get(0);
		Fish fish1 = mFishes.get(1);
		Point pos0 = mFishes.get(0).getCurPos();
		Point pos1 = mFishes.get(1).getCurPos();
		int wm = fish0.getFishRect().width();
		int y = (pos0.y + pos1.y) / 2;
		if (y < SCREEN_HEIGHT / 4) {
			y = SCREEN_HEIGHT / 4;
		}
		// Far apart: at x 300 and 100 with wm 50, each moves (300 - 100 - 50) / 2 = 75, to 225 and
		// 175.
		if (Math.abs(pos0.x - pos1.x) > wm) {// when fish0 not with fish1
			if (pos0.x > pos1.x) {
				mFishes.get(0).setDirection(4);
				mFishes.get(0).setTargetPos(
						pos0.x - (pos0.x - pos1.x - wm) / 2, y);
				mFishes.get(1).setDirection(2);
				mFishes.get(1).setTargetPos(
						pos1.x + (pos0.x - pos1.x - wm) / 2, y);
			} else {
				mFishes.get(1).setDirection(4);
				mFishes.get(1).setTargetPos(
						pos1.x - (pos1.x - pos0.x - wm) / 2, y);
				mFishes.get(0).setDirection(2);
				mFishes.get(0).setTargetPos(
						pos0.x + (pos1.x - pos0.x - wm) / 2, y);
			}
		} else if (Math.abs(pos0.x - pos1.x) <= wm) {// when fish0 with fish1
			// Overlapping: at x 120 and 100 with wm 50, each moves (100 - 120 + 50) / 2 = 15 away,
			// to 135 and 85.
			if (pos0.x > pos1.x) {
				mFishes.get(0).setDirection(4);
				mFishes.get(0).setTargetPos(
						pos0.x + (pos1.x - pos0.x + wm) / 2, y);
				mFishes.get(1).setDirection(2);
				mFishes.get(1).setTargetPos(
						pos1.x - (pos1.x - pos0.x + wm) / 2, y);
			} else {
				mFishes.get(1).setDirection(4);
				mFishes.get(1).setTargetPos(
						pos1.x + (pos0.x - pos1.x + wm) / 2, y);
				mFishes.get(0).setDirection(2);
				mFishes.get(0).setTargetPos(
						pos0.x - (pos0.x - pos1.x + wm) / 2, y);
			}
		}

	}

	/**
	 * whether all fish reach the end position
	 * 
	 * @return
	 */
	private boolean reachTarget() {
		// Needs two fish; true only when both report their target reached.
		boolean flag = false;
		Fish fish0 = mFishes.get(0);
		Fish fish1 = mFishes.get(1);
		if (fish0.checkTargetPos() && fish1.checkTargetPos()) {
			flag = true;
		}
		return flag;
	}

	private boolean readyKiss() {
		boolean flag = false;
		if (!reachTarget()) {// check if reach target
			// Until both fish arrive, targets are recomputed only when getSystemTime() % 1000 is
			// below 50, not on every poll.
			if (Util.getSystemTime() % 1000 < 50) {
				preparationKiss();
			}
			flag = false;
		} else {
			// After arrival, the animation anchors on the fish with the larger x.
			if (mFishes.get(0).getCurPos().x > mFishes.get(1).getCurPos().x) {
				mCurPos.set(mFishes.get(0).getCurPos().x, mFishes.get(0)
						.getCurPos().y);
			} else {
				mCurPos.set(mFishes.get(1).getCurPos().x, mFishes.get(1)
						.getCurPos().y);
			}
			flag = true;
		}
		return flag;
	}

	private void drawKiss(Canvas canvas) {
		mBitmap = Page.this.getBmp(R.drawable.love_action1);

		// Sheet of 5 by 6 cells. Index (mNum + 1) / 2 changes every two frames and runs 1 to 30
		// for mNum 1 to 59. The sprite's bottom sits on the anchor y, and it starts a third of a
		// cell left of the anchor x. Each frame also sleeps 10 ms.
		int w = mBitmap.getWidth() / 5;
		int h = mBitmap.getHeight() / 6;
		int startx = mCurPos.x;
		int starty = mCurPos.y;
		mSrc.set(Util.getRect(mBitmap, 5, 6, (mNum + 1) / 2));
		mDst.set(startx - w / 3, starty - h, startx + w * 2 / 3, starty);
		canvas.drawBitmap(mBitmap, mSrc, mDst, new Paint());
		try {
			Thread.sleep(10);
		} catch (Exception e) {
		}

	}

	// <--------------------------------------- kiss actions ( END
	// )------------------------------->

	public void drawDrawer(Canvas c, int mX) {
		// The mX parameter hides the field. From 56 up, the whole bar is drawn at mX - 48, y 251.
		// Below 56, four slices are placed side by side from x 10 to 152, with the source pieces
		// 12-60 and 60-82 swapped. Needs the cache from setData.
		mBitmap = getBGBmp(R.drawable.btnbarbg);
		if (mX >= 56) {
			c.drawBitmap(mBitmap, mX - 48, 251, null);
		} else {
			c.drawBitmap(mBitmap, new Rect(0, 0, 12, 47), new Rect(10, 215,
					22, 262), null);
			c.drawBitmap(mBitmap, new Rect(60, 0, 82, 47), new Rect(22, 215,
					44, 262), null);
			c.drawBitmap(mBitmap, new Rect(12, 0, 60, 47), new Rect(44, 215,
					92, 262), null);
			c.drawBitmap(mBitmap, new Rect(82, 0, 142, 47), new Rect(92, 215,
					152, 262), null);
		}
	}

	// <--------------------------------------- flower actions (
	// START)------------------------------->
	/**
	 * the range of flower area
	 * 
	 * @param point
	 * @return
	 */
	private boolean isScope(Point point) {
		// Fixed screen box, x 120..340 and y 120..220 with edges included; the target (230, 170)
		// used below is its centre.
		int x = point.x;
		int y = point.y;
		int left = 120;
		int top = 120;
		int right = 340;
		int bottom = 220;
		if (x <= right && x >= left && y <= bottom && y >= top) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * start flower action, all fish was moved to one position
	 */
	private void preparationFlower() {
		// Only fish outside the box get a new target.
		if (!isScope(mFishes.get(0).getCurPos())) {
			mFishes.get(0).setTargetPos(230, 170);
		}
		if (!isScope(mFishes.get(1).getCurPos())) {
			mFishes.get(1).setTargetPos(230, 170);
		}
	}

	/**
	 * whether all fish reach the flower range
	 * 
	 * @return
	 */
	private boolean readyFlower() {
		// Retargets on every poll until both fish are inside.
		boolean flag = false;
		if (isScope(mFishes.get(0).getCurPos())
				&& isScope(mFishes.get(1).getCurPos())) {
			flag = true;
		} else {
			preparationFlower();
			flag = false;
		}
		return flag;
	}

	private void drawFlower(Canvas canvas) {
		mBitmap = Page.this.getBmp(R.drawable.love_action2);
		// 2 by 2 sheet. mNum % 4 + 1 cycles 1, 2, 3, 4, and one cell is drawn at fixed (50, 20),
		// regardless of the page offset.
		int w = mBitmap.getWidth() / 2;
		int h = mBitmap.getHeight() / 2;
		mSrc.set(Util.getRect(mBitmap, 2, 2, (mNum % 4 + 1)));
		mDst.set(50, 20, 50 + w, 20 + h);
		canvas.drawBitmap(mBitmap, mSrc, mDst, new Paint());
		try {
			Thread.sleep(10);
		} catch (Exception e) {
		}
	}

	// <--------------------------------------- flower actions( END
	// )--------------------------------->
	
	// <-------------------------------------- star actions( START ) ------------------------>
	private void preparationStar() {
		// Same box and target as the flower action.
		if (!isScope(mFishes.get(0).getCurPos())) {
			mFishes.get(0).setTargetPos(230, 170);
		}
		if (!isScope(mFishes.get(1).getCurPos())) {
			mFishes.get(1).setTargetPos(230, 170);
		}
	}

	/**
	 * whether all fish reach the flower range
	 * 
	 * @return
	 */
	private boolean readyStar() {
		boolean flag = false;
		if (isScope(mFishes.get(0).getCurPos())
				&& isScope(mFishes.get(1).getCurPos())) {
			flag = true;
		} else {
			// Calls preparationFlower, whose body matches preparationStar.
			preparationFlower();
			flag = false;
		}
		return flag;
	}
	
	private Point getPoint(){
		// x in 0..419 and y in 0..279.
		return new Point(new Random().nextInt(420), new Random().nextInt(280));
	}
	
	private void drawStar(Canvas canvas) {
		// The points are made once per action; toAction nulls them at the end, so the next star
		// action gets new ones.
		if (points == null) {
			points = new ArrayList<Point>();
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
			points.add(getPoint());
		}
		mBitmap = Page.this.getBmp(R.drawable.love_action3_1);
		// Each strip holds 20 frames side by side; frame mNum / 3 runs 0 to 19 for mNum 1 to 59.
		// Each strip is drawn at four points: 0-3, 4-7 and 8-11.
		int w = mBitmap.getWidth() / 20;
		int h = mBitmap.getHeight();
		mSrc.set(mNum / 3 * w, 0, (mNum / 3 + 1) * w, h);
		for (int i = 0; i < 4; i++) {
			Point point = points.get(i);
			mDst.set(point.x, point.y, point.x + w, point.y + h);
			canvas.drawBitmap(mBitmap, mSrc, mDst, new Paint());
		}
		
		mBitmap = Page.this.getBmp(R.drawable.love_action3_2);
		w = mBitmap.getWidth() / 20;
		h = mBitmap.getHeight();
		mSrc.set(mNum / 3 * w, 0, (mNum / 3 + 1) * w, h);
		for (int i = 4; i < 8; i++) {
			Point point = points.get(i);
			mDst.set(point.x, point.y, point.x + w, point.y + h);
			canvas.drawBitmap(mBitmap, mSrc, mDst, new Paint());
		}
		
		mBitmap = Page.this.getBmp(R.drawable.love_action3_3);
		w = mBitmap.getWidth() / 20;
		h = mBitmap.getHeight();
		mSrc.set(mNum / 3 * w, 0, (mNum / 3 + 1) * w, h);
		for (int i = 8; i < 12; i++) {
			Point point = points.get(i);
			mDst.set(point.x, point.y, point.x + w, point.y + h);
			canvas.drawBitmap(mBitmap, mSrc, mDst, new Paint());
		}
		
		
	}

	// <-------------------------------------- star actions( END ) ------------------------>
	
	
	private Bitmap getBmp(int id) {
		Bitmap bitmap;
		// On a miss it decodes twice, caching one copy and returning the other, so release() does
		// not recycle that caller's bitmap. The constructor's two calls are such misses.
		if (mBitmaps.get(id) == null) {
			mBitmaps.put(id, BitmapFactory.decodeResource(GameView.mRes, id));
			bitmap = BitmapFactory.decodeResource(GameView.mRes, id);
		} else {
			bitmap = mBitmaps.get(id);
		}
		return bitmap;
	}

	private Bitmap getBGBmp(int res) {
		Bitmap bitmap;
		// Decodes once into the shared mBmpMap and returns that same object; setData must have set
		// mBmpMap first.
		if (mBmpMap.get(res) == null) {
			mBmpMap.put(res, BitmapFactory.decodeResource(GameView.mRes, res));
			bitmap = mBmpMap.get(res);
		} else {
			bitmap = mBmpMap.get(res);
		}
		return bitmap;
	}
	
	
	

}
