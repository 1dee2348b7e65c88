/*
 * Handles a tap in the avatar grid: it decodes the raw image at that position from avatarResIds,
 * hands it to confirmUseAvatar, records the pick and returns to the profile panel.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

class AvatarPickListener implements AdapterView.OnItemClickListener {
	final GameActivity activity;

	AvatarPickListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final Bitmap bmap = BitmapFactory.decodeStream(activity
				.getResources().openRawResource(
						activity.avatarResIds[position]));
		activity.confirmUseAvatar(bmap, 1);

		// Stored one-based, so position 0 is saved as 1.
		activity.selectedAvatarIndex = position + 1;
		activity.switchBack(activity.avatarPanel,
				activity.profilePanel);
	}
}
