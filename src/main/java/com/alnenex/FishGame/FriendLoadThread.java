/*
 * Background thread that requests the app list for the given user and mode, parses the reply into
 * activity.appList and sends message 16 so the handler shows it. An exception only hides the
 * loading indicator and sends no message.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.User;

import org.json.JSONObject;

class FriendLoadThread extends Thread {
	final GameActivity activity;
	private final User user;
	private final int mode;

	FriendLoadThread(final GameActivity activity, final User user,
			final int mode) {
		this.activity = activity;
		this.user = user;
		this.mode = mode;
	}

	@Override
	public void run() {
		final UserService userService = new UserService(activity);

		try {
			final JSONObject json = userService.buildAppListRequest(user, mode);
			activity.appList = userService.parseAppList(json);
			activity.sendHandlerMessage(16);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
