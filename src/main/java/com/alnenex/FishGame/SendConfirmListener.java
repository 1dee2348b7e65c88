/*
 * Confirm-button handler that shows a progress indicator with the later/sending strings, then
 * calls startSend on the activity; any exception is printed and swallowed.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class SendConfirmListener implements DialogInterface.OnClickListener {

	final GameActivity activity;
	  
	SendConfirmListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.showProgress(activity.getString(R.string.later), activity.getString(R.string.sending));
			activity.startSend();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
