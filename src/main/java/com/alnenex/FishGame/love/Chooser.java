/*
 * Shows a vertically scrolling column of fish records inside a framed selection box and snaps the
 * fish nearest the box centre as the chosen one. setData builds one Fish per record, because the
 * constructor leaves the list empty. Drags go through doTouch to moveFishes, which shifts every
 * fish and shows the second background frame. Release, a touch outside mValidRect, or three
 * seconds without movement (checked by forceBack on each draw) run selectFish, which aligns the
 * nearest fish, records its index and shows the first frame.
 */
package com.alnenex.FishGame.love;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.ShopView;

import java.util.ArrayList;
import java.util.HashMap;

public class Chooser {
	private static final String TAG = "Chooser";
	
	/**
	 * These values double as background frame numbers for goToAndStop: frame 1 after a snap, frame
	 * 2 while dragging.
	 */
	public static final int MODE_NORMAL    = 0;
	public static final int MODE_FLING_UP  = 1;
	public static final int MODE_FLING_DOWN = 2;

	private int mX, mY;
	private int mW = 138, mH = 200;

	private Rect  mValidRect = new Rect();  //画鱼的有效范围
	private Rect  mFishBgClip = new Rect(); //挑选鱼的框框剪切区
	private Rect  mFishBgPos = new Rect();  //挑选鱼的框框位置

	private Bitmap mFishBgBmp; //动画序列图

	private ArrayList<Fish> fishes = new ArrayList<Fish>();
	private HashMap<Integer, Bitmap> mBmpMap;
	private ArrayList<HashMap<String, String>> mData;
	
	/**
	 * Time of the last drag step; starting at 0 means the first visible draw snaps at once.
	 */
	private long mOldTime;
	private int  mOldY;
	private int  mTempY;
	private int  mIndex = 0;
	private Paint mPaint;

	private boolean mVisible;

	public Chooser(int x, int y, HashMap<Integer, Bitmap> bmpMap, ArrayList<HashMap<String, String>> data) {
		mX = x;
		mY = y;
		mBmpMap = bmpMap;
		mData = data;
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(14.0f);
		mPaint.setColor(Color.WHITE);
		
		mFishBgBmp = getBmp(R.drawable.love_fish_bg);
		
		// The background bitmap holds two frames side by side, so one frame is half its width; a
		// height of 100 gives mH = 50*3+10 = 160.
		mW = mFishBgBmp.getWidth()/2;
		mH = (mFishBgBmp.getHeight()/2)*3+10;
		
		mFishBgClip.set(0, 0, mFishBgBmp.getWidth()/2, mFishBgBmp.getHeight());
		mFishBgPos.set(mX, mY+mH/2-40, mX+mW, mY+mH/2-40+mFishBgBmp.getHeight());
		// Fish are clipped to this area and touches are accepted only inside it.
		mValidRect.set(mX, mY, mX+mW, mY+mH+60);
	}
	
	private void init() {
		fishes.clear();
		for ( int i=0; i<mData.size(); i++) {
			// Each fish sits mH/2 above the previous one: with mH 160, fish 0 starts at mY+80,
			// fish 1 at mY and fish 2 at mY-80.
			fishes.add(new Fish(mX, mY+mH*(1-i)/2, mData.get(i)));
		}
		if ( !fishes.isEmpty() ) {
			fishes.get(0).choosed = true;
		}
	}
	
	public void setData(HashMap<Integer, Bitmap> bmpMap, ArrayList<HashMap<String, String>> data) {
		mBmpMap = bmpMap;
		mData = data;
		fishes.clear();
		if ( mData != null ) {
			init();
		}
	}
	
	public void update() {
		forceBack();
	}
	
	public void goToAndStop(int frame) {
		// Any frame outside 1..2 falls back to the first.
		if ( frame<=2 && frame>=1) {
			int i = frame - 1;
			int w = mFishBgBmp.getWidth()/2;
			mFishBgClip.set(w*i, 0, w*(i+1), mFishBgBmp.getHeight());
		}
		else {
			int i = 0;
			int w = mFishBgBmp.getWidth()/2;
			mFishBgClip.set(w*i, 0, w*(i+1), mFishBgBmp.getHeight());
		}
	}
	
    public void doDraw(Canvas canvas) {
    	if ( mVisible ) {
    		synchronized (this) {
    			update();    			
    			canvas.drawBitmap(mFishBgBmp, mFishBgClip, mFishBgPos, mPaint);
    			drawFish(canvas);
    		}
    	}
	}

	public void drawFish(Canvas canvas) {
		canvas.save();
		// Clipping hides fish scrolled outside the valid area.
		canvas.clipRect(mValidRect);
		for (Fish fish : fishes) {
			fish.doDraw(canvas);
		}
		canvas.restore();
	}

	public void moveFishes(int dy) {
		// Clearing every chosen flag hides the labels while the column moves.
		goToAndStop(MODE_FLING_DOWN);
		for (Fish fish : fishes) {
			fish.choosed = false;
			fish.moveBy(dy);
		}
	}

	//判断Fish是否在框框内部（使Fish停到框框内部/框框的中心鱼）
	private void selectFish() {
		if (fishes.size() < 1)
			return;
		int rst = 0; //选择中心视角的Fish
		// Signed distance from the centre line mY+mH/2; the >= test lets a later fish win a tie,
		// so distances 30 and -30 select fish 1 and shift all by +30.
		int dst = fishes.get(0).y-mY-mH/2;
		for (int i=1; i<fishes.size();i++) {
			int temp = fishes.get(i).y-mY-mH/2;
			if (Math.abs(dst) >= Math.abs(temp)) {
				dst = temp;
				rst = i;
			}
		}
		// Shifting by -dst puts the winner exactly on the centre line, so later calls move
		// nothing.
		moveFishes(-dst);
		mIndex = rst;
		fishes.get(rst).choosed = true;
		goToAndStop(MODE_FLING_UP);
	}

	//控制Fish自动回到中心位置
	private void forceBack() {
		// Runs on every visible draw, so once three seconds pass the column keeps snapping until a
		// new drag refreshes mOldTime.
		if ( System.currentTimeMillis()-mOldTime > 3000 ) {
			selectFish();
		}
	}
	
    public void show() {
    	mVisible = true;
    }
    
    public void hide() {
    	mVisible = false;
    }
	
	private Bitmap getBmp(int id) {
		return mBmpMap.get(id);
	}
	
	private Bitmap getBmp(String id) {
		return mBmpMap.get(Integer.parseInt(id));
	}
	
	public boolean doTouch(MotionEvent event) {
		if ( mVisible ) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			// A touch outside the area snaps instead of scrolling.
			if (mValidRect.contains(x, y)) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mOldY = y;
					// Each move shifts by the change since the previous event, not since the
					// press.
					mTempY = y;
					return true;
				case MotionEvent.ACTION_MOVE:
					int dy = y - mTempY;
					moveFishes(dy);
					mTempY = y;
					mOldTime = System.currentTimeMillis();
					return true;
				case MotionEvent.ACTION_UP:
					selectFish();
					return true;						
				default:
					break;
				}
			} else {
				selectFish();
			}
		}
		return false;
	}
	
	public HashMap<String, String> getSelectedData() {
		// Returns null when no data is set or the index lies beyond the current list.
		if ( mData != null && mData.size()>mIndex ) {
			return mData.get(mIndex);	
		} else {
			return null;
		}
	}
	
	public int getSelectedIndex() {
		return mIndex;
	}
	
	private Bitmap getGenderBmp(String gender) {
		// Gender "0" picks the female icon; a value such as "1" picks the male one.
		if ( "0".endsWith(gender) ) {
			return getBmp(R.drawable.love_female);
		} else {
			return getBmp(R.drawable.love_male);
		}
	}
	
	class Fish {
		private int x, y;
		private int w, h;
		private int frames;     //x轴帧数
		private int hFrames;    //y轴帧数
		
		private Bitmap bmp;
		private Bitmap gender;
		private String id;
		private String name;
		private String owner;
		
		private Rect  fishClip = new Rect();
		private Rect  fishPos = new Rect();
		private Point namePos = new Point();
		private Point ownerPos = new Point();
		private boolean choosed;
		private int gw;
		
		public Fish(int x, int y, HashMap<String, String> data) {
			this.x = x + 7 + 15;
			this.y = y + 30;
			
			id = data.get("oid");
			name = data.get("name");
			owner = data.get("nickName");
			gender = getGenderBmp(data.get("gender"));
			// Every fish uses the sheet in the first row of ShopView.newGoodsResId; its second and
			// third values give columns and rows.
			bmp = BitmapFactory.decodeResource(GameView.mRes, ShopView.newGoodsResId[0][0]);
			int sx;
			int sy;
			frames  = ShopView.newGoodsResId[0][1];
			hFrames = ShopView.newGoodsResId[0][2];
			int index = Integer.parseInt(data.get("fishtype"));
			System.out.println("LOVE_FISH_TYPE ======= " + index);
			// Example: fishtype 205 gives (5*3)-2 = 13, fishtype 1007 gives 7.
			if ( index < 1000 ) {
				//1000以下的类型取每三帧中的第一帧
				index = (index%100)*3-2;
			} else {
				//1000及以上的类型直接按帧序号取图
				index = index - 1000;
			}
			// One-based column and row; with 4 columns, index 13 gives column 1, row 4.
			sx = (index-1)%frames + 1;
			sy = (index-1)/frames + 1;
			
			w = bmp.getWidth()/(frames);
			h = bmp.getHeight()/(hFrames);
			
			//根据文本长度来修正其显示位置
			int nw = (int)mPaint.measureText(name);
			gw = gender.getWidth() + 5;
			// Labels centre within mW at a fixed height near the box centre and are never moved by
			// moveBy, so they stay put while fish scroll.
			namePos.set((mW-nw-gw)/2 + x, mY+mH/2-20);
			int ow = (int)mPaint.measureText( owner==null ? name : owner );
			ownerPos.set((mW-ow)/2 + x, mY+mH/2-20);
			
			fishClip.set((sx-1)*w, (sy-1)*h, sx*w, sy*h);
			fishPos.set((mW-w)/2 + x, y, (mW-w)/2 + x + w, y + h);
		}
		
		public void moveBy(int dy) {
			y += dy;
			fishPos.offset(0, dy);
		}
		
		public void doDraw(Canvas canvas) {
			canvas.drawBitmap(bmp, fishClip, fishPos, null);
			if ( choosed ) {
				// With an owner, the owner line sits above the gender icon and name; without one
				// the icon and name move up.
				if ( owner != null ) {
					canvas.drawText(owner, ownerPos.x, ownerPos.y, mPaint);
					canvas.drawBitmap(gender, namePos.x, namePos.y+3, null);
					canvas.drawText(name, namePos.x + gw, namePos.y+15, mPaint);
				} else {
					canvas.drawBitmap(gender, namePos.x, namePos.y-2, null);
					canvas.drawText(name, namePos.x + gw, namePos.y+10, mPaint);
				}
			}
		}
	}
}
