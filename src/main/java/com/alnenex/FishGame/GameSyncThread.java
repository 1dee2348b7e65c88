package com.alnenex.FishGame;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.FishGame.net.UserService;
import com.alnenex.uc.weibo.db.ShareManager;
import com.alnenex.uc.weibo.model.ShareAccount;

import org.json.JSONException;

/**
 * Posts the user's share account. Status 100 marks the stored account saved on the server (it stays
 * for sharing); otherwise the account is posted again.
 */
class GameSyncThread extends Thread {
	final GameActivity activity;
	private final String sessionToken;

	GameSyncThread(GameActivity activity, String sessionToken) {
		this.activity = activity;
		this.sessionToken = sessionToken;
	}

	public void run() {
		UserService userService = new UserService(this.activity);
		ShareAccount shareAccount = new ShareManager(this.activity)
				.getAccount(this.sessionToken);
		try {
			int status = userService.getUcStatus(userService
					.buildWeiboAddRequest(this.activity.currentUser,
							shareAccount));
			if (status == 100) {
				new ShareManager(this.activity).markSaved(this.sessionToken);
				AppUtils.logInfo("uc", this.sessionToken + ">>post success");
			} else {
				this.activity.loadWebPage(this.sessionToken);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
