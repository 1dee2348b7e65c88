/*
 * Main-thread dispatcher for the splash activity: message codes from its worker threads and
 * pollers select a result handler (0 register, 1 and 2 login, 5 password reset, 6 quick login).
 * Code 3 clears exitEnabled before the auto-login check. Code 4 clears firstRun, swaps the logo
 * for the login background and version image, and schedules delayedRunnable two seconds later.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :
				activity.handleLoginResult();
				break;
			case 2 :
				activity.handleThirdPartyLoginResult();
				break;
			case 0 :
				activity.handleRegisterResult();
				break;
			case 3 :
				activity.exitEnabled = false;
				activity.checkAutoLogin();
				break;
			case 5 :
				activity.handleFindPasswordResult();
				break;
			case 6 :
				activity.handleQuickLoginResult();
				break;
			case 4 :
				activity.firstRun = false;
				Bitmap newBackground = BitmapFactory.decodeStream(activity.getResources()
						.openRawResource(R.drawable.login_bg));
				activity.logoImage.setImageBitmap(null);
				activity.verImage.setImageBitmap(activity.createVersionBitmap());
				activity.imageLayout.setBackgroundDrawable(new BitmapDrawable(newBackground));
				activity.handler.postDelayed(activity.delayedRunnable, 2000L);
				break;
		}
	}
}
