/*
 * Dialog button listener that starts authorization on a new share platform object chosen by
 * activity.platformType: 0 picks SinaSharePlatform, any other value QqSharePlatform. Both get the
 * same callback URI, and any exception from construction or startAuth is only printed.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

import com.alnenex.uc.share.qq.QqSharePlatform;
import com.alnenex.uc.share.sina.SinaSharePlatform;

//分享的点击事件监听
class ShareClickListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;

	ShareClickListener(GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			if (activity.platformType == 0) 
			{
				SinaSharePlatform platform = new SinaSharePlatform();
				platform.startAuth(activity, "weibo4andriod://GameActivity");
			}
			else 
			{
				QqSharePlatform platform = new QqSharePlatform();
				platform.startAuth(activity, "weibo4andriod://GameActivity");
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
