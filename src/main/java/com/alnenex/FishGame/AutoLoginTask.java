/*
 * Background thread that builds a login request from the activity's stored userInfo, keeps the
 * server's result map, then posts message 2 to the activity.
 */
package com.alnenex.FishGame;

class AutoLoginTask extends Thread {
	final SplashActivity activity;

	AutoLoginTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.userJson = activity.serverHelper.buildLoginRequest(activity.userInfo);
			activity.resultMap = activity.serverHelper.requestUserInfo(activity.userJson);
			activity.sendMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
