/*
 * Sets a loaded bitmap on the view in the owner's list view whose tag equals the key; when none is
 * found the bitmap is dropped.
 */
package com.alnenex.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ViewTagCallback implements ImageCallback{
	final ChartsAdapter owner;
	
	ViewTagCallback(ChartsAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String key){
        ImageView imageView = (ImageView) owner.listView.findViewWithTag(key);
        if(imageView!=null)
        	imageView.setImageBitmap(bitmap);
    }
}
