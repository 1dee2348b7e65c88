/*
 * Handles a tap on a friend row by filling the friend info panel from the FriendInfo at that
 * position: row avatar, name, getAppList as the signature, age, getUserName as the remark, gender
 * and region. pageMode 3 and the panel switch happen before the null check, so with no friendList
 * an empty info panel still opens.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.AddressData;
import com.alnenex.util.FriendInfo;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final GameActivity activity;

	FriendItemClickListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final ImageView friendImageView = (ImageView) view
				.findViewById(R.id.friendImageView);
		final TextView nameTextView = (TextView) view
				.findViewById(R.id.friendName);

		activity.pageMode = 3;
		activity.switchPanel(activity.friendListPanel,
				activity.friendInfoPanel);
		if (activity.friendList != null) {
			activity.selectedFriend = (FriendInfo) activity.friendList.get(position);
			activity.selectedFriendIndex = position;
			AppUtils.logInfo("db", activity.selectedFriend.getUserName());
			// The drawable comes from the tapped row, so the panel shows the same image without
			// loading it again.
			activity.friendAvatarView.setImageDrawable(friendImageView
					.getDrawable());
			activity.friendNameView
					.setText(activity.selectedFriend.getName());
			activity.friendSignatureView.setText(activity.selectedFriend
					.getAppList());
			activity.friendAgeView.setText(""
					+ activity.selectedFriend.getAge());
			activity.friendRemarkView.setText(activity.selectedFriend
					.getUserName());

			// Gender 0 shows female, 1 shows male, and any other value, such as 2 or -1, shows
			// secret.
			if (activity.selectedFriend.getGender() == 0) {
				activity.friendGenderView.setText(activity
						.getString(R.string.female));
			} else if (activity.selectedFriend.getGender() == 1) {
				activity.friendGenderView.setText(activity
						.getString(R.string.male));
			} else {
				activity.friendGenderView.setText(activity
						.getString(R.string.secret));
			}

			// When country, province and city are all -1 or lower, the region view is not touched
			// and keeps the text left from the last friend shown.
			if (activity.selectedFriend.getCountry() > -1
					|| activity.selectedFriend.getProvince() > -1
					|| activity.selectedFriend.getCity() > -1) {
				try {
					final String[] regions = AddressData.getAddress(
							activity.selectedFriend
									.getCountry(),
							activity.selectedFriend
									.getProvince(),
							activity.selectedFriend
									.getCity());
					activity.friendRegionView.setText(regions[0] + "-"
							+ regions[1] + "-" + regions[2]);
				} catch (final Exception e) {
					activity.friendRegionView.setText(activity
							.getString(R.string.unknown)
							+ "-"
							+ activity
									.getString(R.string.unknown)
							+ "-"
							+ activity.getString(R.string.unknown));
				}
			}
		}
	}
}
