package com.alnenex.FishGame;

import android.content.DialogInterface;

/**
 * Tries the automatic login again from the dialog.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	RetryClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.checkAutoLogin();
	}
}
