/*
 * Background thread that deletes the selected friend. It sets the friend's id as findId on
 * currentUser, sends the delete request, stores the response and result on the activity and sends
 * message 7.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.User;

class ProfileUpdateThread extends Thread {
	final GameActivity activity;

	ProfileUpdateThread(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			final User user = activity.currentUser;
			user.setFindId(activity.selectedFriend.getId());
			final UserService userService = new UserService(activity);
			activity.response = userService.buildDelFriendRequest(user);
			activity.result = userService.getDelFriendResult(activity.response);
			activity.sendHandlerMessage(7);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
