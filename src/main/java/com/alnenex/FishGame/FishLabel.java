/*
 * Holds one ShopPanel entry and works out where its name is drawn, centred within owner.itemWidth.
 * Text width is measured once at 16 px in the constructor and reused by every later setX.
 */
package com.alnenex.FishGame;

import android.graphics.Point;

class FishLabel {
	int id;
	String name;
	int level;
	int x;
	int y;
	Point textPos;
	Point leftPoint;
	Point rightPoint;
	final ShopPanel owner;
	private int textWidth;
	String subText;
	String detail;
	private String extraInfo;
	boolean flag = true;

	public FishLabel(ShopPanel shoppanel, int itemId, String itemName, boolean initialFlag,
			String itemDetail, int itemLevel, int left, int top, Point leftpoint, Point rightpoint,
			String sub, String info) {
		owner = shoppanel;
		subText = "-1";
		extraInfo = "-1";
		textPos = new Point(0, 25);
		flag = true;
		id = itemId;
		name = itemName;
		flag = initialFlag;
		detail = itemDetail;
		level = itemLevel;
		x = left;
		y = top;
		// Sets the size on the ShopPanel's shared paint, so later drawing with that paint also
		// uses 16 px unless it is reset.
		shoppanel.paint.setTextSize(16F);
		textWidth = (int) shoppanel.paint.measureText(name);
		setX(x);
		leftPoint = leftpoint;
		rightPoint = rightpoint;

		// Null or "0" is stored as "-1", so later code only has to test for "-1".
		if (info == null || info.equals("0"))
			extraInfo = "-1";
		else
			extraInfo = info;

		if (sub == null || sub.equals("0"))
			subText = "-1";
		else
			subText = sub;
	}

	public void setX(int value) {
		x = value;
		// With itemWidth 100 and textWidth 60 the text starts 20 px right of x and 23 px below y.
		textPos.set(x + (owner.itemWidth - textWidth) / 2, y + 23);

	}
}
