/*
 * Shares text and images to Sina weibo and runs its OAuth login through the a.j client kept in
 * SinaSession, mapping outcomes to the SharePlatform codes. startAuth sets two system properties,
 * gets an h from the client's e(callBackUrl), opens its d() URL in a browser and stores the h in
 * the session. onAuthCallback passes the callback's oauth_verifier to that stored h's b and saves
 * the returned g as the "sina" account, which both share methods later load.
 */
package com.alnenex.uc.share.sina;

import a.b.g;
import a.b.h;
import a.b.j;
import a.b_2;
import a.i;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.uc.share.SharePlatform;
import com.alnenex.uc.weibo.model.ShareAccount;
import com.alnenex.uc.weibo.db.ShareManager;

import java.net.URLEncoder;

public class SinaSharePlatform implements SharePlatform {

	private static SinaSharePlatform instance;

	/**
	 * Converts the bitmap to PNG bytes with AppUtils and wraps them under the name "pic" for the
	 * client's a call.
	 */
	private static j buildPicParam(Bitmap bitmap) {
		byte[] pic = AppUtils.bitmapToPngBytes(bitmap);
		return new j("pic", pic);
	}

	public static SinaSharePlatform getInstance() {
		if (instance == null) {
			instance = new SinaSharePlatform();
		}
		return instance;
	}

	/**
	 * Returns 2 when no "sina" account is stored. Otherwise posts the UTF-8 URL-encoded text with
	 * the picture: a non-null status.a() gives 0, a thrown b_2 gives 2, and any other exception or
	 * a null a() gives 1.
	 */
	@Override
	public int shareImage(Context context, String content, Bitmap bitmap) {

		AppUtils.logInfo("uc", "send sina weibo!!!!!  bitmap");
		ShareAccount account = new ShareManager(context).getAccount("sina");

		if (account == null) {
			return 2;
		}

		int result = 1;
		a.j client = SinaSession.getInstance().getClient();

		// The client is shared, so the account's token and secret are set on it again before every
		// post.
		client.b(account.getToken(), account.getTokenSecret());

		try {
			i status = client.a(
					URLEncoder.encode(content, "UTF-8"),
					buildPicParam(bitmap));

			Log.e("uc", "sina status>>" + status.toString());
			if (status.a() != null) {
				result = 0;
			}
		} catch (b_2 e) {
			e.printStackTrace();
			result = 2;
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}

		return result;
	}

	public boolean isInstalled(Context context) {
		ShareManager shareManager = new ShareManager(context);
		ShareAccount account = shareManager.getAccount("sina");
		return account != null;
	}

	@Override
	public boolean onAuthCallback(Context context, Uri uri) {
		h requestToken = SinaSession.getInstance().getRequestToken();
		g oauthToken = null;
		try {
			// Depends on the h that startAuth stored in SinaSession; a b_2 thrown here is printed
			// and the method returns false.
			oauthToken = requestToken.b(uri.getQueryParameter("oauth_verifier"));
			AppUtils.logInfo("uc", "oauth_verifier"+uri.getQueryParameter("oauth_verifier"));
			SinaSession.getInstance().setAccessToken(oauthToken);
		} catch (b_2 e) {
			e.printStackTrace();
		}
		
		if (oauthToken != null) {
			ShareAccount account = new ShareAccount();
			account.setUserId("" + oauthToken.e());
			account.setToken(oauthToken.a());
			account.setTokenSecret(oauthToken.b());
			account.setOpenId("" + oauthToken.d());
			return new ShareManager(context).saveAccount(account, "sina", "0");
		}
		
		return false;
	}

	@Override
	public boolean startAuth(Context context, String callBackUrl) {

		System.setProperty(
				"weibo4j.oauth.consumerKey",
				a.j.d);
		System.setProperty(
				"weibo4j.oauth.consumerSecret",
				a.j.e);
		a.j client = SinaSession.getInstance().getClient();

		boolean result = false;
		try {
			h requestToken = client.e(callBackUrl);
			// The h is stored only after its URL is built, so a b_2 thrown before this point keeps
			// the previous h in the session and startAuth returns false.
			Uri url = Uri.parse(requestToken.d()+"&from=xweibo");
			SinaSession.getInstance().setRequestToken(requestToken);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			context.startActivity(intent);
			result = true;
		} catch (b_2 e) {
		}
		return result;
	}

	/**
	 * Returns 2 without posting when no "sina" account is stored; otherwise sends the encoded text
	 * with f and maps results as shareImage does, except that other exceptions are dropped without
	 * a trace.
	 */
	@Override
	public int shareText(Context context, String content) {

		AppUtils.logInfo("uc", "send sina weibo!!!!!");

		ShareAccount account = new ShareManager(context).getAccount("sina");
		a.j client = SinaSession.getInstance().getClient();

		if (account != null) {
			client.b(account.getToken(), account.getTokenSecret());
		} else {
			return 2;
		}

		int result = 1;

		try {
			i status = client.f(URLEncoder.encode(
					content, "UTF-8"));

			Log.i("uc", status.toString());
			if (status.a() != null) {
				result = 0;
			}
		} catch (b_2 e) {
			e.printStackTrace();
			result = 2;
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * True only when "sina_ison" is exactly "1"; a missing key defaults to "0". isVisible applies
	 * the same test to "sina_isshow".
	 */
	public boolean isLoginEnabled(Context context){
		SharedPreferences prefs = context.getSharedPreferences("weibo", context.MODE_PRIVATE);
		if (prefs.getString("sina_ison", "0").equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isVisible(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("weibo",
				context.MODE_PRIVATE);
		AppUtils.logInfo("uc",
				"sina_isshow=" + prefs.getString("sina_isshow", "0"));
		if (prefs.getString("sina_isshow", "0").equals("1")) {
			return true;
		} else {
			return false;
		}
	}

}
