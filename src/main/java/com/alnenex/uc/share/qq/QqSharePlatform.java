/*
 * Shares text and images to QQ weibo and runs its two-step OAuth login, mapping outcomes to the
 * SharePlatform result codes. startAuth fetches a request token, parses its token and secret into
 * the QqSession singleton and opens the authorize page in a browser. onAuthCallback then exchanges
 * the callback's verifier, together with those session values, for an access token and saves it as
 * a ShareAccount under "qq", so it must follow startAuth in the same process. Both share methods
 * load that stored account, post through QqOAuthClient and read the JSON "ret" field.
 */
package com.alnenex.uc.share.qq;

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

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QqSharePlatform implements SharePlatform {
	
	private static QqSharePlatform instance;	
	
	public static QqSharePlatform getInstance() {
		if (instance == null) {
			instance = new QqSharePlatform();
		}
		return instance;
	}
	
	/**
	 * Writes the bitmap as full-quality PNG to path, replacing any existing file; on any exception
	 * it prints the trace and returns null, which shareImage treats as a failed share.
	 */
	private File saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
	
	/**
	 * Takes values by position from the first two "&"-separated pairs, ignoring their keys:
	 * "a=t1&b=s1" stores t1 as token and s1 as secret. Returns false on null, empty, fewer than
	 * two pairs or a pair with no value after "="; the token is written before the second pair is
	 * checked, so a failure there leaves the new token beside the old secret.
	 */
	static boolean parseRequestToken(String httpResponse){
        if(httpResponse==null||httpResponse.equals("")){
            return false;
        }

        String[] parts = httpResponse.split("&");
        if(parts.length<2){
            return false;
        }
        String oauth_token="";
        String oauth_token_secret="";


        String[] part = parts[0].split("=");
        if(part.length < 2){
            return false;
        }

        oauth_token = part[1];
        QqSession.getInstance().setToken(oauth_token);

        part = parts[1].split("=");
        if(part.length < 2){
            return false;
        }
        oauth_token_secret = part[1];
        QqSession.getInstance().setTokenSecret(oauth_token_secret);

        return true;

    }
	
	/**
	 * Same scheme as parseRequestToken but needs three pairs, the third giving the open id:
	 * "x=t&y=s&z=o" stores t, s and o, each written as soon as its pair parses.
	 */
	static boolean parseAccessToken(String httpResponse){
        if(httpResponse==null||httpResponse.equals("")){
            return false;
        }
        String[] parts = httpResponse.split("&");
        if(parts.length<3){
            return false;
        }
        String oauth_token="";
        String oauth_token_secret="";
        String oauth_open_id="";


        String[] part = parts[0].split("=");
        if(part.length < 2){
            return false;
        }

        oauth_token = part[1];
        QqSession.getInstance().setToken(oauth_token);

        part = parts[1].split("=");
        if(part.length < 2){
            return false;
        }
        oauth_token_secret = part[1];
        QqSession.getInstance().setTokenSecret(oauth_token_secret);

        part = parts[2].split("=");
        if(part.length < 2){
            return false;
        }
        oauth_open_id = part[1];
        QqSession.getInstance().setOpenId(oauth_open_id);


        return true;

    }

	/**
	 * Returns 2 when no "qq" account is stored; otherwise posts the image file with the account's
	 * token and secret and maps ret 0 to 0, ret 3 to 2, and any other ret, empty reply, JSON error
	 * or failed file write to 1.
	 */
	@Override
	public int shareImage(Context context, String content, Bitmap bitmap) {
		
		AppUtils.logInfo("uc", "send qq weibo!!!!!  bitmap");
		ShareAccount account = new ShareManager(context).getAccount("qq");
		if (account == null) {
			return 2;
		}
		
		int result = 1;
		QqOAuthClient client = QqSession.getClient();
		
		// A fixed name, so each call overwrites the previous image file.
		String filePath = context.getFilesDir().getPath() + "/tx.jpg";
		File f = saveBitmap(bitmap, filePath);
		Log.e("db", filePath);
		
		if (f != null) {
			String response = client.postStatus(QqSession.appKey, QqSession.appSecret,
					account.getToken(), account.getTokenSecret(), content, f.getAbsolutePath(), ResultType.ResultType_Json);
			
			if (response != null && !response.equals("")) {
				JSONObject responseJSONObject = null;
				try {
					responseJSONObject = new JSONObject(response);
					// The file is deleted only when the reply parses as JSON; otherwise it stays
					// until the next call overwrites it.
					f.delete();
					Log.e("db", responseJSONObject.toString());
					if(responseJSONObject.getInt("ret") == 0)
						result = 0;
					else if(responseJSONObject.getInt("ret") == 3)
						result = 2;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	public boolean isInstalled(Context context) {
		ShareManager shareManager = new ShareManager(context);
		ShareAccount account = shareManager.getAccount("qq");
		return account != null;
	}

	/**
	 * Sends the request token and secret that startAuth left in QqSession; returns false if the
	 * reply does not parse, else saveAccount's result for the new "qq" account.
	 */
	@Override
	public boolean onAuthCallback(Context context, Uri uri) {
		QqOAuthClient client = new QqOAuthClient();
		String oauth_verifier = uri.getQueryParameter("oauth_verifier");

		String access_token = client.getAccessToken(
		QqSession.appKey,QqSession.appSecret,
		QqSession.getInstance().getToken(),
		QqSession.getInstance().getTokenSecret(),oauth_verifier);
		// access_token解析
		if (!parseAccessToken(access_token)) {
			return false;
		}
		ShareAccount account = new ShareAccount();
		account.setToken(QqSession.getInstance().getToken());
		account.setTokenSecret(QqSession.getInstance().getTokenSecret());
		account.setOpenId(QqSession.getInstance().getOpenId());
		return new ShareManager(context).saveAccount(account, "qq", "0");
	}

	/**
	 * Returns false without opening anything when the request-token reply cannot be parsed;
	 * otherwise opens the authorize page for the parsed token and returns true, leaving the login
	 * to finish in onAuthCallback.
	 */
	@Override
	public boolean startAuth(Context context, String callBackUrl) {
		QqOAuthClient client = new QqOAuthClient();
		String request_token = client.getRequestToken(
				QqSession.appKey,QqSession.appSecret,callBackUrl);

		if (!parseRequestToken(request_token)) {
			return false;
		}
		Uri uri=Uri.parse("http://open.t.qq.com/cgi-bin/authorize?oauth_token="+QqSession.getInstance().getToken());
		  Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		  context.startActivity(intent);
		return true;
	}

	/**
	 * Same account check and ret mapping as shareImage, but posts with a null image path.
	 */
	@Override
	public int shareText(Context context, String content) {
		
		AppUtils.logInfo("uc", "send qq weibo!!!!!");
		ShareAccount account = new ShareManager(context).getAccount("qq");
		if (account == null) {
			return 2;
		}
		
		QqOAuthClient client = QqSession.getClient();
		
		String response = client.postStatus(QqSession.appKey, QqSession.appSecret,
				account.getToken(), account.getTokenSecret(), content, null, ResultType.ResultType_Json);
		if (response != null && !response.equals("")) {
			JSONObject responseJSONObject = null;
			try {
				responseJSONObject = new JSONObject(response);
				Log.e("db", responseJSONObject.toString());
				if(responseJSONObject.getInt("ret") == 0)
					return 0;
				else if(responseJSONObject.getInt("ret") == 3)
					return 2;
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		}
		return 1;
	}
	
	/**
	 * True only when "qq_ison" is exactly "1"; a missing key defaults to "0". isVisible applies
	 * the same test to "qq_isshow".
	 */
	public boolean isLoginEnabled(Context context){
		SharedPreferences prefs = context.getSharedPreferences("weibo", context.MODE_PRIVATE);
		if (prefs.getString("qq_ison", "0").equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isVisible(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("weibo",
				context.MODE_PRIVATE);
		AppUtils.logInfo("uc",
				"qq_isshow=" + prefs.getString("qq_isshow", "0"));
		if (prefs.getString("qq_isshow", "0").equals("1")) {
			return true;
		} else {
			return false;
		}
	}

}
