/*
 * Caches the avatar, sender, title, time, read-icon and delete-button views of one message row,
 * built by MessageAdapter.
 */
package com.alnenex.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
	
	ImageView avatarView;
	TextView fromView;
	TextView titleView;
	TextView timeView;
	ImageView readIcon;
	
	Button deleteButton;

	
	final MessageAdapter adapter;
	
	MessageViewHolder(MessageAdapter adapter){
		
		this.adapter = adapter;
		
	}
}
