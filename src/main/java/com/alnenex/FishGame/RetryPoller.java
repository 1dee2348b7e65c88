/*
 * While exitEnabled is set, this reschedules itself every two seconds and sends message 3;
 * SplashHandler clears exitEnabled on that message, which ends the repeat.
 */
package com.alnenex.FishGame;

import android.os.Message;

class RetryPoller implements Runnable {
	final SplashActivity activity;

	RetryPoller(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.exitEnabled) {
			activity.handler.postDelayed(this, 2000L);
			Message msg = new Message();
			msg.what = 3;
			activity.handler.sendMessage(msg);
		}
	}
}
