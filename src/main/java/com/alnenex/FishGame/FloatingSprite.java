/*
 * A bitmap sprite whose y grows in timed steps until it reaches maxY. It is drawn only while y is
 * at most 320 and it is less than 50 s old. Once draw or hide clears visible, it stays hidden, and
 * isFinished reports true. ChestSprite.addProgress reads its speed.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * FloatingSprite is used to display floating objects.
 */
public class FloatingSprite {

	public static int TYPE_1 = 1;
	public static int TYPE_2 = 2;
	public static int TYPE_3 = 3;
	public static int TYPE_4 = 4;

	public int maxY;
	public Rect bounds;
	public int width;
	public int height;
	public int x;
	public int y;
	public int speed;

	Long spawnTime;
	public boolean visible = true;
	Long lifetime = 50000L;
	Long lastMoveTime = 0L;

	private int type;
	private Bitmap bitmap;

	public FloatingSprite(Bitmap b, int _x, int _y, int t, int _speed) {
		bitmap = b;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		type = t;
		spawnTime = ImageUtils.currentTimeMillis();
		speed = _speed;

		setPosition(_x, _y);

		if (x > GameView.screenWidth - 120) {
			// Sprites spawned in the rightmost 120 px stop near 290. The others stop near 260,
			// spread over a wider random range.
			maxY = ImageUtils.randomInt(5) + 290;
		} else {
			maxY = ImageUtils.randomInt(40) + 260;
		}
		lastMoveTime = spawnTime;
		bounds = new Rect();

	}

	private Boolean isWithinLifetime() {
		return System.currentTimeMillis() - spawnTime < lifetime;
	}

	public void setPosition(int _x, int _y) {
		x = _x;
		y = _y;
	}

	public void draw(Canvas canvas) {
		if (visible) {
			// Once this fails the sprite turns invisible, and the outer check keeps it from being
			// drawn again.
			if (y <= 320 && isWithinLifetime()) {
				canvas.drawBitmap(bitmap, x, y, null);
				visible = true;
			} else {
				visible = false;
			}
		}
	}

	public boolean isFinished() {
		return !visible;
	}

	public void hide() {
		visible = false;
	}

	boolean moveUpSlow() {
		boolean b = false;
		if (y < maxY) {
			long currentTime = ImageUtils.currentTimeMillis();
			// Steps at most once per 28 ms however often it is called, so movement follows the
			// clock and not the frame rate.
			if (currentTime - lastMoveTime >= 28) {
				y++;
				lastMoveTime = currentTime;
			}
			// Returns true while still below maxY, even when this call was too early to move.
			b = true;
		}
		return b;
	}

	boolean moveUpFast() {
		boolean b = false;
		if (y < maxY) {
			long currentTime = ImageUtils.currentTimeMillis();
			if (currentTime - lastMoveTime >= 28) {
				y += 4;
				lastMoveTime = currentTime;
			}
			b = true;
		} else {
			hide();
		}
		return b;
	}

	public Rect getBounds() {
		// Refills and returns the same Rect on every call, so a caller that keeps it sees it
		// change on the next call.
		bounds.set(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
		return bounds;
	}

	public int getType() {
		return type;
	}

}
