/*
 * While the activity's firstRun flag is set, this reschedules itself every two seconds and sends
 * message 4; SplashHandler clears firstRun on that message, which ends the repeat.
 */
package com.alnenex.FishGame;

import android.os.Message;

class BackgroundCycler implements Runnable {
	final SplashActivity activity;

	BackgroundCycler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.firstRun) {
			activity.handler.postDelayed(this, 2000L);
			Message msg = new Message();
			msg.what = 4;
			activity.handler.sendMessage(msg);
		}
	}
}
