/*
 * Passes every touch on the view to the activity's gestureDetector, whose return value decides
 * whether the touch counts as handled.
 */
package com.alnenex.FishGame;

import android.view.MotionEvent;
import android.view.View;

class GameTouchListener implements View.OnTouchListener {
	final GameActivity activity;

	GameTouchListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
