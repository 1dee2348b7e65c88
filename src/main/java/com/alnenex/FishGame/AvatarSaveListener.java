/*
 * Dialog click handler that finishes an avatar choice. It branches on the item index fixed at
 * construction and ignores which button was clicked. Any exception from saving or uploading is
 * printed and dropped, so the dialog shows no error.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.alnenex.FishGame.net.AppUtils;

import java.io.File;

/**
 * Item 0 saves the chosen bitmap locally and uploads avatar id 0; any other item posts the
 * built-in avatar chosen (activity.selectedAvatarIndex).
 */
class AvatarSaveListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    private final int item;

    private final Bitmap bitmap;

    AvatarSaveListener(final GameActivity activity, final int item, final Bitmap bitmap) {
        this.activity = activity;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            if (this.item == 0) {
                // Builds the cache folder under the app's private files directory and creates it,
                // with any missing parents, before the two saves below write into it.
                final File file = new File(String.valueOf(this.activity.getFilesDir().getPath()) + "/uc/avatar/cache/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                AppUtils.saveBitmapTo("120.png", this.bitmap, this.activity, "/uc/avatar/cache");
                AppUtils.saveScaledAvatar(this.bitmap, this.activity, "/uc/avatar/cache");
                this.activity.uploadAvatarId(0);
            }
            else {
                this.activity.uploadAvatar(this.activity.selectedAvatarIndex);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
