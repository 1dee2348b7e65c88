/*
 * Background worker that turns an avatar key into a bitmap and stores it in the avatar folder. A
 * key containing a slash is downloaded. Any other key is read as a number that picks one of the
 * activity's built-in avatars. Any failure hands control back to the activity and closes the
 * progress indicator.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnenex.FishGame.net.AppUtils;

class AvatarLoadThread extends Thread {
	final SplashActivity activity;
	private final String imageKey;
	private final int retryPosition;

	AvatarLoadThread(SplashActivity activity, String imageKey,
			int retryPosition) {
		this.activity = activity;
		this.imageKey = imageKey;
		this.retryPosition = retryPosition;
	}

	public void run() {
		try {
			Bitmap bitmap;
			if (AppUtils.containsSlash(this.imageKey)) {
				bitmap = AppUtils.downloadBitmap(this.imageKey);
			} else {
				int num = Integer.parseInt(this.imageKey);
				// The key counts from 1, so key 1 reads array slot 0. A non-numeric key or one
				// past the array throws into the fallback below.
				bitmap = BitmapFactory.decodeResource(activity.getResources(),
						activity.defaultAvatarIds[(num - 1)].intValue());
				AppUtils.logInfo("GameView", "" + bitmap.getHeight());
			}
			AppUtils.saveBitmapTo("120.png", bitmap, activity,
					"/uc/avatar/");
			AppUtils.saveScaledAvatar(bitmap, activity,
					"/uc/avatar/");
		} catch (Exception e) {
			try {
				activity.saveAvatarImages(this.retryPosition);
				activity.dismissProgress();
			} catch (Exception e2) {
				activity.dismissProgress();
			}
			e.printStackTrace();
		}
	}
}
