/*
 * Dialog button handler that kills the app's own process at once, whichever button was pressed.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;
import android.os.Process;

class ExitKillListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	ExitKillListener(SplashActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Process.killProcess(Process.myPid());
	}
}
