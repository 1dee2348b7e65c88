/*
 * A bubble sprite drawn as a square bitmap whose bottom-left corner is at (mX, mY) with side bW.
 * While the big flag is set, each toBig call grows it; once up is set, up clears big and moves it
 * upward each call. gone stops drawing.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class GBubble {

    private Bitmap bitmap;
    private Point point;
    public int mX;
    public int mY;
    private int bW;
    private int minX;
    private int minY;
    private final int maxWidth = 80;
    private Rect bRect;
    private boolean mIsVilid = true;
    public long mLastFrameTime;
    private int size = 0;
    private boolean up = false;
    private boolean big = false;
    private int d=0;

    public GBubble(Bitmap bitmap, Point point) {
        this.point = point;
        this.bitmap = bitmap;
        mX = point.x;
        mY = point.y;
        bW = 20;
        minY = 0;
        bRect = new Rect();
        mLastFrameTime = System.currentTimeMillis();
    }

    public void draw(Canvas canvas) {
        if (mIsVilid) {
            canvas.drawBitmap(bitmap, null, getbRect(), null);
            mIsVilid = true;
        }
    }

    public void gone() {
        mIsVilid = false;
    }

    public boolean toBig() {
        boolean flag = false;
        if (isBig()) {
            long currentTime = System.currentTimeMillis();
            if (bW < maxWidth) {
                if (currentTime - mLastFrameTime > 40) { // 25fps
                    bW+=2;
                    mLastFrameTime = currentTime;
                }
                // Stays true while bW is below 80, even on calls too soon to grow, so callers keep
                // calling; from 20 it takes 30 steps of 2.
                flag = true;
            }
        }
        return flag;
    }

    public boolean up() {
        boolean flag = false;
        if (isUp()) {
            setBig(false);
            // Moves 2 px per call with no time check. An odd mY overshoots once: 5, 3, 1, -1, then
            // stops.
            if (mY> 0) {
                mY-=2;
                flag = true;
            }
        }
        return flag;
    }

    public long getUpTime() {
        // A rising bubble reports the current time. Any other reports a very large constant, so it
        // compares as later.
        return isUp()?System.currentTimeMillis():9999999999999L;
    }

    public Rect getbRect() {
        // mY is the bottom edge, so the square grows upward and rightward from that corner.
        bRect.set(mX, mY - bW, mX + bW, mY);
        return bRect;
    }

    public int getbW() {
        return bW;
    }

    public void setbW(int bW) {
        this.bW = bW;
    }

    public int getmX() {
        return mX;
    }

    public int getmY() {
        // Returns the top edge, not the stored mY.
        return mY-bW;
    }

    public void setSize(int i) {
        this.size = i;

    }

    public int getSize() {
        return this.size;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public boolean isBig() {
        return big;
    }

}
