package com.alnenex.uc.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 第三方分享平台
 * 
 *
 */
public interface SharePlatform {

	/**
	 * 分享到第三方微博	
	 * 
	 * @param context	Android上下文
	 * @param content	内容
	 * @return	返回值的意义：<br>
	 * 		<ul>
	 * 			<li>0：分享成功；</li>
	 * 			<li>1：服务器请求失败</li>
	 * 			<li>2：用户验证失效</li>
	 * 		</ul>
	 */
	public int shareText(Context context, String content);

    /**
     * 分享到第三方 (带图片分享)
     */
    public  int shareImage(Context context, String content, Bitmap bitmap);
	
	/**
	 * 授权认证	
	 * 
	 * @param context	Android上下文
	 * @param callBackUrl 回调Activity的Url,用于接收服务器的回调
	 * @return true认证activity已经开始，false校验失败认证activity无法开始
	 */
	public boolean startAuth(Context context, String callBackUrl);
	
	/**
	 * 授权认证回调
	 * 
	 * @param context	Android上下文
	 * @param uri 回调传回的参数：oauth_token,oauth_verifier
	 * @return 检验是否验证成功
	 */
	public boolean onAuthCallback(Context context, Uri uri);
}
