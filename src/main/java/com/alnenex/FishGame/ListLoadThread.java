/*
 * Background thread that searches users. Type 0 searches by name and replaces searchResults with
 * the parsed list. Type 1 fetches one user by id and leaves searchResults holding only that user.
 * Both then send message 4 for display; any other type sends message 4 with searchResults
 * untouched.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.User;

import java.util.ArrayList;

class ListLoadThread extends Thread {
	final GameActivity activity;
	private final String name;
	private final int type;
	private final int id;

	ListLoadThread(final GameActivity activity, final String name,
			final int type, final int id) {
		this.activity = activity;
		this.name = name;
		this.type = type;
		this.id = id;
	}

	@Override
	public void run() {
		try {
			// A request of its own, so the search fields stay off the player's profile.
			activity.user = new User();
			activity.user.setKey(activity.currentUser.getKey());
			activity.user.setId(activity.currentUser.getId());
			activity.userService = new UserService(activity);
			activity.user.setCate(1);
			// Always page 0, whatever pageIndex the activity holds.
			activity.user.setPageNum(0);
			activity.user.setUserName(name);

			if (type == 0) {
				activity.response = activity.userService
						.buildFindUserRequest(activity.user, 0,
								0);
				activity.searchResults = activity.userService
						.parseUserSearch(activity.response);
			} else if (type == 1) {
				activity.response = activity.userService
						.buildGetUserRequest(activity.user, id);

				// An existing list is emptied in place rather than replaced, so anything holding
				// that list object sees the single result.
				if (activity.searchResults != null) {
					activity.searchResults.clear();
				} else {
					activity.searchResults = new ArrayList<>();
				}

				activity.searchResults.add(activity.userService
						.parseFoundUser(activity.response));
			}

			activity.sendHandlerMessage(4);
		} catch (final Exception e) {
			e.printStackTrace();
			activity.dismissLoading();
		}
	}
}
