/*
 * Single-method callback receiving a loaded Bitmap and its image path.
 */
package com.alnenex.util;

import android.graphics.Bitmap;

public interface ImageCallback {

	public void onImageLoaded(Bitmap bitmap, String imagePath);
}
