/*
 * Supplies avatar bitmaps to list adapters. loadImage answers from a per-loader cache of soft
 * references when the key is present. Otherwise it starts a BitmapLoadThread and returns null, and
 * the bitmap later reaches the callback through a BitmapHandler. The static loadAvatar and
 * loadBitmap decide the source: a saved friend file, a download, a built-in avatar by number, or a
 * gender default.
 */
package com.alnenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.alnenex.FishGame.R;
import com.alnenex.FishGame.net.AppUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader{
	
	private static Integer[] avatarIds = AppUtils.defaultAvatars;
    HashMap cache = new HashMap();
    /**
     * This field is static, so each new ImageLoader replaces it, and the static loaders use the
     * context of the most recent one.
     */
    private static Context context;
	
	public ImageLoader(Context context){
    	this.context = context;  	
    }
	
	// type 0 loads the avatar value directly; any other type prefers a saved friend avatar
	public static Bitmap loadAvatar(User user, String value, int type) {
		Bitmap bitmap = null;
		if(type != 0)
		{
			if(AppUtils.hasFriendAvatar(user.getId())){
				AppUtils.logInfo("TAG", "mygg");
				bitmap = AppUtils.decodeFileIfExists("/data/data/com.alnenex.FishGame/files/uc/friend/" + user.getId() 
						+ "/50.png");
			}else if(value!=null){
				AppUtils.logInfo("TAG", "my");
				try {
					bitmap = loadBitmap(value);
				}catch (Exception exception) {
					bitmap = AvatarLoader.getDefaultAvatar(user.getGender());
				} 
			}else{
					bitmap = AvatarLoader.getDefaultAvatar(user.getGender());					
			}
			return bitmap;
		}else{
			try {
				bitmap = loadBitmap(value);	
			} catch (Exception e) {
				AppUtils.logInfo("db", "exception");
				if (user.getGender() < 2)
					bitmap = AvatarLoader.getDefaultAvatar(user.getGender());
				else 
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.uc_avatar_boy);
			}
			return bitmap;
		}
	}
	
	public static Bitmap loadBitmap(String value){
		Bitmap bitmap;
		if (value.equals("null")) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.uc_avatar_boy);
		} else if (AppUtils.containsSlash(value)) {
			bitmap = AppUtils.downloadBitmap(value);
		} else {
			AppUtils.logInfo("db", "" + value);
			// Values from 1 to the array length map to avatarIds[value - 1], so "3" gives
			// avatarIds[2], and larger numbers give the boy drawable. Zero, negative or
			// non-numeric text throws, and loadAvatar catches that and falls back to a default.
			if(Integer.parseInt(value) > avatarIds.length)
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.uc_avatar_boy);
			else {
				bitmap = BitmapFactory.decodeResource(context.getResources(), avatarIds[Integer.parseInt(value)-1]);
			}
		}	
		return bitmap;
	}
	   
    public synchronized Bitmap loadImage(final User user, final String imageUrl, final int type, final ImageCallback callback) {
    	// A present key may still give null if the soft reference was cleared or null was stored.
    	// Until the worker stores its result, each call for the same key starts another thread.
    	if (cache.containsKey(imageUrl)) {
            SoftReference softReference = (SoftReference)cache.get(imageUrl);
            Bitmap d = (Bitmap)softReference.get();
            return d;
        }
        final Handler handler = new BitmapHandler(this,callback, imageUrl);
        new BitmapLoadThread(this, user, imageUrl, type, handler).start();
        return null;
    }
}
