/*
 * Background thread that puts the trimmed forgot-password field into userInfo's name, sends the
 * request, keeps only the returned status and posts message 5; any failure just dismisses the
 * progress display.
 */
package com.alnenex.FishGame;

class ResetPasswordTask extends Thread {
	final SplashActivity activity;

	ResetPasswordTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.userInfo.setName(activity.forgetEditText.getText().toString().trim());
			activity.userJson = activity.serverHelper.buildForgetPasswordRequest(activity.userInfo);
			activity.resultStatus = activity.serverHelper.getStatusOnly(activity.userJson);
			activity.sendMessage(5);
		} catch (Exception e) {
			activity.dismissProgress();
		}
	}
}
