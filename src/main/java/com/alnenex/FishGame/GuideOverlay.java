/*
 * Draws a tutorial tip box as a nine-slice image: initRects cuts the tip bitmap into a 3x3 grid of
 * source rectangles. setText and setPosition stretch the destination rectangles so that only the
 * middle row and column grow. setText wraps the message, sizes the box from its line count and
 * wrap length, and places buttons 28 and 30; setPosition moves that same layout. draw paints only
 * while visible. lines is assigned only in setText, so setText must run before draw is called
 * while visible.
 */
package com.alnenex.FishGame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 教程浮层 负责绘制游戏引导画面的一个浮层。
 * 这个浮层用在用户新手教程过程中，对用户进行引导。
 * 
 */
class GuideOverlay {
	private Rect srcTopLeft;
	private Rect srcLeftMid;
	private Rect srcBottomLeft;
	private Rect srcTopCenter;
	private Rect srcCenter;
	private Rect srcBottomCenter;
	private Rect srcTopRight;
	private Rect srcRightMid;
	private Rect srcBottomRight;
	private Rect dstTopLeft;
	private Rect dstLeftMid;
	private Rect dstBottomLeft;
	private Rect dstTopCenter;
	private Rect dstCenter;
	private Rect dstBottomCenter;
	private Rect dstTopRight;
	private Rect dstRightMid;
	private Rect dstBottomRight;
	SpriteList buttons;
	public int width;
	public int height;
	int originX;
	int originY;
	private Bitmap tipBitmap;
	private Bitmap fishBitmap;
	private ArrayList lines;
	private Paint textPaint;
	final GameView view;
	boolean visible;

	public GuideOverlay(GameView view, Resources res, int originX, int originY) {
		this.view = view;
		visible = false;
		tipBitmap = BitmapFactory.decodeResource(res, R.drawable.guide_tip);
		fishBitmap = BitmapFactory.decodeResource(res, R.drawable.guide_mainfish);
		initRects(originX, originY);
		this.originX = originX;
		this.originY = originY;
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(14F);
		Bitmap ok_bitmap = BitmapFactory
				.decodeResource(res, R.drawable.btn_ok);
		buttons = new SpriteList();
		buttons.addItem(ok_bitmap, 0, 0, ok_bitmap.getWidth() / 2,
				ok_bitmap.getHeight(), 0, 0,
				ok_bitmap.getWidth() / 2, ok_bitmap.getHeight(), 28,
				true, GameView.appContext.getString(R.string.guide_btn_next),
				Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);
		buttons.addItem(ok_bitmap, 0, 0, ok_bitmap.getWidth() / 2,
				ok_bitmap.getHeight(), 0, 0, ok_bitmap.getWidth() / 2,
				ok_bitmap.getHeight(), 30, false,
				GameView.appContext.getString(R.string.sure),
				Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);
		ok_bitmap = BitmapFactory.decodeResource(res,
				R.drawable.btn_shoppreview);
		// Button 29 is fixed relative to the screen, 20 pixels from the right and 10 from the
		// bottom, while 28 and 30 follow the box.
		buttons.addItem(ok_bitmap, GameView.screenWidth - 20
				- ok_bitmap.getWidth() / 2,
				GameView.screenHeight - 10 - ok_bitmap.getHeight(),
				ok_bitmap.getWidth() / 2, ok_bitmap.getHeight(), 0, 0,
				ok_bitmap.getWidth() / 2, ok_bitmap.getHeight(), 29,
				true, GameView.appContext.getString(R.string.guide_btn_skip),
				Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);
	}

	// 初始化源矩形和目标矩形
	private void initRects(int originX, int originY) {
		// The grid lines are at x 10 and 100 and at y 10 and 40 on a 176x72 image. The right
		// column is therefore 76 wide and the bottom row 32 tall, which is why the layouts
		// subtract 76 and 32.
		srcTopLeft = new Rect(0, 0, 10, 10);
		srcLeftMid = new Rect(0, 10, 10, 40);
		srcBottomLeft = new Rect(0, 40, 10, 72);
		srcTopCenter = new Rect(10, 0, 100, 10);
		srcCenter = new Rect(10, 10, 100, 40);
		srcBottomCenter = new Rect(10, 40, 100, 72);
		srcTopRight = new Rect(100, 0, 176, 10);
		srcRightMid = new Rect(100, 10, 176, 40);
		srcBottomRight = new Rect(100, 40, 176, 72);
		// The initial destinations copy each slice at its natural size at the origin; setText
		// replaces them.
		dstTopLeft = new Rect(originX + 0, originY + 0, originX + 10, originY
				+ 10);
		dstLeftMid = new Rect(originX + 0, originY + 10, originX + 10, originY
				+ 40);
		dstBottomLeft = new Rect(originX + 0, originY + 40, originX + 10,
				originY + 72);
		dstTopCenter = new Rect(originX + 10, originY + 0, originX + 100,
				originY + 10);
		dstCenter = new Rect(originX + 10, originY + 10, originX + 100, originY
				+ 40);
		dstBottomCenter = new Rect(originX + 10, originY + 40, originX + 100,
				originY + 72);
		dstTopRight = new Rect(originX + 100, originY + 0, originX + 176,
				originY + 10);
		dstRightMid = new Rect(originX + 100, originY + 10, originX + 176,
				originY + 40);
		dstBottomRight = new Rect(originX + 100, originY + 40, originX + 176,
				originY + 72);
	}

	/**
	 * Reuses the width and height from the last setText, so it only moves the box. Buttons 28 and
	 * 30 stay 100 pixels in from the right and 64 up from the bottom.
	 */
	public void setPosition(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
		dstTopLeft.set(originX + 0, originY + 0, originX + 10, originY + 10);
		dstLeftMid.set(originX + 0, originY + 10, originX + 10, (originY + height)
				- 32);
		dstBottomLeft.set(originX + 0, (originY + height) - 32, originX + 10,
				originY + height);
		dstTopCenter.set(originX + 10, originY + 0, (originX + width) - 76,
				originY + 10);
		dstCenter.set(originX + 10, originY + 10, (originX + width) - 76,
				(originY + height) - 32);
		dstBottomCenter.set(originX + 10, (originY + height) - 32,
				(originX + width) - 76, originY + height);
		dstTopRight.set((originX + width) - 76, originY + 0, originX + width,
				originY + 10);
		dstRightMid.set((originX + width) - 76, originY + 10, originX + width,
				(originY + height) - 32);
		dstBottomRight.set((originX + width) - 76, (originY + height) - 32,
				originX + width, originY + height);
		buttons.findById(28).setLeft((width + originX) - 100);
		buttons.findById(28).setTop((height + originY) - 64);
		buttons.findById(30).setLeft((width + originX) - 100);
		buttons.findById(30).setTop((height + originY) - 64);
	}

	public void draw(Canvas g) {
		if (!visible)
			return;
		g.drawBitmap(tipBitmap, srcTopLeft, dstTopLeft, null);
		g.drawBitmap(tipBitmap, srcLeftMid, dstLeftMid, null);
		g.drawBitmap(tipBitmap, srcBottomLeft, dstBottomLeft, null);
		g.drawBitmap(tipBitmap, srcTopCenter, dstTopCenter, null);
		g.drawBitmap(tipBitmap, srcCenter, dstCenter, null);
		g.drawBitmap(tipBitmap, srcBottomCenter, dstBottomCenter, null);
		g.drawBitmap(tipBitmap, srcTopRight, dstTopRight, null);
		g.drawBitmap(tipBitmap, srcRightMid, dstRightMid, null);
		g.drawBitmap(tipBitmap, srcBottomRight, dstBottomRight, null);

		int lineNum = lines.size();
		for (int i = 0; i < lineNum; i++) {
			String line = (String) lines.get(i);
			float x = originX + (width - textPaint.measureText(line)) / 2.0F;
			int y = originY + 10 + 18 * (i + 1) + i*4;
			g.drawText(line, x, y, textPaint);
			
		}
		buttons.drawAll(g);
		// The fish is drawn last, on top of everything else, anchored 36 pixels left of and 30
		// pixels above the lower-right corner.
		g.drawBitmap(fishBitmap, originX + width - 36,
				originY + height - 30, null);
	}

	/**
	 * length is the wrap length given to splitWords and also sets the width. Height is 22 pixels
	 * per line plus 78: three lines give 54 + 42 + 8 + 40 = 144, and no lines give 82.
	 */
	public void setText(String content, int length) {
		lines = ImageUtils.splitWords(content, length);
		int lineNum = lines.size();
		if (lineNum > 0)
			height = 18 * lineNum + 42 + (lineNum - 1)*4 + 40;
		else
			height = 82;
		// Width grows by 18 for each unit of length past 3: length 10 gives 76 + 18*7 = 202. The
		// smallest width, 76, equals the right column.
		if (length < 3)
			width = 76;
		else
			width = 76 + 18 * (length - 3);
		// Same layout as setPosition, rebuilt here because the width and height have just changed.
		dstTopLeft.set(originX + 0, originY + 0, originX + 10, originY + 10);
		dstLeftMid.set(originX + 0, originY + 10, originX + 10, (originY + height)
				- 32);
		dstBottomLeft.set(originX + 0, (originY + height) - 32, originX + 10,
				originY + height);
		dstTopCenter.set(originX + 10, originY + 0, (originX + width) - 76,
				originY + 10);
		dstCenter.set(originX + 10, originY + 10, (originX + width) - 76,
				(originY + height) - 32);
		dstBottomCenter.set(originX + 10, (originY + height) - 32,
				(originX + width) - 76, originY + height);
		dstTopRight.set((originX + width) - 76, originY + 0, originX + width,
				originY + 10);
		dstRightMid.set((originX + width) - 76, originY + 10, originX + width,
				(originY + height) - 32);
		dstBottomRight.set((originX + width) - 76, (originY + height) - 32,
				originX + width, originY + height);
		buttons.findById(28).setLeft((originX + width) - 100);
		buttons.findById(28).setTop((originY + height) - 64);
		buttons.findById(30).setLeft((originX + width) - 100);
		buttons.findById(30).setTop((originY + height) - 64);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
