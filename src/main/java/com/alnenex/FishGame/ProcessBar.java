/*
 * Draws a progress bar built from a left cap, a center piece stretched to the current value and a
 * right cap, optionally over a background bitmap, running left to right or bottom to top.
 * setProcess clamps the value into the min..max range, and doDraw recomputes every destination
 * rectangle from the current value and position before drawing, so setters take effect on the next
 * frame. The bitmap map must hold BMP_LEFT, BMP_CENTER and BMP_RIGHT, and vertical layout reads
 * the background, so setBg must come before the first draw in that mode.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.HashMap;

public class ProcessBar {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    public static final int BMP_BG = 0;
    public static final int BMP_LEFT = 1;
    public static final int BMP_CENTER = 2;
    public static final int BMP_RIGHT = 3;
    private int mX;
    private int mY;
    /**
     * Defaults to horizontal; setMode only stores the value, and the layout follows at the next
     * doDraw.
     */
    private int mode = HORIZONTAL;
    private int mLeftBmpWidth;
    private int mLeftBmpHeight;
    private int mCenterBmpWidth;
    private int mCenterBmpHeight;

    private int mW;
    private int mH;

    private int mCur = 0;
    private int mMax = 100;
    private int mMin = 0;

    private Rect mBgRect = new Rect();
    private Rect mLeftRect = new Rect();
    private Rect mCenterRect = new Rect();
    private Rect mRightRect = new Rect();

    private Bitmap mBmpLeft;
    private Bitmap mBmpCenter;
    private Bitmap mBmpRight;

    /**
     * Height of the background bitmap, set by setBg; vertical layout anchors the bottom cap at mY
     * plus this height.
     */
    private int height = 0;

    private HashMap<Integer,Bitmap> mBmps;
    private Bitmap mBmpBg = null;

    public ProcessBar(HashMap<Integer,Bitmap> bmps, int x, int y, int w, int h) {
        mX = x;
        mY = y;
        mBmps = bmps;


        // Cap and center sizes are read once here; later layout reuses mCenterBmpWidth to hold the
        // computed fill length.
        mLeftBmpWidth = mBmps.get(BMP_LEFT).getWidth();
        mLeftBmpHeight = mBmps.get(BMP_LEFT).getHeight();

        mCenterBmpWidth = mBmps.get(BMP_CENTER).getWidth();
        mCenterBmpHeight = mBmps.get(BMP_CENTER).getHeight();

        mW = w;
        mH = h;

        initBmp();
    }

    public void  setMode(int mode){
        this.mode = mode;
    }

    public void setBg(Bitmap bg) {
        mBmpBg = bg;
        height = mBmpBg.getHeight();
        mBgRect.set(mX, mY, mX +mBmpBg.getWidth(),mY + height);
        resizeBmpRect();
    }

    private void initBmp() {
        mBmpCenter = mBmps.get(BMP_CENTER);
        mBmpLeft = mBmps.get(BMP_LEFT);
        mBmpRight = mBmps.get(BMP_RIGHT);

        resizeBmpRect();
    }

    private void resizeBmpRect() {
        if(mode == VERTICAL){
            // Vertical: the left cap sits at the bottom of the background and the fill grows
            // upward. Example: mH 120, cap height 10, mCur 25 and range 0..100 give
            // (120-20)*25/100 = 25 px of fill above the cap, with the right cap on top of it.
            mLeftRect.set(mX,mY + height - mLeftBmpHeight, mX + mLeftBmpWidth, mY + height);
            mCenterBmpWidth = (int) ((mH-mLeftBmpHeight*2.0) * mCur / (float) (mMax - mMin));
            mCenterRect.set(mX,mLeftRect.top - mCenterBmpWidth, mX + mLeftBmpWidth , mLeftRect.top);
            mRightRect.set(mX, mCenterRect.top - mLeftBmpHeight,mX + mLeftBmpWidth , mCenterRect.top);
            mBgRect.set(mX, mY, mX +mBmpBg.getWidth(),mY + height);
        }else{
            // Horizontal: caps are squares sized by the left bitmap's height, and the fill is (mW
            // - 2*left width) * mCur / (mMax - mMin). Example: mW 200, left width 10, mCur 50 and
            // range 0..100 give 180*50/100 = 90 px. The background rect stays where setBg placed
            // it.
            mLeftRect.set(mX,mY, mX + mLeftBmpHeight, mY + mLeftBmpHeight);
            mCenterBmpWidth = (mW - mLeftBmpWidth * 2) * mCur / (mMax - mMin);
            mCenterRect.set(mLeftRect.right,mY, mLeftRect.right + mCenterBmpWidth, mY + mCenterBmpHeight);
            mRightRect.set(mCenterRect.right,mY, mCenterRect.right + mLeftBmpHeight, mY + mLeftBmpHeight);
        }
    }

    public void doDraw(Canvas canvas) {
        // Rects are rebuilt every frame, so changes from setProcess, setX, offset or setMode show
        // without an explicit relayout.
        resizeBmpRect();

        if (mBmpBg != null) {
            canvas.drawBitmap(mBmpBg, null,mBgRect,null);
        }

        canvas.drawBitmap(mBmpLeft,null,mLeftRect,null);
        canvas.drawBitmap(mBmpCenter,null,mCenterRect,null);
        canvas.drawBitmap(mBmpRight,null,mRightRect,null);
    }

    /**
     * Time of the previous setProcess call, first taken when the bar is created; setProcess logs
     * the difference from it.
     */
    long ltime = Util.getSystemTime();
    public void increaseProcess(int num) {
        setProcess(mCur + num);
    }
    public void setProcess(int process) {
        // Logs the requested value and the difference between the stored time and now, then stores
        // the new time.
        Log.e("1233", "process__"+process+":"+(ltime - Util.getSystemTime()));
        ltime = Util.getSystemTime();
        // Values below mMin become mMin, and values at or above mMax become mMax; with range
        // 0..100, 130 gives 100 and -5 gives 0.
        if (process < mMin) {
            mCur = mMin;
        } else if (process < mMax) {
            mCur = process;
        } else {
            mCur = mMax;
        }
    }

    public int getProcess() {
        return mCur;
    }

    /**
     * Rejects min >= max, so every range has positive width and the fill division in resizeBmpRect
     * never divides by zero; mCur is kept as it is.
     */
    public void setRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must greater than min");
        } else {
            mMin = min;
            mMax = max;
        }

    }

    public void setMax(int max) {
        setRange(mMin, max);
    }

    public int getMax() {
        return mMax;
    }

    public void setMin(int min) {
        setRange(min, mMax);
    }

    public int getMin() {
        return mMin;
    }

    public int getX() {
        return mX;
    }

    /**
     * Moves the caps and fill; the background rect only follows in vertical mode, where
     * resizeBmpRect rebuilds it.
     */
    public void setX(int x) {
        this.mX = x;
    }

    public void offset(int dx) {
        mX += dx;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        this.mY = y;
    }
}
