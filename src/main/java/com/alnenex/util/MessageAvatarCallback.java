/*
 * Sets a loaded avatar on the list view whose tag equals the key, first saving it as the sender's
 * friend avatar when the message's cate is 3 and printing any save failure. With no matching view,
 * nothing is saved or shown.
 */
package com.alnenex.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnenex.FishGame.net.AppUtils;

class MessageAvatarCallback implements ImageCallback{
	private final User user;
	private final FriendRequest message;
	final MessageListAdapter owner;
	
	MessageAvatarCallback(MessageListAdapter owner, FriendRequest message, User user)
	{
		this.owner = owner;
		this.message = message;
		this.user = user;
		
	}
	@Override
	public void onImageLoaded(Bitmap bitmap, String key){
		ImageView imageView = (ImageView) owner.listView.findViewWithTag(key);
		if (imageView != null) {
			if(message.getCate() == 3){
				try {
					AppUtils.saveFriendAvatar(user.getId(), bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			imageView.setImageBitmap(bitmap);
		}
	}
}
