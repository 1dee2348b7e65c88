/*
 * Contract for a microblog service reached through OAuth: toOauth starts authorization toward a
 * callback, oauth finishes it from the callback Uri, and the two sendMsg overloads post text, or
 * text with an image, returning one of the three codes below.
 */
package com.alnenex.uc.oauth;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface Oauth {
	
	public static final int SUCCESS=0;//发送成功
	public static final int ERROR=1;//发送失败
	public static final int RIGHT=2;//授权失败，用户不存在OR没有授权
	
	/**
	 * Returns whether the authorization step could be started for the given callback.
	 */
	public boolean toOauth(final Context context,final String callBack);
	
	public boolean oauth(final Context context,final Uri uri);
	
	public int sendMsg(final Context context,final String msg);
	
	public int sendMsg(final Context context,final String msg,final Bitmap bimap);
	
	public boolean isOauth(final Context context);
	
	public boolean isOn(final Context context);
	
	public boolean isShow(final Context context);
		
	public boolean getFfriendList(final Context context,final String sumId);
	
}
