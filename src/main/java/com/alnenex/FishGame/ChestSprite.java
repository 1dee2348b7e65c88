/*
 * Draws a chest pinned to the lower right of the screen whose fill grows as floating sprites add
 * their speed to progress. The bitmap is a strip of four frames, and the strip is chosen by
 * comparing maxProgress with the thresholds in ShopItem.goodsTable rows 8 and 9, column 3.
 * updateSprite must run before updateFrameIndex because frameWidth comes from the bitmap. Bitmaps
 * are cached per resource id in a static map that all instances share.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Iterator;

public class ChestSprite {

	/**
	 * Read from GameView's static screen size when the object is built, so the screen size must be
	 * set before any chest is created.
	 */
	public int x = GameView.screenWidth - 120;
	public int y = GameView.screenHeight - 110;
	public int frameWidth;
	public int frameHeight;
	public int frameIndex = 0;
	public int progress = 0;
	public int maxProgress = 1500;
	public boolean opened = false;
	public ShopItem reward = null;
	int rewardCount = 0;
	private Context context;
	private Rect destRect;
	private Rect srcRect;
	private Bitmap bitmap;
	static int instances = 0;

	public ChestSprite(Context context) {
		this.context = context;
		srcRect = new Rect();
		destRect = new Rect();
		updateSprite();
		updateFrameIndex();
	}

	public static final HashMap bitmapCache = new HashMap();

	private Bitmap loadBitmap(int id) {
		Bitmap bitBg = null;

		if (bitmapCache.get(id) == null) {
			bitmapCache.put(id, BitmapFactory.decodeResource(GameView.resources, id));
			bitBg = BitmapFactory.decodeResource(GameView.resources, id);
		} else {
			bitBg = (Bitmap) bitmapCache.get(id);
		}

		return bitBg;
	}

	private void releaseBitmaps() {

		Iterator itbgm = bitmapCache.keySet().iterator();
		Bitmap bgBitmap = null;
		while (itbgm.hasNext()) {
			bgBitmap = (Bitmap) bitmapCache.get(itbgm.next());
		}
	}

	public void updateSprite() {
		// The three branches cover every value: below row 8 gives box1, below row 9 gives box2,
		// and anything else gives box3.
		if (maxProgress < Integer.parseInt(ShopItem.goodsTable[8][3])) {
			bitmap = loadBitmap(R.drawable.box1);
		} else if (maxProgress < Integer.parseInt(ShopItem.goodsTable[9][3])) {
			bitmap = loadBitmap(R.drawable.box2);
		}else if (maxProgress >= Integer.parseInt(ShopItem.goodsTable[9][3])) {
			bitmap = loadBitmap(R.drawable.box3);
		}

		// One frame is a quarter of the strip's width, so a 400 px strip gives 100 px frames.
		frameWidth = bitmap.getWidth() / 4;
		frameHeight = bitmap.getHeight();

		destRect.set(x, y, x + frameWidth, y + frameHeight);
		srcRect.set(frameIndex * frameWidth, 0, frameIndex * frameWidth
				+ frameWidth, frameHeight);
		this.releaseBitmaps();
	}

	public void draw(Canvas cv) {
		cv.drawBitmap(bitmap, srcRect, destRect, null);
	}

	public void addProgress(FloatingSprite sprite) {
		// Progress is capped at maxProgress, so the last frame is reached exactly at the cap.
		progress += sprite.speed;
		if (progress > maxProgress)
			progress = maxProgress;
	}

	/**
	 * Uses the opened argument, not the field, and unboxing throws if it is null. The first 10 px
	 * on the left do not count as a hit, and every edge test is strict.
	 */
	public boolean hitTest(MotionEvent event, Boolean opened) {
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		return (!opened && touchX < (x + frameWidth) && touchX > x + 10)
				&& (touchY < (y + frameHeight) && touchY > y);
	}

	public void updateFrameIndex() {
		// With maxProgress 1500: progress 0 gives frame 0, 1 to 750 give frame 1, 751 to 1499 give
		// frame 2, and 1500 gives frame 3.
		if (progress == 0) frameIndex = 0;
		else if (progress <= maxProgress / 2) frameIndex = 1;
		else if (progress < maxProgress) frameIndex = 2;
		else if (progress == maxProgress) frameIndex = 3;
		srcRect.set(frameIndex * frameWidth, 0, frameIndex * frameWidth
				+ frameWidth, frameHeight);
	}
}
