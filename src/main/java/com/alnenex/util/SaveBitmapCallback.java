/*
 * Handles a finished avatar load for a FriendListAdapter row. It finds the view tagged with the
 * image URL in that adapter's list, shows the bitmap there and saves it under the user's id. If no
 * view carries the tag, nothing is shown or saved.
 */
package com.alnenex.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnenex.FishGame.net.AppUtils;

class SaveBitmapCallback implements ImageCallback {
	final FriendListAdapter holder;
	private final User user;

	SaveBitmapCallback(FriendListAdapter holder, User user) {
		this.holder = holder;
		this.user = user;
	}

	public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
		ImageView imageView =  (ImageView) this.holder.listView
				.findViewWithTag(imageUrl);
		if (imageView != null) {
			imageView.setImageBitmap(imageBitmap);
			try {
				AppUtils.saveFriendAvatar(this.user.getId(), imageBitmap);
				AppUtils.logInfo("test", "save>" + this.user.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
