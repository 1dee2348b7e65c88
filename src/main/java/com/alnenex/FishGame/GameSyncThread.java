package com.alnenex.FishGame;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.FishGame.net.UserService;
import com.alnenex.uc.data.dao.ShareManager;
import com.alnenex.uc.data.model.ShareAccount;

import org.json.JSONException;

/**
 * Posts the user's share account. Only status 100 removes the stored account; otherwise the web
 * page is loaded.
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
				new ShareManager(this.activity).deleteAccount(this.sessionToken);
				AppUtils.logInfo("uc", this.sessionToken + ">>post success");
			} else {
				this.activity.loadWebPage(this.sessionToken);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
