/*
 * Thread that completes share authorization from a callback URI. activity.platformType 0 hands the
 * URI to the Sina instance, any other value to the QQ instance; when onAuthCallback returns true
 * the matching page is loaded and message 22 (Sina) or 23 (QQ) is sent, when it returns false
 * message 26 is sent.
 */
package com.alnenex.FishGame;

import android.net.Uri;

import com.alnenex.uc.share.SharePlatform;
import com.alnenex.uc.share.qq.QqSharePlatform;
import com.alnenex.uc.share.sina.SinaSharePlatform;

//处理URI回调的线程
class ShareUriThread extends Thread
{

	final GameActivity activity;
	private final Uri uri;

	ShareUriThread(GameActivity activity, Uri uri) {
		super();
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void run()
	{
		if (activity.platformType == 0) 
		{
			//回调新浪微博API，取得share对象
			SharePlatform sf = SinaSharePlatform.getInstance();
			try 
			{
				if (sf.onAuthCallback(activity, uri)) 
				{
					activity.loadWebPage("sina");
					activity.sendHandlerMessage(22);
				} 
				else activity.sendHandlerMessage(26);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
		else 
		{
			//对于QQ，回调API，取得share对象
			SharePlatform sf = QqSharePlatform.getInstance();
			try 
			{
				if (sf.onAuthCallback(activity, uri))
				{
					activity.loadWebPage("qq");
					activity.sendHandlerMessage(23);
				}
				else activity.sendHandlerMessage(26);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		// Reached after either branch, also when onAuthCallback or loadWebPage throws, since those
		// exceptions are caught; in that case no handler message is sent.
		activity.dismissLoading();
	}

}
