/*
 * Opens the detail panel for a tapped search result. The row's arrow switches to its pressed
 * image, the user at that position becomes selectedUser, and the search panel gives way to the
 * account detail panel, filled from that user.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alnenex.util.User;

class ArrowItemClickListener implements AdapterView.OnItemClickListener {
	
	final GameActivity activity;
	
	ArrowItemClickListener(GameActivity activity){
		this.activity=activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Button arrow=(Button)view.findViewById(R.id.arrow);
		arrow.setBackgroundResource(R.drawable.uc_arrow_in);
		// With no results loaded, only the arrow image changes.
		if (this.activity.searchResults != null) {
			this.activity.selectedUser = (User) this.activity.searchResults.get(position);
			this.activity.userDetailView
					.setVisibility(View.VISIBLE);
			this.activity.switchPanel(this.activity.searchPanel,
					this.activity.accountDetailPanel);
			this.activity.pageMode = 3;
			this.activity.showUserInfoInPanel(this.activity.selectedUser,
					this.activity.userDetailLayout);
			this.activity.showUserDetail(this.activity.selectedUser);
		}
	}
}
