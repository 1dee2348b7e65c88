/*
 * Builds, moves, hit-tests and draws aquarium decorations as Fish subclasses. Types 1 to 30 take
 * their Fish constructor arguments from the static adornmentTable row at index type-1, while types
 * from 31 upward read a value from the extraData row at index type-31. Each update call either
 * nudges the sprite in a biased random walk or slides it right and left one pixel at a time. The
 * slide turns flip the active flag, and draw uses that flag to pick between the main and alternate
 * bitmaps. stitchTiles separately rearranges a two-column sprite sheet into one chain of frames.
 */
package com.alnenex.FishGame.fish;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.ImageUtils;
import com.alnenex.FishGame.R;

/* Adornment objects placed inside the aquarium. Also used in the shop. */
public class AdornmentSprite extends Fish {
	/**
	 * Row index is type-1 and column 0 repeats the type number. Column 2 and columns 4 to 7 go to
	 * the Fish constructor, and columns 8 and 9 are the default position. update also clamps x
	 * against column 6 and column 4.
	 */
	public static final int[][] adornmentTable = { 
									{1, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+45, 10, 10},
									{2, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+45, 20, 10},
									{3, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+45, 30, 10},
									{4, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+45, 10, 10},
									{5, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+52, 160, 180},
									{6, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+52, 60, 180},
									{7, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+52, 70, 180},
									{8, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+50, 80, 180},
									{9, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+50, 90, 200},
									{10, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+50, 100, 200},
									{11, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+50, 120, 180},
									{12, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+50, 130, 180},
									{13, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+50, 200, 200},
									{14, R.drawable.adornment14, 6, 2, 0, 0, GameView.screenWidth, GameView.screenHeight, 200, 220},
									{15, R.drawable.adornment15, 6, 2, 0, 0, GameView.screenWidth, GameView.screenHeight, 350, 200},
									{16, R.drawable.adornment16, 1, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 0, 200},
									{17, R.drawable.adornment17, 1, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 300, 200},
									{18, R.drawable.adornment18, 1, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{19, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{20, R.drawable.adornment20, 16, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{21, R.drawable.shop_adornment, 1, 0, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{22, R.drawable.adornment22, 1, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{23, R.drawable.adornment23, 16, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{24, R.drawable.adornment24, 10, 2, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{25, R.drawable.adornment25, 14, 2, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{26, R.drawable.adornment26, 10, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{27, R.drawable.adornment27, 1, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{28, R.drawable.adornment28, 10, 2, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{29, R.drawable.adornment29, 1, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									{30, R.drawable.adornment30, 1, 1, 0, 0, GameView.screenWidth, GameView.screenHeight+15, 80, 100},
									};
	/**
	 * Copied once when the class initialises, as is the table, so GameView's screen size must be
	 * set before this class is first used.
	 */
	public static final int groundY = GameView.screenHeight;
	public static final int screenWidth = GameView.screenWidth;
	/**
	 * Pixels slid right in the current rightward leg; reset to 0 when the sprite turns back right.
	 */
	int slideCount = 0;
	/**
	 * Goes negative as the sprite slides left; set to 0 at each turn, so the starting -50 has no
	 * effect because the first leg moves right.
	 */
	int slideOffset = -50;
	boolean movingRight = true;
	/**
	 * Must be filled before any type 31 or higher is constructed, since those constructors parse
	 * column 2 of row type-31.
	 */
	public static String[][] extraData;
	public int slot = -1;
	/**
	 * Uses the table row's columns 8 and 9 as the starting position.
	 */
	public AdornmentSprite(int type, Bitmap sprite) {
		super(Integer.toString(type), sprite, adornmentTable[type-1][2], adornmentTable[type-1][4], adornmentTable[type-1][5], 
				adornmentTable[type-1][6], adornmentTable[type-1][7], adornmentTable[type-1][8], adornmentTable[type-1][9]);
	}
	/**
	 * Uses fixed bounds (0, 0, screen width, ground+15) and the fixed position (10, 10) in place
	 * of table values.
	 */
	public AdornmentSprite(int type, Bitmap sprite, int purchased) {
		super(Integer.toString(type), sprite, Integer.parseInt(extraData[type-31][2]), 0, 0, screenWidth, groundY+15, 10, 10);
	}
	/**
	 * Same as the table constructor, but the caller supplies the position.
	 */
	public AdornmentSprite(int type, Bitmap sprite, int posX, int posY) {
		super(Integer.toString(type), sprite, adornmentTable[type-1][2], adornmentTable[type-1][4], adornmentTable[type-1][5],
				adornmentTable[type-1][6], adornmentTable[type-1][7], posX, posY);
	}
	public AdornmentSprite(int type, Bitmap sprite, int posX, int posY, int purchased) {
		super(Integer.toString(type), sprite, Integer.parseInt(extraData[type-31][2]), 0, 0, screenWidth, groundY, posX, posY);
	}
	

	/**
	 * Cuts the sheet into a left and a right column of `tiles` equal cells and joins them in the
	 * order left top-to-bottom, then right top-to-bottom. For example, tiles=3 gives L0, L1, L2,
	 * R0, R1, R2.
	 */
	public final static Bitmap stitchTiles(Bitmap cycler, int tiles) {
		Bitmap bmp;
		Bitmap bmp2;
		int width = cycler.getWidth()/2;
		// Integer division drops any leftover rows. A 100-pixel-high sheet with tiles=3 gives
		// 33-pixel cells, and tiles=0 throws ArithmeticException.
		int height = cycler.getHeight()/tiles;
		bmp = Bitmap.createBitmap(cycler, 0, 0, width, height);
		// Starts at 2 because the first cell is already in bmp.
		for (int k = 2; k <= tiles; ++k) {
			bmp2 = Bitmap.createBitmap(cycler, 0, (k - 1) * height, width, height);
			bmp = ImageUtils.joinBitmaps(bmp, bmp2);
		}
		// the right-hand column is appended after the left-hand one
		bmp2 = ImageUtils.joinBitmaps(bmp, Bitmap.createBitmap(cycler, width, 0, width, height));
		for (int k = 2; k <= tiles; ++k) {
			bmp2 = ImageUtils.joinBitmaps(bmp2, Bitmap.createBitmap(cycler, width, (k - 1) * height, width, height));
		}
		return bmp2;	
	}
	
	
	/**
	 * A non-positive elapsedTime selects the random-walk branch, and any positive value selects
	 * the slide branch, whatever its size.
	 */
	public void update(int elapsedTime){

		if (elapsedTime <=0) {
			// With an 80% chance the step goes the favoured way for the current direction, and
			// otherwise 2 pixels back. If neither isReversing nor isForward holds, x stays the
			// same.
			double randomNum = Math.random();
			int nextX = getPosition().x;
			if (this.isReversing()){
				if (randomNum < 0.8) {
					nextX += 2;
				} else {
					nextX -= 2;
				}
				// Nearing the right edge while reversing calls resetCycle, and nearing the left
				// edge while forward calls jumpToEnd. The step itself is still applied.
				if (nextX > screenWidth - 10) {
					this.resetCycle();
				}
			} else if (this.isForward()){
				if (randomNum < 0.8) {
					nextX -= 2;
				} else {
					nextX += 2;
				}
				if (nextX < 10) {
					this.jumpToEnd();
				}
			}
			// Clamps to column 6. Below column 4, x snaps to 0, which equals column 4 in every row
			// of the table.
			if (nextX > adornmentTable[typeId-1][6]) {
				nextX = adornmentTable[typeId-1][6];
			} else if (nextX < adornmentTable[typeId-1][4]) {
				nextX = 0;
			}
			this.setPosition(nextX, getPosition().y);
		} else {
			if (movingRight) {
				// The 60+randomInt(10) limit is drawn again on every call, so each leg's length
				// varies. The leg also ends when the frame would pass the right edge.
				if (slideCount < (ImageUtils.randomInt(10)+60) && this.position.x < (screenWidth - this.frameWidth)){
					this.position.x++;
					slideCount++;
				} else {
					// Only type 28 ends a rightward leg active, so it shows its main sprite while
					// sliding left.
					if (typeId == 28){
						active = true;
					} else {
						active = false;
					}
					this.slideOffset = 0;
					movingRight = false;
				}
			} else {
				// Mirrors the rightward leg, counting slideOffset down from 0 and stopping at x=0.
				// Types 24 and 25 end it active, so they show their main sprite while sliding
				// right.
				if (slideOffset > (-60-ImageUtils.randomInt(10)) && this.position.x > 0){
					this.position.x--;
					slideOffset--;
				} else {
					if (typeId == 24 || typeId == 25){
						active = true;
					} else {
						active = false;
					}
					this.slideCount = 0;
					movingRight = true;
				}
			}
		}
	}


	/**
	 * Shrinks the touch box by per-type insets. The bottom inset matches the extra pixels added to
	 * column 7 of that type's table row: 45 for types 1 to 4, 52 for 5 to 7, 50 for 8 to 13, 15
	 * for 16 to 18 and 0 for 14 and 15.
	 */
	@Override
	public String hitTest(int x, int y) {
		if (typeId < 5) {
			// All bounds are strict. For a type 3 at x=100 with frameWidth 120, only x from 136 to
			// 184 counts.
			if (x > position.x+35 && x < position.x+frameWidth-35 && y > position.y+8 && y < position.y+frameHeight-45){
				return this.type;
			}
		} else if (typeId < 8 && typeId > 4) {
			if (x > position.x+35 && x < position.x+frameWidth-35 && y > position.y+8 && y < position.y+frameHeight-52){
				return this.type;
			}
		} else if (typeId == 8){
			if (x > position.x+30 && x < position.x+frameWidth-27 && y > position.y+10 && y < position.y+frameHeight-50){
				return this.type;
			}
		} else if (typeId == 9){
			if (x > position.x+37 && x < position.x+frameWidth-32 && y > position.y+10 && y < position.y+frameHeight-50){
				return this.type;
			}
		} else if (typeId == 10){
			if (x > position.x+30 && x < position.x+frameWidth-19 && y > position.y+10 && y < position.y+frameHeight-50){
				return this.type;
			}
		} else if (typeId > 10 && typeId < 14){
			if (x > position.x+20 && x < position.x+frameWidth-20 && y > position.y+10 && y < position.y+frameHeight-50){
				return this.type;
			}
		} else if (typeId > 15 && typeId < 19){
			if (x > position.x+30 && x < position.x+frameWidth-25 && y > position.y && y < position.y+frameHeight-15){
				return this.type;
			}
		} else if (typeId > 13 && typeId < 16){
			if (x > position.x && x < position.x+frameWidth && y > position.y && y < position.y+frameHeight){
				return this.type;
			}
		}
		// Reached by types 19 and above and by any click outside a type's inset box.
		return super.hitTest(x, y);		
	}
	
	/**
	 * The source frame comes from getCurrentFrame and the destination from refreshHitRect. The
	 * active flag chooses the main or alternate bitmap.
	 */
	@Override
	public void draw (Canvas canvas) {
		if (active) {
			canvas.drawBitmap(this.getSprite(), this.getCurrentFrame(), this.refreshHitRect(), null);
		} else {
			canvas.drawBitmap(this.getAltSprite(), this.getCurrentFrame(), this.refreshHitRect(), null);
		}
	}	
}
