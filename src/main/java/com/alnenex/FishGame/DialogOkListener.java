/*
 * Dialog click handler that, for any button, asks the activity to run its auto-login check.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	DialogOkListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkAutoLogin();
	}
}
