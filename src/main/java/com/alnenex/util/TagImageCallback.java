/*
 * Sets a loaded bitmap on the view in the owner's list view whose tag equals the key, and skips it
 * when no such view is found.
 */
package com.alnenex.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

class TagImageCallback implements ImageCallback{
	final AppListAdapter owner;
	
	TagImageCallback(AppListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String key){
		ImageView imageView = (ImageView) owner.listView.findViewWithTag(key);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
    }
}
