/*
 * Models one bubble that starts as a 20-pixel square at a given point, grows while flagged moving
 * and climbs once activated. Callers step it each frame with grow and rise, and read its square
 * through getRect both to draw it and to test what it encloses.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class Bubble {
    private boolean active, moving;
    private int count, tick;
    public long lastTime;
    private final int maxHeight;
    private Point origin;

    private Bitmap bitmap;
    private boolean visible;
    private int height;
    public int posX, posY;
    private int offset;
    private Rect bounds;

    public Bubble(Bitmap bitmap, Point position){

        maxHeight = 80;
        visible = true;
        tick = 0;
        active = false;
        moving = false;
        count = 0;
        origin = position;
        this.bitmap = bitmap;
        posX = position.x;
        posY = position.y;
        height = 20;
        offset = 0;
        bounds = new Rect();
        lastTime = System.currentTimeMillis();
    }

    public void draw(Canvas canvas){
        if(visible){
            canvas.drawBitmap(bitmap, null, getRect(), null);
            visible = true;
        }
    }

    public void setActive(boolean activate){ active = activate; }

    /**
     * Returns true while moving and below maxHeight, even on calls that skip the 2-pixel step
     * because 40 ms or less have passed. Growing from 20 to 80 takes 30 steps.
     */
    public boolean grow(){
        if (isMoving()){
            long currentTime = System.currentTimeMillis();
            if(height < maxHeight){
                if(currentTime - lastTime > 40){
                    height += 2;
                    lastTime = currentTime;
                }
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public void setMoving(boolean b){ moving = b; }

    /**
     * Clearing moving stops any further growth. The bubble then climbs 2 pixels per call until
     * posY is 0 or less, and returns false from then on.
     */
    public boolean rise(){
        if(isActive()){
            moving = false;
            if(posY > 0){
                posY -= 2;
                return true;
            }
            else{
                return false;
            }
        }
        return false;
    }

    // An inactive bubble reports a far-future time so it never counts as released
    public long getTimestamp(){
        if(isActive()) return System.currentTimeMillis();
        else return 9999999999999L;
    }

    /**
     * Builds a square of side height with its bottom-left corner at (posX, posY). The same Rect is
     * reused on every call, so a held reference changes with later calls.
     */
    public Rect getRect(){
        bounds.set(posX, posY - height, posX + height, posY);
        return bounds;
    }

    public  int getHeight(){
        return height;
    }
    public int getX(){ return posX;}

    public int getTop(){ return posY - height; }

    public boolean isActive(){
        return active;
    }

    public boolean isMoving(){ return moving; }
}
