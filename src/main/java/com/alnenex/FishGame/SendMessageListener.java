/*
 * Dialog button listener that first shows the activity's progress dialog with two resource strings
 * and then calls activity.banFriendRequest; an exception from either call is printed and not
 * passed on.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class SendMessageListener implements DialogInterface.OnClickListener{

	final GameActivity activity;

	SendMessageListener(GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//显示加载框，然后执行请求
		try {
			activity.showProgress(activity.getString(R.string.later), activity.getString(R.string.sending));
			activity.banFriendRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
