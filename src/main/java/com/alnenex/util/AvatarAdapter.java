/*
 * Shows a fixed array of drawable resource IDs, such as AppUtils.defaultAvatars, as square image
 * cells; getItem returns the ID itself and getItemId returns the position.
 */
package com.alnenex.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class AvatarAdapter extends BaseAdapter {	
	
	Context context;
	private Integer[] avatars = new Integer[0]; 

	
	public AvatarAdapter(Context cont, Integer[] avatarRes){
		
		
		this.context = cont;
		this.avatars = avatarRes;		
	}
	
	public int getCount() {
		
		return this.avatars.length;
	}

	public Object getItem(int position) {
		
		return this.avatars[position];
	}

	public long getItemId(int position) {
	
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		  ImageView imageView;
	        if (convertView == null) {  
	            imageView = new ImageView(context);
	            // 50 by 50 raw pixels, not density-scaled, with CENTER_CROP filling the square.
	            imageView.setLayoutParams(new AbsListView.LayoutParams(50, 50));
	            imageView.setAdjustViewBounds(false);
	            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        } else {
	            // Recycled cells are reused as they are; only their image changes below.
	            imageView = (ImageView) convertView;
	        }

	        imageView.setImageResource((Integer)avatars[position]);
	        return imageView;
	}

}
