/*
 * Draws a three-piece progress bar from bitmaps stored under keys 1, 2 and 3, with an optional
 * head image. It lays out horizontally (orientation 1, the default) or vertically growing upward
 * (0). The rectangles are rebuilt from the current position and progress on every draw, so
 * setProgress, setY and offsetX take effect on the next frame, and progress stays clamped to
 * [minValue, maxValue].
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.HashMap;

public class ProgressBar2 {
	private Bitmap headBitmap;
	private Bitmap startIcon;
	private Bitmap barIcon;
	private Bitmap endIcon;
	private HashMap bitmaps;
	private int x;
	private int y;
	private int iconWidth;
	private int iconHeight;
	private int barWidth;
	private int barHeight;
	private int totalWidth;
	private int totalHeight;

	private int orientation = 1;
	private int progress=0;
	private int maxValue = 100;
	private int minValue = 0;
	private Rect headRect = new Rect();
	private Rect barRect = new Rect();
	private Rect fillRect = new Rect();
	private Rect tailRect = new Rect();
	private int headHeight=0;
	

	/**
	 * The map needs Integer keys 1, 2 and 3 mapped to bitmaps, and the sizes of bitmaps 1 and 2
	 * are read here. width and height give the full length of the bar along each axis.
	 */
	public ProgressBar2(HashMap map, int left, int top,int width,int height) {
		x = left;
		y = top;
		bitmaps = map;
		iconWidth=((Bitmap)bitmaps.get(1)).getWidth();
		iconHeight=((Bitmap)bitmaps.get(1)).getHeight();
		barWidth=((Bitmap)bitmaps.get(2)).getWidth();
		barHeight=((Bitmap)bitmaps.get(2)).getHeight();

		totalWidth=width;
		totalHeight=height;
		layoutParts();
	}

	/**
	 * Bitmap 2 is stretched over the growing fill, bitmap 1 is drawn as the leading cap, and
	 * bitmap 3 as the trailing cap.
	 */
	private void layoutParts() { // 布局，布置几个局部

		// 2-bar(front)
		startIcon = (Bitmap) bitmaps.get(2);

		// 1-bar(poor)
		barIcon = (Bitmap) bitmaps.get(1);

		// 3-bar(over)
		endIcon = (Bitmap) bitmaps.get(3);

		updateRects();
	}

	private void updateRects() {
		if (orientation == 0){
			barRect.set(x, y+headHeight-iconHeight, x + iconWidth, y + headHeight);
			// barWidth is reused here as the fill length, replacing the bitmap width read in the
			// constructor. For example, totalHeight 200, iconHeight 20 and progress 50 of a 0..100
			// range give (200 - 40) * 50 / 100 = 80 pixels, stacked upward from the cap under the
			// head.
			barWidth=(int)((totalHeight-2.0*iconHeight) * progress/(float)(maxValue-minValue));
			
			fillRect.set(x, barRect.top-barWidth, x + iconWidth, barRect.top);
			tailRect.set(x, fillRect.top-iconHeight, x + iconWidth, fillRect.top);
			// The vertical layout reads headBitmap, so setHeadBitmap must be called before drawing
			// with orientation 0.
			headRect.set(x, y, x+headBitmap.getWidth(), y+headHeight);
		}
		else{
			barRect.set(x, y, x + iconHeight, y + iconHeight);
			// This uses integer arithmetic. For example, totalWidth 300, iconWidth 20 and progress
			// 25 of 100 give 260 * 25 / 100 = 65. The leading cap is an iconHeight square at (x,
			// y), and the fill starts at its right edge.
			barWidth=(totalWidth-2*iconWidth)*progress / (maxValue - minValue);
			fillRect.set(barRect.right, y, barRect.right+barWidth, y + barHeight);
			tailRect.set(fillRect.right, y, fillRect.right+iconHeight, y + iconHeight);
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setOrientation(int orient) {
		orientation = orient;
	}

	/**
	 * Rejecting min >= max keeps the range used as a divisor in updateRects above zero.
	 */
	public void setRange(int min, int max) {
		if (min >= max) {
			throw new IllegalArgumentException("max must greater than min");
		}
		minValue = min;
		maxValue = max;
	}

	public void setHeadBitmap(Bitmap bmp) {
		headBitmap = bmp;
		headHeight=headBitmap.getHeight();
		headRect.set(x, y, x+headBitmap.getWidth(), y+headHeight);
		updateRects();
	}

	public void draw(Canvas canvas) {
		updateRects();
		if (headBitmap != null) {
			canvas.drawBitmap(headBitmap, null, headRect, null);
		}

		canvas.drawBitmap(barIcon, null, barRect, null);
		canvas.drawBitmap(startIcon, null, fillRect, null);
		canvas.drawBitmap(endIcon, null, tailRect, null);
	}
	  long lastTime=ImageUtils.currentTimeMillis();
	public void setProgress(int value) { // 设置进度条进度
		Log.e("1233", "process__"+ value+":"+(lastTime-ImageUtils.currentTimeMillis()));
		lastTime=ImageUtils.currentTimeMillis();
		// Clamps the value to the range. In 0..100, 150 becomes 100 and -5 becomes 0.
		if (value < minValue) {
			progress = minValue;
		} else if (value < maxValue) {
			progress = value;
		} else {
			progress = maxValue;
		}
	}

	/**
	 * Both setters go through setRange, so a new bound that is not beyond the other one throws
	 * IllegalArgumentException.
	 */
	public void setMaxValue(int max) {
		setRange(minValue, max);
	}

	public void setMinValue(int min) {
		setRange(min, maxValue);
	}

	// 设置Y方向方块布局位置
	public void setY(int value) {
		y = value;
	}

	// X方向偏移布局位置
	public void offsetX(int dx) {
		x += dx;
	}
}
