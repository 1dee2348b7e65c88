package com.alnenex.FishGame;

import android.content.DialogInterface;
import android.view.View;

/**
 * Switches from the image screen to the login form in portrait.
 */
class LoginShowListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	LoginShowListener(SplashActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.imageLayout.setVisibility(View.GONE);
		activity.setPortrait();
	}
}
