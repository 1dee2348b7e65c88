/*
 * Background thread that requests ranking charts for the given user and mode and parses them into
 * rankList using the static rankType. It stores the player's own chart entry in static myCharts,
 * then sends message 17 to show the charts list.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.User;

import org.json.JSONObject;

class ProfileLoadThread extends Thread {
	final GameActivity activity;
	private final User user;
	private final int mode;

	ProfileLoadThread(final GameActivity activity, final User user,
			final int mode) {
		this.activity = activity;
		this.user = user;
		this.mode = mode;
	}

	@Override
	public void run() {
		final UserService userService = new UserService(activity);

		try {
			final JSONObject json = userService.buildChartsRequest(user, mode);
			activity.rankList = userService.parseRankList(json,
					GameActivity.rankType);
			// myCharts is static, so every GameActivity instance shares this value.
			GameActivity.myCharts = userService.getMyCharts();
			activity.sendHandlerMessage(17);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
