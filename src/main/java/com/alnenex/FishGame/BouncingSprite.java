/*
 * A bitmap sprite that starts at a random spot in a margin rectangle taken from the screen size
 * and creeps down one pixel per step. The caller polls moveIfInside each frame and draws it while
 * that returns true. Once the sprite leaves the rectangle it stops and reports false.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BouncingSprite {
    private Rect bounds = new Rect(50, 10, GameView.screenWidth - 50, GameView.screenHeight - 15);
    private Bitmap bitmap;
    private long lastMoveTime;
    private boolean moving = true;
    private int speed;
    public int x;
    public int y;

    public BouncingSprite(Bitmap bitmap) {
        this.bitmap = bitmap;
        randomizePosition();
    }

    private void randomizePosition() {
        this.x = this.bounds.left + ImageUtils.randomInt(this.bounds.right - this.bounds.left);
        this.y = this.bounds.top + ImageUtils.randomInt(this.bounds.top);
        this.speed = ImageUtils.randomInt(20) + 15;
    }

    public int getX() {
        return this.x;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, (float) this.x, (float) this.y, null);
    }

    public int getY() {
        return this.y;
    }

    public boolean moveIfInside() {
        if (!this.bounds.contains(this.x, this.y)) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        // The step interval is 1000/speed milliseconds, so speed 20 moves one pixel every 50 ms.
        if (curTime - this.lastMoveTime > ((long) (1000 / this.speed))) {
            this.y++;
            this.lastMoveTime = curTime;
        }
        return true;
    }
}
