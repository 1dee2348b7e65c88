/*
 * Caches a row's name, message and time views and its action button for the FindUserAdapter that
 * created it.
 */
package com.alnenex.util;

import android.widget.Button;
import android.widget.TextView;

class FriendViewHolder {
	
	TextView nameView;
	
	TextView messageView;
	TextView timeView;
	
	Button actionButton;
	
	final FindUserAdapter adapter;
	
	FriendViewHolder(FindUserAdapter adapter){
		
		this.adapter = adapter;
		
	}
}
