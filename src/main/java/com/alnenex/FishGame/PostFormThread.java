/*
 * Background thread that posts the form params as UTF-8 to url when mode is above 0 and records
 * success in requestOk. It then sends message 18, which makes the handler apply the default
 * avatar.
 */
package com.alnenex.FishGame;

import android.util.Log;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.FishGame.net.HttpClient2;

import java.util.Map;

class PostFormThread extends Thread {
	final GameActivity activity;
	private final int mode;
	private final Map params;
	private final String url;

	PostFormThread(final GameActivity activity, final int mode,
			final String url, final Map params) {
		this.activity = activity;
		this.mode = mode;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		AppUtils.logInfo("TAG", mode + "");
		if (mode > 0) {
			try {
				activity.requestOk = HttpClient2.post(url, params, "UTF-8");
			} catch (final Exception e1) {
				activity.requestOk = false;
				Log.e("UserServiceTest", e1.toString());
				activity.dismissLoading();
			}
		} else {
			activity.requestOk = false;
			activity.dismissLoading();
		}

		activity.sendHandlerMessage(18);
	}
}
