/*
 * Draws a bar that slides up from below the bottom edge of the game view, with two icons, an
 * optional props panel with item counts, a heart image and a countdown timer. show() rebuilds the
 * sprites and sets the bar rising, then each draw() call runs animate(), which moves the bar 2
 * pixels per frame. Once the bar is up it is lowered five seconds after the game's last touch,
 * then it slides down and turns itself invisible. The panel reads and writes LoveView2 state
 * directly: tipY, touchDownTime, lastFeedTime, the countdown fields, propCounts and paint.
 */
package com.alnenex.FishGame.love;

import static com.alnenex.FishGame.ImageUtils.currentTimeMillis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.alnenex.FishGame.R;
import com.alnenex.FishGame.SpriteList;

class ActionBarPanel {
	/**
	 * The three bar bitmaps are stretched into leftRect, barRect and rightRect; sheet is reused as
	 * a scratch reference to whichever sprite sheet is in use.
	 */
	private Bitmap barBg, barLeft, barRight, sheet;
	/**
	 * The bar's middle strip; its top or bottom edge tells animate() whether the slide has
	 * finished.
	 */
	Rect barRect;
	private Rect leftRect;
	private Rect rightRect;
	private int barHeight;
	/**
	 * lifted is the direction of the slide, and visible gates all drawing.
	 */
	boolean lifted, visible;
	boolean showHeart, showProps;
	private final int spareCount;
	
	/**
	 * The order matters: indexes 0 and 1 are the two bar icons and indexes 2 to 7 are the six
	 * props sprites, which animate() hides by index.
	 */
	SpriteList sprites;
	final LoveView2 game;
	
	public ActionBarPanel(LoveView2 game2){
		game = game2;
		
		barRect = new Rect();
		leftRect = new Rect();
		rightRect = new Rect();
		spareCount = 2;
		sprites = new SpriteList();
		
		barBg = game.getBitmap(R.drawable.mainbar_bg);
		barLeft = game.getBitmap(R.drawable.mainbar_left);
		barRight = game.getBitmap(R.drawable.mainbar_right);
		
		sheet = game.getBitmap(R.drawable.love_bar);
		int vW = sheet.getWidth();
		int vH = sheet.getHeight();
		
		// The bar sheet is cut into sixths, and the two icons take their source x from 0 and 2h,
		// which is a third of the sheet width.
		int h = vW / 6;
		sprites.addItem(sheet, game.width / 2 - 10 - h, game.height, 0, 0, h, vH, 0, true);
		sprites.addItem(sheet,  game.width / 2 + 10, game.height, h * 2, 0, h, vH, 1, true);
		
		sheet = game.getBitmap(R.drawable.love_props_action);
		vW = sheet.getWidth();
		vH = sheet.getHeight();

		// The props sheet is cut into twelve columns and only the even columns 0, 2, 4, 6, 8 and
		// 10 are used, each sprite 10 pixels after the previous one.
		int subW = vW / 12;
		int offX = subW + 10;

		sprites.addItem(sheet, game.width / 2 - 125, game.height - vH - 61, 0, 0, subW, vH, 6, false);
		sprites.addItem(sheet, game.width / 2 - 125 + offX, game.height - vH - 61, subW * 2, 0, subW, vH, 5, false);
		sprites.addItem(sheet, game.width / 2 - 125 + offX * 2, game.height - vH - 61, subW * 4, 0, subW, vH, 7, false);
		sprites.addItem(sheet, game.width / 2 - 28, game.height - vH - 61, subW * 6, 0, subW, vH, 2, false);
		sprites.addItem(sheet, game.width / 2 - 28 + offX, game.height - vH - 61, subW * 8, 0, subW, vH, 3, false);
		sprites.addItem(sheet, game.width / 2 - 28 + offX * 2, game.height - vH - 61, subW * 10, 0, subW, vH, 4, false);
		
		barHeight = 53;
		
		// At rest every rect runs from height+27 to height+53, below the visible area, so the bar
		// starts hidden.
		barRect.set(15, game.height + 27, game.width - 15, game.height + barHeight);
		leftRect.set(0, game.height + 27, 15, game.height + barHeight);
		rightRect.set(game.width - 15, game.height + 27, game.width, game.height + barHeight);
	}

	
	// moves the bar sprites together with the sliding bar
	private void shiftSprites(int shift){
		// With eight sprites, count() - 6 limits the loop to indexes 0 and 1, so only the bar
		// icons move with the bar.
		for (int i = 0; i < sprites.count() - 6; i++){
			if (sprites.items.get(i).getId() < 100){
				sprites.items.get(i).setTop(sprites.items.get(i).getTop() + shift);
			}
		}
	}
	
	/**
	 * Snaps the visible bar icons to an absolute top, for use when a slide ends.
	 */
	private void shiftActive(int top){
		for (int i = 0; i < sprites.count() - 6; i++){
			if (sprites.items.get(i).getId() < 100){
				if (sprites.findById(i).isVisible()){
					sprites.items.get(i).setTop(top);
				}
			}
		}
	}
	
	private void animate(){
		if (lifted){
			// The bar starts with its bottom at height+53 and rises 2 per frame, so after 26
			// frames the bottom is height+1 and it is snapped to exactly height.
			if (barRect.bottom < game.height + 2){
				game.tipY = game.height - 5;
				barRect.offsetTo(15, game.height - 26);
				leftRect.offsetTo(0, game.height - 26);
				rightRect.offsetTo(game.width - 15, game.height - 26);
				
				// Moves the icons to height-53, the same as 53 pixels of rise from their resting
				// top at height.
				shiftActive(game.height - barHeight);
							
				// lower the bar five seconds after the last touch
				if (currentTimeMillis() - game.touchDownTime > 5000){
					lower();
				}
				
			}else{
				barRect.offset(0, -2);
				leftRect.offset(0, -2);
				rightRect.offset(0, -2);
				game.tipY -= 2;
				shiftSprites(-2);
			}
		}else{
			// While the top is still at or above height+25 the bar keeps dropping 2 per frame, and
			// the props panel is hidden on the first downward frame.
			if (barRect.top <= game.height + 27 - 2){
				barRect.offset(0, 2);
				leftRect.offset(0, 2);
				rightRect.offset(0, 2);
				game.tipY += 2;
				if (showProps){
					showProps = false;
					//set props sprite to invisible
					sprites.items.get(2).setVisible(false);
					sprites.items.get(3).setVisible(false);
					sprites.items.get(4).setVisible(false);
					sprites.items.get(5).setVisible(false);
					sprites.items.get(6).setVisible(false);
					sprites.items.get(7).setVisible(false);
				}
				shiftSprites(2);
			}else{
				if (showProps){
					showProps = false;
					//set props sprite to invisible
					sprites.items.get(2).setVisible(false);
					sprites.items.get(3).setVisible(false);
					sprites.items.get(4).setVisible(false);
					sprites.items.get(5).setVisible(false);
					sprites.items.get(6).setVisible(false);
					sprites.items.get(7).setVisible(false);
				}
				// This snap matches the constructor's resting layout, and clearing visible makes
				// draw() return early from then on.
				game.tipY = game.height + 48;
				barRect.offsetTo(15, game.height + 27);
				leftRect.offsetTo(0, game.height + 27);
				rightRect.offsetTo(game.width - 15, game.height + 27);
				shiftActive(game.height);
				visible = false;
			}
		}
	}
	
	public void show(){
		visible = true;
		lifted = true;
		// rebuild the sprites when shown
		reloadSprites();
	}
	
    public void draw(final Canvas canvas){
  		if (!visible)
  			return;

		// The action-bar sheet backs both the props panel and the heart image drawn below.
		sheet = game.getBitmap(R.drawable.love_actionbar);
		
		if (showProps){
			game.paint.setTextSize(12);
			game.paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
			game.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			
			
			// For one or two prop types a narrower panel is built from cropped left, middle and
			// right slices; three types use the whole sheet.
			switch(game.propTypeCount){
			case 1:
				// The slices are cut once and cached in the fields at the end of the class.
				if (partLeft1 == null){
					partLeft1 = Bitmap.createBitmap(sheet, 0, 0, 10, sheet.getHeight());
					partMid1 = Bitmap.createBitmap(sheet, 40, 0, 47, sheet.getHeight());
					partRight1 = Bitmap.createBitmap(sheet, 178, 0, 10, sheet.getHeight());
				}
				
				canvas.drawBitmap(partLeft1, game.width / 2 - 75, game.height - 110, null);
				canvas.drawBitmap(partMid1, game.width / 2 - 65, game.height - 110, null);
				canvas.drawBitmap(partRight1, game.width / 2 - 18, game.height - 110, null);
				
				// Every nonzero count is drawn at the same spot, so this layout shows one number
				// when only one prop type is held.
				for (int i = 0; i < 3; i++){
					if (game.propCounts[i] != 0){
						canvas.drawText("x " + game.propCounts[i] , game.width / 2 - 35, game.height - 70, game.paint);
					}
				}
				
			break;
			case 2:
				if (partLeft2 == null){
					partLeft2 = Bitmap.createBitmap(sheet, 0, 0, 40, sheet.getHeight());
					partMid2 = Bitmap.createBitmap(sheet, 40, 0, 44, sheet.getHeight());
					partRight2 = Bitmap.createBitmap(sheet, 148, 0, 40, sheet.getHeight());
				}
				
				canvas.drawBitmap(partLeft2, game.width / 2 - 100, game.height - 110, null);
				canvas.drawBitmap(partMid2, game.width / 2 - 60, game.height - 110, null);
				canvas.drawBitmap(partRight2, game.width / 2 - 16, game.height - 110, null);
				// j counts the numbers drawn so far, so the nonzero counts sit 52 pixels apart
				// with no gap for a zero entry.
				int j = 0;
				for (int i = 0; i < 3; i++){
					if (game.propCounts[i] != 0){
						canvas.drawText("x " + game.propCounts[i] , game.width / 2 - 50 + j * 52, game.height - 70, game.paint);
						j++;
					}
				}
			break;
			case 3:
				canvas.drawBitmap(sheet, game.width / 2 - 130, game.height - 110, null);
				for (int i = 0; i < 3; i++){
					if (game.propCounts[i] != 0){
						// With all three types shown, each count stays in its own column by index
						// i.
						canvas.drawText("x " + game.propCounts[i] , game.width / 2 - 80 + i * 52, game.height - 70, game.paint);
					}
				}

			}
		}
		
		if (showHeart){
			canvas.drawBitmap(sheet, game.width / 2 - 38, game.height - 110, null);
		}

		// Running animate() before drawing the bar means this frame uses the rects' updated
		// positions.
		animate();

		// A null source rect draws each whole bitmap scaled into its destination rect.
		canvas.drawBitmap(barLeft, null, leftRect, null);
		canvas.drawBitmap(barBg, null, barRect, null);
		canvas.drawBitmap(barRight, null, rightRect, null);
		sheet = game.getBitmap(R.drawable.love_bar);
		// The second icon shows the third of the sheet starting at two thirds of its width while
		// time remains, otherwise the third starting at one third.
		if (game.countdownMinutes != 0 || game.countdownSeconds != 0){
			sprites.findById(1).setOffset(sheet.getWidth() * 2 / 3, 0);
		}else{
			if (game.countdownMinutes == 0 && game.countdownSeconds == 0){
				sprites.findById(1).setOffset(sheet.getWidth() / 3, 0);
			}
		}
		
		sprites.drawAll(canvas);

		// count down the remaining time
		if (game.countdownMinutes > 0 || game.countdownSeconds > 0){
			// The timer only changes after at least one whole second since lastFeedTime, which is
			// then reset to now.
			if ((currentTimeMillis() - game.lastFeedTime) / 1000 > 0){
				if (game.countdownSeconds > 0){
					game.countdownSeconds = (int) (game.countdownSeconds - (currentTimeMillis() - game.lastFeedTime) / 1000);
					if (game.countdownSeconds < 0)
						game.countdownSeconds = 0;
				}else{
					if (game.countdownMinutes > 0){
						game.countdownMinutes--;
						// For example, 2:00 with 1500 ms elapsed gives 1 whole second, so minutes
						// becomes 1 and seconds 60 - 1 = 59.
						game.countdownSeconds = (int)(60 - (currentTimeMillis() - game.lastFeedTime) / 1000);
						if (game.countdownSeconds < 0)
							game.countdownSeconds = 0;
					}
				}
				game.lastFeedTime = currentTimeMillis();
			}
		}
		
		if (game.countdownMinutes > 0 || game.countdownSeconds > 0){
			game.paint.setTextSize(10);
			game.paint.setARGB(0xFF, 0x00, 0x1A, 0x2E);
			// Values under 10 get a leading zero, so 5 minutes 7 seconds shows as 05:07; the
			// baseline is tipY, so the text moves with the bar.
			if (game.countdownMinutes < 10 && game.countdownSeconds < 10){
				canvas.drawText("0" + game.countdownMinutes + ":0" + game.countdownSeconds, game.width / 2 + 30, game.tipY, game.paint);
			}else if(game.countdownMinutes < 10 && game.countdownSeconds >= 10){
				canvas.drawText("0" + game.countdownMinutes + ":" + game.countdownSeconds, game.width / 2 + 30, game.tipY, game.paint);
			}else if(game.countdownMinutes >= 10 && game.countdownSeconds < 10){
				canvas.drawText(game.countdownMinutes + ":0" + game.countdownSeconds, game.width / 2 + 30, game.tipY, game.paint);
			}else{
				canvas.drawText(game.countdownMinutes + ":" + game.countdownSeconds, game.width / 2 + 30, game.tipY, game.paint);
			}
		}
    }
    
    public void reloadSprites(){
    	// Clearing the list first and adding in the same order as the constructor keeps the index
    	// layout and puts the icons back at their resting top.
    	sprites.items.clear();
    	
		barBg = game.getBitmap(R.drawable.mainbar_bg);
		barLeft = game.getBitmap(R.drawable.mainbar_left);
		barRight = game.getBitmap(R.drawable.mainbar_right);
		
		sheet = game.getBitmap(R.drawable.love_bar);
		sheet = game.getBitmap(R.drawable.love_bar);
		int vW = sheet.getWidth();
		int vH = sheet.getHeight();
		
		int h = vW / 6;
		sprites.addItem(sheet, game.width / 2 - 10 - h, game.height, 0, 0, h, vH, 0, true);
		sprites.addItem(sheet,  game.width / 2 + 10, game.height, h * 2, 0, h, vH, 1, true);
		
		sheet = game.getBitmap(R.drawable.love_props_action);
		vW = sheet.getWidth();
		vH = sheet.getHeight();

		int subW = vW / 12;
		int offX = subW + 10;

		sprites.addItem(sheet, game.width / 2 - 125, game.height - vH - 61, 0, 0, subW, vH, 6, false);
		sprites.addItem(sheet, game.width / 2 - 125 + offX, game.height - vH - 61, subW * 2, 0, subW, vH, 5, false);
		sprites.addItem(sheet, game.width / 2 - 125 + offX * 2, game.height - vH - 61, subW * 4, 0, subW, vH, 7, false);
		sprites.addItem(sheet, game.width / 2 - 28, game.height - vH - 61, subW * 6, 0, subW, vH, 2, false);
		sprites.addItem(sheet, game.width / 2 - 28 + offX, game.height - vH - 61, subW * 8, 0, subW, vH, 3, false);
		sprites.addItem(sheet, game.width / 2 - 28 + offX * 2, game.height - vH - 61, subW * 10, 0, subW, vH, 4, false);
    }
    
    /**
     * Only sets the direction; the slide down happens over the next frames in animate().
     */
    public void lower(){
    	lifted = false;
    }
    
    /**
     * Unlike lower(), this jumps straight to the resting position with no slide.
     */
    public void hide(){
    	visible = false;
    	lifted = false;
		barRect.offsetTo(15, game.height + 27);
		leftRect.offsetTo(0, game.height + 27);
		rightRect.offsetTo(game.width - 15, game.height + 27);
		shiftActive(game.height);
		game.tipY = game.height + 48;
    }
    
	/**
	 * Cached panel slices for one and two prop types, null until first needed in draw().
	 */
	private Bitmap partLeft1, partMid1, partRight1;
	private Bitmap partLeft2, partMid2, partRight2;

}
