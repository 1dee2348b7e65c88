/*
 * Caches one row's avatar and name views so getView skips repeated findViewById lookups.
 */
package com.alnenex.util;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	
	TextView nameView;
	ImageView avatarView;	
	final AppListAdapter adapter;
	
	AppViewHolder(AppListAdapter adapter){
		
		this.adapter = adapter;
		
	}
}
