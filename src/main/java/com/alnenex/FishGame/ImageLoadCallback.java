/*
 * Image-loader callback bound to one ImageView. When a bitmap arrives it writes a fixed info log
 * line and shows the bitmap, ignoring the URL.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.ImageCallback;

class ImageLoadCallback implements ImageCallback {
    final GameActivity activity;

    private final ImageView imageView;

    ImageLoadCallback(final GameActivity activity, final ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap, final String imageUrl) {
        AppUtils.logInfo("db", "1345");
        this.imageView.setImageBitmap(bitmap);
    }
}
