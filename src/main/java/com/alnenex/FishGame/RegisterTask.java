package com.alnenex.FishGame;

import com.alnenex.FishGame.util.AppUtils;

class RegisterTask extends Thread {
	final SplashActivity activity;

	RegisterTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Reads the edit texts from this worker thread before the network login.
			activity.userInfo.setAccount(activity.loginAccountEditText.getText().toString().trim());
			activity.userInfo.setPassword(activity.loginPwdEditText.getText().toString().trim());
			activity.userJson = activity.serverHelper.login(activity.userInfo);
			activity.resultMap = activity.serverHelper.parseLoginResult(activity.userJson);
			AppUtils.logInfo("UserServiceTest", "1status=" + activity.resultStatus);
			// Message 1 makes the handler call handleLoginResult.
			activity.sendMessage(1);
		} catch (Exception e) {
			activity.dismissProgress();
		}
	}
}
