/*
 * Defines tank decorations as Fish subclasses whose bounds, start position and Fish parameter come
 * from the DECORATIONS table (types 1 to 30) or from the newDecorations string table (types 31 and
 * up). Each frame, doMove either drifts the item sideways at random or sweeps it right and then
 * left, and that sweep sets dreturn. doDraw then reads dreturn to choose which of the two bitmaps
 * to draw. checkFishClick tests a per-type inset box before falling back to the Fish hit test, and
 * createBitmap rebuilds a two-column sprite sheet into one strip.
 */
package com.alnenex.FishGame.fish;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.Util;
import com.alnenex.FishGame.db.GameInfoDao;

public class Decoration extends Fish {

	// 配置常量
	public static final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;
	public static final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;

	/**
	 * Motion kinds held in column 3 of DECORATIONS; the constructors do not pass that column to
	 * Fish.
	 */
	public static final int STILL = 0; // 静止的
	public static final int OWN_MOBILE = 1; // 自己动的
	public static final int MOBILE = 2; // 被动的

	// [类型ID, 资源ID, 传给Fish的参数, 运动类型, 最小x坐标, 最小y坐标, 最大x坐标, 最大y坐标, 初始x, 初始y]
	public static final int[][] DECORATIONS = { //
	{ 1, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 45, 10, 10 },
	{ 2, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 45, 20, 10 },
	{ 3, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 45, 30, 10 },
	{ 4, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 45, 10, 10 },
	{ 5, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 52, 160, 180 },
	{ 6, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 52, 60, 180 },
	{ 7, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 52, 70, 180 },
	{ 8, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 50, 80, 180 },
	{ 9, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 50, 90, 200 },
	{ 10, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 50, 100, 200 },
	{ 11, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 50, 120, 180 },
	{ 12, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 50, 130, 180 },
	{ 13, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 50, 200, 200 },

	{ 14, R.drawable.adornment14, 6, MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 200, 220 },
	{ 15, R.drawable.adornment15, 6, MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 350, 200 },
	{ 16, R.drawable.adornment16, 1, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 0, 200 },
	{ 17, R.drawable.adornment17, 1, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 300, 200 },
	{ 18, R.drawable.adornment18, 1, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 19, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 20, R.drawable.adornment20, 16, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 21, R.drawable.shop_adornment, 1, STILL, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 22, R.drawable.adornment22, 1, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 23, R.drawable.adornment23, 16, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 24, R.drawable.adornment24, 10, MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 25, R.drawable.adornment25, 14, MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 26, R.drawable.adornment26, 10, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 27, R.drawable.adornment27, 1, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 28, R.drawable.adornment28, 10, MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 29, R.drawable.adornment29, 1, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 },
	{ 30, R.drawable.adornment30, 1, OWN_MOBILE, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 80, 100 }, };
	public GameInfoDao dao;

	/**
	 * 类型, 资源
	 * 
	 * @param type
	 * @param resId
	 */
	public Decoration(int type, Bitmap resId) {
		// Row index is type - 1, so type must be 1 to 30 or the array access throws; for example,
		// type 5 reads its start position (160, 180) from columns 8 and 9.
		super(type + "", resId, DECORATIONS[type - 1][2], DECORATIONS[type - 1][4], DECORATIONS[type - 1][5],
				DECORATIONS[type - 1][6], DECORATIONS[type - 1][7], DECORATIONS[type - 1][8],
				DECORATIONS[type - 1][9]);
	}

	/**
	 * 类型, 资源 (newDecorations 中的装饰)
	 * 
	 * @param type
	 * @param resId
	 * @param isaway
	 */
	public Decoration(int type, Bitmap resId, int isaway) {
		// Row index is type - 31, so the first new decoration is type 31; bounds and start (10,
		// 10) are fixed here instead of read from the table.
		super(type + "", resId, Integer
				.parseInt(newDecorations[type - 31][2]), 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 15, 10, 10);
	}

	/**
	 * 类型, 资源, 起始位置
	 * 
	 * @param type
	 * @param resId
	 * @param x
	 * @param y
	 */
	public Decoration(int type, Bitmap resId, int x, int y) {
		// Same table lookup as the two-argument constructor, but the caller's x and y replace the
		// table's start columns.
		super(type + "", resId, DECORATIONS[type - 1][2], DECORATIONS[type - 1][4], DECORATIONS[type - 1][5],
				DECORATIONS[type - 1][6], DECORATIONS[type - 1][7], x, y);
	}

	/**
	 * 类型, 资源, 起始位置 (newDecorations 中的装饰)
	 * 
	 * @param type
	 * @param resId
	 * @param x
	 * @param y
	 * @param f
	 */
	public Decoration(int type, Bitmap resId, int x, int y, int f) {
		// Unlike the three-int overload, the bottom bound here is SCREEN_HEIGHT without the +15.
		super(type + "", resId, Integer
				.parseInt(newDecorations[type - 31][2]), 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, x, y);
	}

	/**
	 * Column 2 of each row must parse as an int, and the array must be filled before either
	 * newDecorations constructor runs.
	 */
	public static String[][] newDecorations;
	public int mMovementType = -1;

	/**
	 * Cuts the sheet into a left and a right half of hh rows each, then joins the pieces with
	 * Util.getBitmap: first the left column top to bottom, then the right column. For a 100x300
	 * sheet with hh = 3, pieces are 50x100 at y = 0, 100, 200 in each column; integer division
	 * drops any remainder rows.
	 */
	public static final Bitmap createBitmap(Bitmap bitmap, int hh) {
		int w = bitmap.getWidth() / 2;
		int h = bitmap.getHeight();
		h = h / hh;
		Bitmap bp = Bitmap.createBitmap(bitmap, 0, 0, w, h);
		for (int i = 2; i <= hh; i++) {
			bp = Util.getBitmap(bp, Bitmap.createBitmap(bitmap, 0, (i - 1) * h, w, h));
		}
		bp = Util.getBitmap(bp, Bitmap.createBitmap(bitmap, w, 0, w, h));
		for (int i = 2; i <= hh; i++) {
			bp = Util.getBitmap(bp, Bitmap.createBitmap(bitmap, w, (i - 1) * h, w, h));
		}
		return bp;
	}

	/**
	 * Counts pixels moved in the current rightward leg (xx) and leftward leg (yy, counting down
	 * from 0); isadd says which leg is active.
	 */
	int xx = 0;
	int yy = -50;
	boolean isadd = true;

	/**
	 * A type of 0 or less selects the random drift; any positive value selects the back-and-forth
	 * sweep.
	 */
	public void doMove(int type) {
		if (type <= 0) {
			// 随机左右移动
			double ran = Math.random();
			int x = getCurPos().x;
			if (getRIGHT()) {
				// Eighty percent of calls step 2 px in the facing direction and twenty percent
				// step back, so the item creeps forward and turns within 10 px of an edge.
				if (ran < 0.8) {
					x += 2;
				} else {
					x -= 2;
				}
				if (x > (GameView.SCREEN_WIDTH - 10)) {
					turnLeft();
				}
			} else if (getLEFT()) {
				if (ran < 0.8) {
					x -= 2;
				} else {
					x += 2;
				}
				if (x < 10) {
					turnRight();
				}
			}
			// Clamps to the row's max x in column 6; anything below column 4's min is set to 0,
			// which equals that min in every row.
			if (x > DECORATIONS[mType - 1][6]) {
				x = DECORATIONS[mType - 1][6];
			} else if (x < DECORATIONS[mType - 1][4]) {
				x = 0;
			}
			setCurPos(x, getCurPos().y);

		} else {
			if (isadd) {
				// Util.GetRandomNum is called on every step, so the 60-plus leg length is
				// re-rolled each frame instead of fixed per leg; the leg also ends at the right
				// edge minus the bitmap width.
				if (xx < 60 + Util.GetRandomNum(10) && (curPos.x < GameView.SCREEN_WIDTH - width)) {
					curPos.x++;
					xx++;
				} else {
					// Starting the leftward leg clears dreturn, so doDraw shows getImaged() while
					// moving left.
					dreturn = false;
					yy = 0;
					isadd = false;
				}
			} else {
				if (yy > -60 - Util.GetRandomNum(10) && curPos.x > 0) {
					curPos.x--;
					yy--;
				} else {
					// Only types 24, 25 and 28 switch back to getImage() for the rightward leg;
					// others keep getImaged().
					if (mType == 24 || mType == 25 || mType == 28) {
						dreturn = true;
					} else {
						dreturn = false;
					}
					xx = 0;
					isadd = true;
				}
			}
		}
	}

	@Override
	public String checkFishClick(int x, int y) {
		// Insets trim the transparent margins of each sprite; bounds are strict, so a tap exactly
		// on an edge misses. For type 8 at x = 0 with width 100, a hit needs 30 < x < 73.
		if (mType < 5) {
			if (x > curPos.x + 35 && x < curPos.x + width - 35 && y > curPos.y + 8
					&& y < curPos.y + height - 45) {
				return fishId;
			}
		} else if (mType < 8 && mType > 4) {
			if (x > curPos.x + 35 && x < curPos.x + width - 35 && y > curPos.y + 8
					&& y < curPos.y + height - 52) {
				return fishId;
			}
		} else if (mType == 8) {
			if (x > curPos.x + 30 && x < curPos.x + width - 27 && y > curPos.y + 10
					&& y < curPos.y + height - 50) {
				return fishId;
			}
		} else if (mType == 9) {
			if (x > curPos.x + 37 && x < curPos.x + width - 32 && y > curPos.y + 10
					&& y < curPos.y + height - 50) {
				return fishId;
			}
		} else if (mType == 10) {
			if (x > curPos.x + 30 && x < curPos.x + width - 19 && y > curPos.y + 10
					&& y < curPos.y + height - 50) {
				return fishId;
			}
		} else if (mType > 10 && mType < 14) {
			if (x > curPos.x + 20 && x < curPos.x + width - 20 && y > curPos.y + 10
					&& y < curPos.y + height - 50) {
				return fishId;
			}
		} else if (mType > 15 && mType < 19) {
			if (x > curPos.x + 30 && x < curPos.x + width - 25 && y > curPos.y
					&& y < curPos.y + height - 15) {
				return fishId;
			}
		} else if (mType > 13 && mType < 16) {
			if (x > curPos.x && x < curPos.x + width && y > curPos.y
					&& y < curPos.y + height) {
				return fishId;
			}
		}
		// Types 19 and above, and any tap outside the inset box above, use the Fish hit test.
		return super.checkFishClick(x, y);
	}

	@Override
	public void doDraw(Canvas canvas) {
		if (dreturn) {
			canvas.drawBitmap(getImage(), getFishRect(), getPosRect(), null);
		} else {
			canvas.drawBitmap(getImaged(), getFishRect(), getPosRect(), null);
		}

	}
}
