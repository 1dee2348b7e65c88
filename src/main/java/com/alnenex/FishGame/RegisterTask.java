/*
 * Background thread that copies the trimmed account and password from the login fields into
 * userInfo, builds a password-login request, keeps the server's result map and posts message 1; on
 * any exception it only dismisses the progress display.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.AppUtils;

class RegisterTask extends Thread {
	final SplashActivity activity;

	RegisterTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.userInfo.setName(activity.loginAccountEditText.getText().toString().trim());
			activity.userInfo.setPwd(activity.loginPwdEditText.getText().toString().trim());
			activity.userJson = activity.serverHelper.buildPasswordLoginRequest(activity.userInfo);
			activity.resultMap = activity.serverHelper.requestUserInfoDirect(activity.userJson);
			AppUtils.logInfo("UserServiceTest", "1status=" + activity.resultStatus);
			activity.sendMessage(1);
		} catch (Exception e) {
			activity.dismissProgress();
		}
	}
}
