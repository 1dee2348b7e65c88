/*
 * Key handler for the login dialog: pressing back closes the dialog and asks the user whether to
 * leave.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final SplashActivity activity;

	BackKeyListener(SplashActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.dismissDialog();
			activity.showExitConfirm(
					activity.getString(R.string.uc_login_tip),
					activity.getString(R.string.uc_login_exit),
					activity.getString(R.string.yes),
					activity.getString(R.string.no));
		}

		// Returning false leaves the key event unconsumed, even for back.
		return false;
	}
}
