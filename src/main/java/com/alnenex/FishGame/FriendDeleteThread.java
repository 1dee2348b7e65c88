/*
 * Background thread that puts the sender of the selected friend request on the ban list, stores
 * the response and parsed result on the activity, and sends message 10.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;

class FriendDeleteThread extends Thread {
	final GameActivity activity;

	FriendDeleteThread(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// activity.user is currentUser itself, so the findId set next stays on the player's
			// own User.
			activity.user = activity.currentUser;
			activity.user.setFindId(activity.selectedFriendReq.getFromId());

			final UserService userService = new UserService(activity);
			activity.response = userService.buildBanlistAddRequest(activity.user);
			activity.result = userService.getFriendResponseResult(activity.response);

			activity.sendHandlerMessage(10);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
