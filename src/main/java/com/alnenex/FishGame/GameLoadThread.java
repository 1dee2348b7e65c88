package com.alnenex.FishGame;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.FishGame.net.UserService;

import org.json.JSONException;

/**
 * Sends the typed reply as the current user, parses the server's answer, then posts message 12
 * to the activity.
 */
class GameLoadThread extends Thread {

	final GameActivity activity;
	

	GameLoadThread(GameActivity gameActivity) {
		super();
		activity = gameActivity;
	}

	public void run() {
		activity.userInfo.setContent(activity.inputEdit.getText().toString());

		activity.userService = new UserService(activity);

		try {
			activity.authResult = activity.userService.buildSendMessageWithPidRequest(activity.currentUser, activity.userInfo);

			activity.userResult = activity.userService.parseSendMessageResultAlt(activity.authResult);
			AppUtils.logInfo("db", "fuck2");

			activity.sendHandlerMessage(12);
		} catch (JSONException e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
