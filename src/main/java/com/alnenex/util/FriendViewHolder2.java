/*
 * Wraps one friend row and finds each of its three child views in the root on first request,
 * returning the stored view on later calls.
 */
package com.alnenex.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenex.FishGame.R;

public class FriendViewHolder2{
	private View root;
	private ImageView avatarView;
	private TextView accountView;
	private TextView nameView;
	
	public FriendViewHolder2(View view) {
		root = view;
	}
	
	public TextView getAccountView() {
		// If the id is missing from the layout the field stays null, so every call searches again.
		if(accountView == null)
			accountView = (TextView)root.findViewById(R.id.friendAccount);
		return accountView;
	}

	public ImageView getAvatarView() {
		if(avatarView == null)
			avatarView = (ImageView)root.findViewById(R.id.friendImageView);
		return avatarView;
	}

	public TextView getNameView() {
		if(nameView == null)
			nameView = (TextView)root.findViewById(R.id.friendName);
		return nameView;
	}
}
