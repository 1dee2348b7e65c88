/*
 * Gesture listener whose fling handler returns false, so no fling is consumed; other gestures keep
 * the SimpleOnGestureListener defaults.
 */
package com.alnenex.FishGame;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GameGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	GameGestureListener(GameActivity activity){
		this.activity=activity;
	}
	
	final GameActivity activity;
	
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        return false;
    }

}
