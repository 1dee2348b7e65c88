package com.alnenex.FishGame;

import android.content.DialogInterface;

/**
 * Continues into the game activity.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	LogoutClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.startGameActivity();
	}
}
