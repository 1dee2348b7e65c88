/*
 * Hands a bitmap posted by a loader thread to the callback on this handler's thread, pairing the
 * message's obj with the key stored at construction.
 */
package com.alnenex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler{
	private final ImageCallback callback;
	private final String key;
	final ImageLoader loader;

	BitmapHandler(ImageLoader loader, ImageCallback callback, String key)
	{
		this.loader = loader;
		this.callback = callback;
		this.key = key;
	}
	
	@Override
	public void handleMessage(Message message){
        callback.onImageLoaded((Bitmap)message.obj, key);
    }
}
