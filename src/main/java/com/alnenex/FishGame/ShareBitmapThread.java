/*
 * Thread that shares text and a bitmap through the given SharePlatform and reports back only by a
 * handler message on the activity: 24 when shareImage returns 0, 25 for any other return value.
 * The share call blocks this thread, not the one that starts it.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;

import com.alnenex.uc.share.SharePlatform;

class ShareBitmapThread extends Thread
{
	final GameActivity activity;
	private final SharePlatform shareSender;
	private final String text;
	private final Bitmap bitmap;

	ShareBitmapThread(GameActivity activity, SharePlatform shareSender, String text, Bitmap bitmap) {
		super();
		this.activity = activity;
		this.shareSender = shareSender;
		this.text = text;
		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{
		//分享微博结果
		int result = shareSender.shareImage(activity, text, bitmap);
		//发送handler消息
		if (result == 0)
			//分享成功
			activity.sendHandlerMessage(24);
		else
			//分享失败
			activity.sendHandlerMessage(25);
	}

}
