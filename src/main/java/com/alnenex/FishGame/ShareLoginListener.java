/*
 * Dialog button listener that binds the activity to a share platform fixed when the listener is
 * built: shareType 0 passes SinaSharePlatform.getInstance() to bindPlatform, any other value
 * QqSharePlatform.getInstance(). Unlike ShareClickListener it reads no activity field to choose,
 * and exceptions are only printed.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

import com.alnenex.uc.share.qq.QqSharePlatform;
import com.alnenex.uc.share.sina.SinaSharePlatform;

//提示框的点击事件监听，绑定所选的分享平台
class ShareLoginListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	private final int shareType;

	ShareLoginListener(GameActivity activity, int shareType) {
		super();
		this.activity = activity;
		this.shareType = shareType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//绑定分享平台
		try 
		{
			if (shareType == 0)
			{
				SinaSharePlatform platform = SinaSharePlatform.getInstance();
				activity.bindPlatform(platform);
			}
			else
			{
				QqSharePlatform platform = QqSharePlatform.getInstance();
				activity.bindPlatform(platform);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
