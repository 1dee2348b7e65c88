/*
 * Background thread that uploads the cached avatar 50.png from the app's files directory to url,
 * as the multipart "file" part with params. It records success in requestOk and then sends message
 * 15 to the UI handler.
 */
package com.alnenex.FishGame;

import android.util.Log;

import com.alnenex.FishGame.net.HttpClient2;
import com.alnenex.FishGame.net.UploadFile;

import java.io.File;
import java.util.Map;

class AvatarUploadThread extends Thread {
	final GameActivity activity;
	private final int mode;
	private final Map params;
	private final String url;

	AvatarUploadThread(final GameActivity activity, final int mode,
			final String url, final Map params) {
		this.activity = activity;
		this.mode = mode;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		// Any mode other than 0 uploads nothing and leaves requestOk unchanged, yet message 15 is
		// still sent.
		if (mode == 0) {
			final File file = new File(activity.getFilesDir().getPath()
					+ "/uc/avatar/cache", "50.png");
			final UploadFile uploadFile = new UploadFile("50.png", file,
					"file", "application/octet-stream");
			try {
				activity.requestOk = HttpClient2.upload(url, params, uploadFile);
			} catch (final Exception e1) {
				activity.requestOk = false;
				Log.e("UserServiceTest", e1.toString());
				activity.dismissLoading();
			}
		}

		activity.sendHandlerMessage(15);
	}
}
