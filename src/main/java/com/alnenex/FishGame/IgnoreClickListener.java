/*
 * Dialog button listener with an empty click action, so the click changes no game state; any
 * closing is left to the dialog itself.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener{

	final GameActivity activity;

	IgnoreClickListener(GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
