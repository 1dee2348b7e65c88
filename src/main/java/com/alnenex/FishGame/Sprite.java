package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The image is drawn at row 0 at the current x, with no check of visibility inside draw.
 */
public class Sprite {

    //visibility state
    private boolean visible;

    //the x coordinate for this sprite
    private int x;

    //the image for this sprite
    private Bitmap image;

    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, x, 0, null);
    }

    public boolean isVisible() {
        return visible;
    }
}
