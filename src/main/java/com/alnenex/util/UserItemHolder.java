/*
 * Holds one row's avatar view and three text views together with its owning ChartsAdapter.
 */
package com.alnenex.util;

import android.widget.ImageView;
import android.widget.TextView;

class UserItemHolder {
	ImageView avatarView;
	TextView titleView;;
	TextView subtitleView;      
	TextView timeView;    
	final ChartsAdapter owner;
	
	UserItemHolder(ChartsAdapter owner)
	{
		this.owner = owner;
	}
}
