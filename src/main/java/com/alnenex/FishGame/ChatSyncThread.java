/*
 * Background thread that copies the player's key and id onto selectedUser and sends a message-add
 * request for that user. It stores the response and parsed result on the activity and sends
 * message 6; on an exception it only hides the loading indicator.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;

class ChatSyncThread extends Thread {
	final GameActivity activity;

	ChatSyncThread(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.user = activity.currentUser;
			activity.selectedUser.setKey(activity.user.getKey());
			activity.selectedUser.setId(activity.user.getId());
			final UserService userService = new UserService(activity);
			activity.response = userService
					.buildMessageAddRequest(activity.selectedUser);
			activity.result = userService.getFriendResult(activity.response);
			activity.sendHandlerMessage(6);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
