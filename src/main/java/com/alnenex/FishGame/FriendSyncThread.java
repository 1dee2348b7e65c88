/*
 * Background thread that fetches the player's friends into activity.friendList, replaces the local
 * friend store with them and sends message 0 so the handler shows the list.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.FriendInfo;
import com.alnenex.uc.dao.FriendDao;

class FriendSyncThread extends Thread {
	final GameActivity activity;

	FriendSyncThread(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.user = activity.currentUser;
			activity.userService = new UserService(activity);

			new FriendDao(activity);
			activity.response = activity.userService
					.buildGetFriendsRequest(activity.user);
			activity.friendList = activity.userService
					.parseFriendList(activity.response);
			activity.gameView.setEnabled(true);

			// The store is cleared only after the fetch and parse succeed, so an earlier failure
			// leaves the old stored friends intact.
			new FriendDao(activity).clearFriends();

			for (int i = 0; i < activity.friendList.size(); i++) {
				final FriendInfo friend = (FriendInfo) activity.friendList.get(i);
				new FriendDao(activity).saveFriend(friend);
			}

			activity.sendHandlerMessage(0);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
