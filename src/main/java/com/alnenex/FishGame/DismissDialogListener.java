/*
 * Dialog button listener whose click cancels the dialog, whatever button index arrives, so any
 * button it is attached to closes the dialog.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{

	final GameActivity activity;

	DismissDialogListener(GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
