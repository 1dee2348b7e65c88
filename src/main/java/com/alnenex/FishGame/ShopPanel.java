/*
 * Builds and draws one page of shop goods. populate turns each item map into a FishLabel entry
 * placed in a three-wide, two-row grid, and adds a matching sprite, keyed by the item's oid, to a
 * SpriteList. draw paints each entry's background, name and price, then has the sprite list draw
 * the images, then overlays sale badges. Scrolling moves only the entries; draw copies each
 * entry's leftPoint to its sprite every frame, so sprites follow. populate must run again whenever
 * the item list changes, and nothing may be used after clear.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopPanel {
	/**
	 * Read only in draw. When index 1 parses above zero, level-1 prices are shown in jewels and
	 * multiplied by index 2; when null, gold pricing is used.
	 */
	public String[] balance = null;
	/**
	 * Replaced in the constructor by the goods background bitmap's width, as itemHeight is by its
	 * height.
	 */
	int itemWidth = 90;
	private int itemHeight = 90;
	private int topMargin = 50;
	private int startX = 25;
	private int viewWidth = 480;
	private int viewHeight = 300;
	/**
	 * Frames per row of itemBitmap; itemBitmap's width divided by this gives one frame's width,
	 * which is used to centre images in a cell.
	 */
	private int columns = 7;
	private int paddingX = 26;
	private int paddingY = 15;
	private int gapX = 1;
	private int gapY = 5;
	private Bitmap goodsBgBitmap;
	private Bitmap itemBitmap;
	private Bitmap buyBtnBitmap;//购买按钮
	private Bitmap goldenBitmap;//金币
	private Bitmap jewelBitmap;//元宝
	private SpriteList spriteBatch;
	private GameView shop;
	private Bitmap lockBitmap;//锁
	private int selectedTab = 1;
	private int selectedPage = 1;
	Paint paint;
	/**
	 * Raw item maps with string values under keys such as oid, cate, level and price; entries
	 * holds one FishLabel per map, in the same order.
	 */
	private ArrayList itemList;
	public ArrayList entries;
	private int itemCount = 0;
	private Bitmap tagBitmap;
	private Bitmap saleBitmap;//打折

	public ShopPanel(GameView shop, ArrayList items, int tab, int page, int xOffset,
			int width) {
		this.shop = shop;
		this.viewWidth = GameView.screenWidth;
		this.viewHeight = GameView.screenHeight;
		// A null list is replaced by an empty one, so populate yields no entries instead of
		// failing.
		if (items == null)
			items = new ArrayList();
		this.itemList = items;
		this.startX = xOffset;
		this.selectedTab = tab;
		this.selectedPage = page;
		this.paint = new Paint();
		this.paint.setColor(-16770514);
		this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
		this.paint.setAntiAlias(true);
		this.spriteBatch = new SpriteList();
		this.entries = new ArrayList();
		this.goodsBgBitmap = loadBitmap(R.drawable.shop_goodsbg);
		this.buyBtnBitmap = loadBitmap(R.drawable.btn_shopbuy);
		this.goldenBitmap = loadBitmap(R.drawable.shop_golden);
		this.jewelBitmap = loadBitmap(R.drawable.shop_jewel);
		this.lockBitmap = loadBitmap(R.drawable.shop_lock);
		this.itemWidth = this.goodsBgBitmap.getWidth();
		this.itemHeight = this.goodsBgBitmap.getHeight();
		// Three cells plus side padding fill the width, and what is left is split into two gaps:
		// with width 480, padding 26 and cells 130 wide, (480 - 52 - 390) / 2 = 19.
		this.gapX = (this.viewWidth - 2 * this.paddingX - 3 * this.itemWidth)
				/ 2;
		// The height left below the top margin, both paddings and two rows becomes the single gap
		// between rows: 300 - 50 - 30 - 2*100 = 20.
		this.gapY = this.viewHeight - this.topMargin - 2 * this.paddingY - 2
				* this.itemHeight;
		// Builds category "1" whatever the tab is; populate does not read balance, so assigning it
		// afterwards does not affect this first build.
		populate("1");
		this.balance = GameView.shopBalance;
	}

	private void layoutItems(int xOffset, int yOffset) {
		// Width of one frame in the sprite strip; the image anchor sits (itemWidth - cellSize) / 2
		// in from the cell's left edge, which centres it.
		int cellSize = this.itemBitmap.getWidth() / this.columns;
		for (int index = 0; index < this.itemCount; index++) {
			int x;
			// Indexes 0 to 2 form the top row, and each later index counts its column from index -
			// 3. Only x values change here; y, textPos and the sprites are left as they are.
			if (index < 3) {
				x = xOffset + this.paddingX + (this.gapX + this.itemWidth)
						* index;
			} else {
				x = xOffset + this.paddingX + (this.gapX + this.itemWidth)
						* (index - 3);
			}
			((FishLabel) this.entries.get(index)).setX(x);
			((FishLabel) this.entries.get(index)).leftPoint.x = x
					+ (this.itemWidth - cellSize) / 2;
			((FishLabel) this.entries.get(index)).rightPoint.x = x + 64;
		}
	}

	/**
	 * Moves every entry and its three anchor points by the same amount; sprites catch up in draw,
	 * which copies leftPoint to them.
	 */
	private void shiftItems(int offsetX) {
		for (FishLabel item : (ArrayList<FishLabel>)this.entries) {
			item.x = item.x + offsetX;
			item.leftPoint.x += offsetX;
			item.textPos.x += offsetX;
			item.rightPoint.x += offsetX;
		}
	}

	/**
	 * Returns the id the sprite list reports for the touch, or -1 when that id belongs to an entry
	 * whose flag is set (the entries draw shows with a lock).
	 */
	public int findFreeSlot(int x, int y, int action) {
		int slotIndex = this.spriteBatch.handleTouch(x, y, action);
		for (FishLabel item : (ArrayList<FishLabel>)this.entries) {
			if ((item.id == slotIndex) && (item.flag)) {
				slotIndex = -1;
				break;
			}
		}
		return slotIndex;
	}

	public Bitmap loadBitmap(int resId) {
		return this.shop.loadBitmap(resId);
	}

	/**
	 * After this the sprite list is null, so draw, populate and findFreeSlot would throw; call it
	 * only when the panel is being discarded.
	 */
	public void clear() {
		if (this.spriteBatch != null) {
			this.spriteBatch.items.clear();
			this.spriteBatch = null;
		}
	}

	/**
	 * The y argument is unused; topMargin is passed along, but layoutItems uses only the x offset.
	 */
	public void setStartX(int offset, int y) {
		this.startX = offset;
		layoutItems(this.startX, this.topMargin);
	}

	public void draw(Canvas canvas) {
		// Resets the text color each frame, because the strike-through branches change it.
		this.paint.setColor(-16770514);
		for (FishLabel item : (ArrayList<FishLabel>)this.entries) {
			// 绘制背景
			canvas.drawBitmap(this.goodsBgBitmap, item.x, item.y, null);
			// 绘制名称
			this.paint.setTextSize(16.0F);
			canvas.drawText(item.name, item.textPos.x, item.textPos.y,
					this.paint);
			this.paint.setTextSize(12.0F);
			// 解锁处理
			if (item.flag) {
				canvas.drawBitmap(this.lockBitmap, item.rightPoint.x - 30,
						item.rightPoint.y - 20, null);
				this.paint.getColor();
				canvas.drawText(item.detail, item.rightPoint.x - 8 , item.rightPoint.y - 2, paint); 
			} else if (item.subText.equals("-1")) {
				if (item.level == 1) {
					// parseInt throws NumberFormatException if the balance values or detail are
					// not numeric.
					if ((balance != null) && (Integer.parseInt(balance[1]) > 0)) {
						canvas.drawBitmap(this.jewelBitmap,
								item.rightPoint.x - 22, item.rightPoint.y - 15,
								null);
						canvas.drawText(String.valueOf(Integer.parseInt(item.detail) * Integer.parseInt(balance[2])), item.rightPoint.x, item.rightPoint.y, paint); 
					} else {
						canvas.drawBitmap(this.goldenBitmap,
								item.rightPoint.x - 22, item.rightPoint.y - 15,
								null);
						canvas.drawText(item.detail, item.rightPoint.x, item.rightPoint.y, paint);
					}
				} else {
					canvas.drawBitmap(this.jewelBitmap, item.rightPoint.x - 22,
							item.rightPoint.y - 15, null);
					canvas.drawText(item.detail, item.rightPoint.x, item.rightPoint.y, paint); 
				}
			} else if (item.level == 1) {
				if ((balance != null) && (Integer.parseInt(balance[1]) > 0)) {
					canvas.drawBitmap(this.jewelBitmap, item.rightPoint.x - 22
							- 20, item.rightPoint.y - 15, null);
					canvas.drawText(String.valueOf(Integer.parseInt(item.detail) * Integer.parseInt(balance[2])), item.rightPoint.x - 20 , item.rightPoint.y, paint); 
					// Strike color; it is set back to the default before the next entry.
					this.paint.setColor(-3276800);
					canvas.drawLine(item.rightPoint.x - 22,
							item.rightPoint.y - 8, item.rightPoint.x - 18
									+ this.paint.measureText(item.detail),
							item.rightPoint.y - 2, this.paint);
					canvas.drawBitmap(this.jewelBitmap, item.rightPoint.x - 22
							+ 40, item.rightPoint.y - 15, null);
					canvas.drawText(String.valueOf(Integer.parseInt(item.subText) * Integer.parseInt(balance[2])), item.rightPoint.x + 40 , item.rightPoint.y, paint); 
					this.paint.setColor(-16770514);
				} else {
					canvas.drawBitmap(this.goldenBitmap, item.rightPoint.x - 22
							- 20, item.rightPoint.y - 15, null);
					canvas.drawText(item.detail, item.rightPoint.x - 20 , item.rightPoint.y, paint);
					this.paint.setColor(-3276800);
					canvas.drawLine(item.rightPoint.x - 22,
							item.rightPoint.y - 8, item.rightPoint.x - 18
									+ this.paint.measureText(item.detail),
							item.rightPoint.y - 2, this.paint);
					canvas.drawBitmap(this.goldenBitmap, item.rightPoint.x - 22
							+ 40, item.rightPoint.y - 15, null);
					canvas.drawText(item.subText, item.rightPoint.x + 40 , item.rightPoint.y, paint);
					this.paint.setColor(-16770514);
				}
			} else {
				canvas.drawBitmap(this.jewelBitmap,
						item.rightPoint.x - 22 - 20, item.rightPoint.y - 15,
						null);
				canvas.drawText(item.detail, item.rightPoint.x - 20 , item.rightPoint.y, paint);
				this.paint.setColor(-3276800);//划线
				canvas.drawLine(item.rightPoint.x - 22, item.rightPoint.y - 8,
						item.rightPoint.x - 18
								+ this.paint.measureText(item.detail),
						item.rightPoint.y - 2, this.paint);
				canvas.drawBitmap(this.jewelBitmap, item.rightPoint.x - 22 + 40,
						item.rightPoint.y - 15, null);
				canvas.drawText(item.subText, item.rightPoint.x + 40 , item.rightPoint.y, paint); 
				this.paint.setColor(-16770514);
			}
			// Sprites are looked up by the item's oid; entries for which populate added no sprite
			// are skipped.
			FrameSprite spriteItem = this.spriteBatch.findById(item.id);
			if (spriteItem != null) {
				spriteItem.setLeft(item.leftPoint.x);//图片
				spriteItem.setTop(item.leftPoint.y);//图片
			}
		}
		// Drawn after all backgrounds and text so the images sit on top of them.
		this.spriteBatch.drawAll(canvas);
		// Sale badges come last so they overlay the sprites; they mark the same unlocked,
		// discounted entries as the two-price branch.
		for (FishLabel item : (ArrayList<FishLabel>)this.entries) {
			if (!item.flag && !item.subText.equals("-1")) {
				canvas.drawBitmap(this.saleBitmap, item.x + 104, item.y
						+ 20, null);
			}
		}
	}

	public void populate(String cate) {  
		this.spriteBatch.items.clear();
		this.entries.clear();
		this.itemCount = this.itemList.size();//获取条数
		int type = 0;
		// Category "2" maps to row 1 and "3" to row 2 of ShopPanel2.CATEGORY_TABLE; anything else
		// stays on row 0. Row 3 always supplies the tag strip.
		if(cate == "2"){
			type = 1;
		}else if(cate == "3"){
			type = 2;
		}else if(cate == "1"){
			type = 0;
		}
		this.columns = ShopPanel2.CATEGORY_TABLE[type][1];
		this.itemBitmap = loadBitmap(ShopPanel2.CATEGORY_TABLE[type][0]);
		this.tagBitmap = loadBitmap(ShopPanel2.CATEGORY_TABLE[3][0]);
		this.saleBitmap = loadBitmap(R.drawable.sale);
		// userLevel must parse as an int; it is compared with each item's required level below.
		int playerLevel = Integer.parseInt(this.shop.userLevel);
		for (int i = 0; i < this.itemCount; i++) {
			HashMap item = (HashMap) this.itemList.get(i);
			int cellWidth = this.itemBitmap.getWidth() / this.columns;
			int cate_number = Integer.parseInt((String) item.get("cate"));
			int position = Integer.parseInt((String) item.get("position"));
			int y;
			int x;
			// Same grid as layoutItems, with y added: the second row starts one itemHeight plus
			// one gapY below the first.
			if (i < 3) {
				x = this.startX + this.paddingX + (this.gapX + this.itemWidth)
						* i;
				y = this.topMargin + this.paddingY;
			} else {
				x = this.startX + this.paddingX + (this.gapX + this.itemWidth)
						* (i - 3);
				y = this.topMargin + this.paddingY + this.gapY + this.itemHeight;
			}
			// cate values carry a per-category offset, 300 for "2" and 200 for "3". It is removed
			// here and added back when item bitmaps are loaded; for example, cate 405 becomes 105
			// and loads item 405.
			if(cate == "2"){
				cate_number -= 300;
			}else if(cate == "3"){
				cate_number -= 200;
			}
			String priceText = null;
			boolean locked = false;
			// Items above the player's level are locked and show the formatted open_level text
			// instead of the price.
			if (playerLevel < Integer.parseInt((String) item.get("level"))) {//判断是否开启
				priceText = GameView.appContext.getString(
						R.string.open_level,
						new Object[]
						{ item.get("level") });//开启等级
				locked = true;
			} else {
				priceText = (String) item.get("price");//开启价格
			}
			// leftPoint is where the sprite is drawn, centred by one frame width and 30 below the
			// cell top; rightPoint at (x + 64, y + 108) anchors the price text.
			FishLabel entry = new FishLabel(
					this,
					Integer.parseInt((String) item.get("oid")),//实例ID
					(String) item.get("title"),
					locked,//锁
					priceText,//价格
					Integer.parseInt((String) item.get("paytype")),//类型
					x,//X轴
					y,//Y轴
					new Point(x + (this.itemWidth - cellWidth) / 2, y + 30),
					new Point(x + 64, y + 108),//价格坐标
					(String) item.get("rateprice"), (String) item.get("endtime"));
			this.entries.add(entry);
			if(cate == "2"){
				if(cate_number >= 1){
					// In category "2", 101 to 111 prefer a loaded bitmap and fall back to frame
					// position of the category strip. Numbers of 112 and above, and 40 to 100, get
					// a sprite only if the bitmap loads. Numbers 1 to 39 use frame position - 11
					// of the tag strip, and numbers below 1 get no sprite.
					if(cate_number > 100){
						if(cate_number < 112){
							Bitmap fishBitmap = GameView.loadItemBitmap(cate_number+300);
							if(fishBitmap!=null){
								this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))),position , fishBitmap, x+ (this.itemWidth - cellWidth) / 2, y + 30, 60, 1, true);
							}else{
								this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), position, this.itemBitmap, x+ (this.itemWidth - cellWidth) / 2, y + 30, 60, this.columns, true);
							}
						}else{
							Bitmap fishBitmap = GameView.loadItemBitmap(cate_number+300);
							if(fishBitmap!=null){
								this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))),position , fishBitmap, x+ (this.itemWidth - cellWidth) / 2, y + 30, 60, 1, true);
							}
						}
					}else if((cate_number < 40)){
						this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), position-11, this.tagBitmap, (this.itemWidth - cellWidth) / 2+x, y + 30, 60, ShopPanel2.CATEGORY_TABLE[3][1], ShopPanel2.CATEGORY_TABLE[3][2], true);
					}else if((cate_number > 39) && (cate_number < 101)){
						Bitmap fishBitmap = GameView.loadItemBitmap(cate_number+300);
						if(fishBitmap!=null){
							this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), 1, fishBitmap, (this.itemWidth - cellWidth) / 2+x, y + 30, 60, 1, 1, true);
						}
					}
				}
			}else if(cate == "1"){
				// In category "1", numbers past the built-in fish table load their own bitmap,
				// centred by that bitmap's width. Other numbers use a cached image file when it
				// exists and loads, and otherwise their frame in the row-0 strip.
				if(cate_number > (GameView.fishData.length)){
					Bitmap fishBitmap = GameView.loadItemBitmap(cate_number);
					if(fishBitmap !=null ){
						this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), 1, fishBitmap,
								(fishBitmap.getWidth() - cellWidth) / 2 + x, y + 30, 60, 1, 1, true);
					}else{
						System.out.println("fileBitmap == null");
					}
				}else{
					// 检查本地缓存的商品图片
					File file2 = new File(shop.getContext().getFilesDir().getPath()+"/uc/FishImg/"+cate_number);
					boolean result = file2.exists();
					if(result){
						Bitmap fishBitmap = GameView.loadItemBitmap(cate_number);
						if(fishBitmap !=null ){
							this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), 1, fishBitmap,
									(fishBitmap.getWidth() - cellWidth) / 2 + x, y + 30, 60, 1, 1, true);
						}else{
							this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), position, this.itemBitmap, x+ (this.itemWidth - cellWidth) / 2, y + 30, 60, ShopPanel2.CATEGORY_TABLE[0][1], ShopPanel2.CATEGORY_TABLE[0][2], true);
						} 
					}else{
						this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), position, this.itemBitmap, x+ (this.itemWidth - cellWidth) / 2, y + 30, 60, ShopPanel2.CATEGORY_TABLE[0][1], ShopPanel2.CATEGORY_TABLE[0][2], true);
					}
				}
			}else{
				// Other categories get a strip sprite only for numbers 1 to 11.
				if((cate_number <= 11) && (cate_number >= 1)){
					this.spriteBatch.addItem((Integer.parseInt((String) item.get("oid"))), position, this.itemBitmap, x+ (this.itemWidth - cellWidth) / 2, y + 30, columns, true);
				}
			}
		}
	}

	/**
	 * A null list is treated as empty, and entries and sprites are rebuilt at once.
	 */
	public void setItems(ArrayList items, String cate) {
		if (items == null)
			items = new ArrayList();
		this.itemList = items;
		populate(cate);
	}

	public int getStartX() {
		return this.startX;
	}

	/**
	 * Adds the offset to startX and moves the entries by the change, unlike setStartX, which
	 * repositions them absolutely.
	 */
	public void scrollBy(int deltaX) {
		this.startX += deltaX;
		shiftItems(deltaX);
	}

	/**
	 * Right edge of the panel, one screen width past startX.
	 */
	public int getEndX() {
		return this.startX + this.viewWidth;
	}

	public void setSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
	}

	public int getSelectedTab() {
		return this.selectedTab;
	}

	public void setSelectedPage(int value) {
		this.selectedPage = value;
	}
}
