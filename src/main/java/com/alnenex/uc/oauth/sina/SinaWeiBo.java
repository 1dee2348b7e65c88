/*
 * Implements the OAuth contract for Sina Weibo on top of the weibo4andriod library. toOauth
 * fetches a request token, keeps it in the shared SinaOAuthConstant holder and opens the
 * authorization page. oauth must run afterwards on the callback Uri to trade the verifier for an
 * access token, which it saves through UserDao under the mark "sina". The send methods reload that
 * saved token, set it on the shared Weibo client and post, while the feature switches come from
 * the "weibo" shared preferences.
 */
package com.alnenex.uc.oauth.sina;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.alnenex.FishGame.net.StreamTool;
import com.alnenex.uc.oauth.Oauth;
import com.alnenex.uc.oauth.db.UserDao;
import com.alnenex.uc.oauth.domain.WeiBoUser;

import java.net.URLEncoder;

import weibo4andriod.Status;
import weibo4andriod.Weibo;
import weibo4andriod.WeiboException;
import weibo4andriod.http.AccessToken;
import weibo4andriod.http.ImageItem;
import weibo4andriod.http.RequestToken;

public class SinaWeiBo implements Oauth{
	
	private static SinaWeiBo sina;
	
	/**
	 * Lazily creates one shared instance on the first call.
	 */
	public static SinaWeiBo getSina(){
		if(sina==null){
			sina=new SinaWeiBo();
		}
		return sina;
	}
	
	@Override
	public boolean toOauth(Context context, String to) {
		boolean is=false;
		// Puts the consumer key and secret into system properties before any token is requested.
		System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
		Weibo weibo=SinaOAuthConstant.getInstance().getWeibo();
		try{
			// The argument is the callback the provider redirects to, carrying the verifier, once
			// the user approves.
			RequestToken requestToken = weibo.getOAuthRequestToken(to);
			Uri url = Uri.parse(requestToken.getAuthenticationURL()+"&from=xweibo");
			// Stored so that oauth, called later from the callback, can exchange this same request
			// token.
			SinaOAuthConstant.getInstance().setRequestToken(requestToken);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			context.startActivity(intent);
			is=true;
		}catch (WeiboException e) {
			is=false;
		}
		return is;
	}
	
	@Override
	public boolean oauth(Context context, Uri uri) {
		boolean is=false;
		//检索是否获取权限
		RequestToken requestToken=SinaOAuthConstant.getInstance().getRequestToken();
		AccessToken accessToken=null;
		try{
			// Needs the request token stored earlier by toOauth; the verifier is read from the
			// callback's oauth_verifier query parameter.
			accessToken=requestToken.getAccessToken(uri.getQueryParameter("oauth_verifier"));
			StreamTool.debug("uc","oauth_verifier"+uri.getQueryParameter("oauth_verifier"));
			SinaOAuthConstant.getInstance().setAccessToken(accessToken);
		}catch (WeiboException e){
			e.printStackTrace();
		}
		if(accessToken!=null){
			//将token和 token_secret和userId保存到数据库中
			WeiBoUser user=new WeiBoUser();
			user.setUserId(""+accessToken.getUserId());
			user.setToken(accessToken.getToken());
			user.setTokenSecret(accessToken.getTokenSecret());
			user.setUserName(""+accessToken.getScreenName());
			UserDao dao=new UserDao(context);
			// Saved with issave "0"; if the exchange failed, nothing is saved and false is
			// returned.
			is=dao.saveUser(user,"sina","0");
		}
		return is;
	}
	
	@Override
	public int sendMsg(Context context,String msg) {
		// Starts as ERROR (1). It becomes SUCCESS (0) only when the posted status has a creation
		// time, and RIGHT (2) when no "sina" row exists or the library throws WeiboException;
		// other exceptions leave 1.
		int is=1;
		StreamTool.debug("uc","send sina weibo!!!!!");
		UserDao dao=new UserDao(context);
		WeiBoUser user=dao.getMark("sina");
		Weibo weibo=SinaOAuthConstant.getInstance().getWeibo();
		if(user!=null){
			// The shared client's token is replaced by the saved one before each post.
			weibo.setToken(user.getToken(), user.getTokenSecret());
			try {
				// Text is URL-encoded as UTF-8 before posting, so "hi there" is sent as
				// "hi+there".
				msg=URLEncoder.encode(msg, "UTF-8");
				Status status = weibo.updateStatus(msg);
				Log.i("uc",status.toString());
				if(status.getCreatedAt()!=null){
					is=0;
				}
			} catch (WeiboException e) {
				is=2;
				e.printStackTrace();
			}catch (Exception e) {	
			}
		}else{
			is=2;
		}
		return is;
	}
	
	@Override
	public int sendMsg(Context context, String msg, Bitmap bimap) {
		// Same result codes as the text-only version; a failure while turning the bitmap into
		// bytes lands in the generic handler and gives 1.
		int is=1;
		StreamTool.debug("uc","send sina weibo!!!!!  bitmap");
		UserDao dao=new UserDao(context);
		WeiBoUser user=dao.getMark("sina");
		if(user!=null){
			Weibo weibo=SinaOAuthConstant.getInstance().getWeibo();
			weibo.setToken(user.getToken(), user.getTokenSecret());
			try {
				msg=URLEncoder.encode(msg, "UTF-8");
				Status status = weibo.uploadStatus(msg,bimap2ImageItem(bimap));
				Log.e("uc","sina status>>"+status.toString());
				if(status.getCreatedAt()!=null){
					is=0;
				}
			} catch (WeiboException e) {
				is=2;
				e.printStackTrace();
			}catch (Exception e) {
				is=1;
				e.printStackTrace();
			}
		}else{
			is=2;
		}
		
		return is;
	}

	@Override
	public boolean getFfriendList(Context context, String sumId) {
		boolean is=false;
		return is;
	}

	/**
	 * Converts the bitmap to bytes with StreamTool and wraps them under the form field name "pic".
	 */
	private static ImageItem bimap2ImageItem(Bitmap bitmap)throws Exception{
		byte[] fileData=StreamTool.bitmap2Bytes(bitmap);
		ImageItem pic=new ImageItem("pic", fileData);
		return pic;
	}

	@Override
	public boolean isOauth(Context context) {
		boolean is=false;
		UserDao dao=new UserDao(context);
		// Authorized means only that a "sina" row can be read; the stored token is not checked
		// with the server.
		WeiBoUser user=dao.getMark("sina");
		if(user!=null){
			is=true;
		}
		return is;
	}
	
	@Override
	public boolean isOn(Context context) {
		boolean is=false;
		SharedPreferences preferences=context.getSharedPreferences("weibo", Context.MODE_PRIVATE);
		// A missing key defaults to "0", so the switch stays off until "1" is stored under
		// sina_ison.
		String status=preferences.getString("sina_ison", "0");
		if(status.equals("1")){
			is=true;
		}
		return is;
	}
	
	@Override
	public boolean isShow(Context context) {
		boolean is=false;
		SharedPreferences preferences=context.getSharedPreferences("weibo", Context.MODE_PRIVATE);
		// Same rule as isOn, read from the sina_isshow key.
		String status=preferences.getString("sina_isshow", "0");
		StreamTool.debug("uc","sina_isshow="+status);
		if(status.equals("1")){
			is=true;
		}
		return is;
	}
}
