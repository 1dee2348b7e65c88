/*
 * Loads one avatar on a worker thread via ImageLoader.loadAvatar, caches a soft reference to it
 * under the key, then sends it to the handler so the callback runs on the handler's thread.
 */
package com.alnenex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class BitmapLoadThread extends Thread{
	final ImageLoader loader;
	private final String key;
	private final Handler handler;
	private final User user;
	private final int type;

	BitmapLoadThread(ImageLoader loader, User user, String key, int type, Handler handler)
	{
		this.loader = loader;
		this.user = user;
		this.key = key;
		this.type = type;
		this.handler = handler;
	}
	
	@Override
	public void run(){
        Bitmap bitmap = ImageLoader.loadAvatar(user, key, type);
        // The cache is a plain HashMap written from worker threads, under the loader's lock.
        synchronized (loader) {
            // If loadAvatar returns null, that is cached too, so later loadImage calls for this
            // key return null without starting a new thread.
            loader.cache.put(key, new SoftReference(bitmap));
        }
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
    }
}
