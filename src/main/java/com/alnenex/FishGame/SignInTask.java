/*
 * Background thread that builds a register request from userInfo, keeps the server's result map
 * and posts message 0; on failure it prints the stack trace and dismisses the progress display.
 */
package com.alnenex.FishGame;

class SignInTask extends Thread {
	final SplashActivity activity;

	SignInTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.userJson = activity.serverHelper.buildRegisterRequest(activity.userInfo);
			activity.resultMap = activity.serverHelper.requestWeiboInfo(activity.userJson);
			activity.sendMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissProgress();
		}
	}
}
