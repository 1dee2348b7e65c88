/*
 * Holds one message row's six child views, filled by MessageListAdapter.getView and kept in the
 * row's tag for reuse.
 */
package com.alnenex.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder2{
	ImageView avatarView;
	TextView titleView;
	TextView cateView;      
	TextView timeView;  
	Button deleteButton;
	ImageView readIcon;
	final MessageListAdapter owner;
	
	MessageViewHolder2(MessageListAdapter owner)
	{
		this.owner = owner;
	}
}
