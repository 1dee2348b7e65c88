/*
 * Holds one ShopPage cell and positions its text inside it. The title is centred within
 * owner.itemWidth, 23 px below the top. The price is right-aligned 33 px inside the right edge and
 * 11 px above the bottom. For example, with itemWidth 120 and a 30 px price, the price starts at x
 * + 57.
 */
package com.alnenex.FishGame;

import android.graphics.Point;

class ItemCell {
	int id;
	String title;
	String subtitle;
	String price;
	int x;
	int y;
	Point namePos;
	Point pricePos;
	Point iconPos;
	final ShopPage owner;
	private int titleWidth;

	public ItemCell(ShopPage shoppage, int itemId, String itemTitle, String itemSubtitle, String itemPrice,
			int left, int top, Point point) {
		owner = shoppage;
		namePos = new Point();
		pricePos = new Point();
		id = itemId;
		title = itemTitle;
		subtitle = itemSubtitle;
		price = itemPrice;
		x = left;
		y = top;
		shoppage.paint.setTextSize(16F);
		titleWidth = (int) shoppage.paint.measureText(title);
		setX(x);
		iconPos = point;
	}

	public void setX(int value) {
		x = value;
		namePos.set(x + (owner.itemWidth - titleWidth) / 2, y + 23);
		// The price is measured with whatever text size the shared paint has when setX runs, while
		// the title width was fixed in the constructor.
		int priceWidth = (int) owner.paint.measureText(price);
		pricePos.set(x + owner.itemWidth - priceWidth - 33, (y + owner.itemHeight) - 11);
	}
}
