/*
 * Handles a tap on a user search result: it takes the User at that position from searchResults,
 * shows the detail view, swaps the account list panel for the detail panel and fills the detail
 * layout and screen for that user.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;

import com.alnenex.util.User;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final GameActivity activity;

	AccountItemClickListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		// With no results loaded, the tap is ignored.
		if (activity.searchResults != null) {
			activity.selectedUser = (User) activity.searchResults
					.get(position);
			activity.userDetailView.setVisibility(View.VISIBLE);
			activity.switchPanel(activity.accountListPanel,
					activity.accountDetailPanel);

			// Action 2 is set before binding, so code that reads pageMode during the bind
			// sees the new value.
			activity.pageMode = 2;

			activity.showUserInfoInPanel(activity.selectedUser,
					activity.userDetailLayout);
			
			activity.showUserDetail(activity.selectedUser);
		}
	}
}
