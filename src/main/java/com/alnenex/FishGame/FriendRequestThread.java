/*
 * Background thread that answers the selected friend request. It sets cate 1, the sender id and
 * the request mid on currentUser, sends the respond request, stores the response and result on the
 * activity and sends message 9.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;

class FriendRequestThread extends Thread {
	final GameActivity activity;

	FriendRequestThread(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.user = activity.currentUser;
			activity.user.setCate(1);
			activity.user.setFindId(activity.selectedFriendReq.getFromId());
			activity.user.setMId(activity.selectedFriendReq.getMid());
			final UserService userService = new UserService(activity);
			activity.response = userService.buildRespondFriendRequest(activity.user);
			activity.result = userService.getFriendResponseResult(activity.response);

			activity.sendHandlerMessage(9);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
