/*
 * Builds JSON request bodies for a user platform service, posts them over HTTP and turns the
 * replies into maps, lists, User, FriendInfo or UcMessage objects, or bare status integers. Most
 * flows pair a build...Request method, which creates the body and its five-slot protocol array,
 * with a request, parse or get method that posts that body and reads the reply's "status" field.
 * post is the only network path: it sends the body, decodes the reply and returns null on any
 * failure, which callers report as status 0, status -1, or an empty or null result. The static
 * status, resultCode and lastResponse fields are shared by every instance and carry side results,
 * so read them right after the call that sets them.
 */
package com.alnenex.FishGame.net;

import android.content.Context;
import android.util.Log;

import com.alnenex.FishGame.R;
import com.alnenex.util.FriendInfo;
import com.alnenex.util.User;
import com.alnenex.util.UcMessage;
import com.alnenex.uc.weibo.model.ShareAccount;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

	/**
	 * Filled from AppUtils.getVersionName in the constructor and sent as the third protocol slot
	 * by addProtocolHeader, buildPasswordLoginRequest and buildRegisterRequest.
	 */
	private String deviceId;
	Context context;
	
	
	/**
	 * Both timeouts are in milliseconds, as HttpConnectionParams expects: one second to connect
	 * and two seconds of read inactivity before post gives up and returns null.
	 */
	private int connectTimeout=1000;
	private int socketTimeout=2000;
	/**
	 * Overwritten by every successful post; each caller works from the value post returns rather
	 * than this field.
	 */
	private  String responseBody=null;
	
	/**
	 * Static, so one value is shared by all instances; parseRankList, parseFriendList,
	 * parseUserSearch, parseFoundUser and parseAppList write it instead of returning it, and the
	 * next such call overwrites it.
	 */
	public static int status = -1;
	/**
	 * Static side result of parseSendMessageResult and parseSendMessageResultAlt, reset to 0 at
	 * the start of each call; callers must read it before sending another message.
	 */
	public static int resultCode=0;
	/**
	 * Static raw reply of the latest parseRankList call, kept so getMyCharts can read "mycharts"
	 * from the same reply without posting again.
	 */
	public static String lastResponse;
	public String platformUrl;
	public String fishGalaUrl;
	public String avatarUrl;
	/**
	 * All three endpoint URLs are read from string resources once, so a Context must be supplied
	 * before any request can be posted.
	 */
	public UserService(Context context) {
		this.context = context;
		platformUrl = context.getString(R.string.url_platform);
		fishGalaUrl = context.getString(R.string.url_fishgala);
		avatarUrl = context.getString(R.string.url_avatar);
		deviceId = AppUtils.getVersionName(context);
	}
	
	// protocol header: user key, user id, version, platform code, app secret
	private void addProtocolHeader(User user,JSONArray protocol){
		// Slot order matters to the server: key, id, version, platform code, secret; every builder
		// that calls this produces the same five-element array.
		protocol.put(user.getKey());
		protocol.put(user.getId());
		protocol.put(deviceId);
		protocol.put(1001);
		protocol.put("YOUR_APP_SECRET");
	}
	

	/**
	 * Opens a new DefaultHttpClient on each call and sends the body as the raw entity. Any
	 * failure, including timeouts, connection errors, an unreadable gzip body or a missing entity,
	 * is caught and returns null. A non-null result is the whole decoded body, even when the HTTP
	 * status is not a success.
	 */
	public String post(JSONObject content, String url) {

		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		HttpParams params = client.getParams();
		httpPost.addHeader("Accept-Encoding", "gzip");
		String result;
		
		try {
			// StringEntity with no charset argument encodes the text in its default charset, so
			// builders URL-encode free-text fields such as names and message content before
			// putting them here.
			httpPost.setEntity(new StringEntity(content.toString()) );
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
	        HttpConnectionParams.setSoTimeout(params, socketTimeout);
			
			HttpResponse httpResponse;
			httpResponse = client.execute(httpPost);
			
		
			//Get hold of the response entity
			HttpEntity entity = httpResponse.getEntity();

			InputStream is = entity.getContent();
			// the body is requested gzip-encoded and decoded here
			byte buffer[] = AppUtils.gunzip(is);
			// The decoded bytes are read as UTF-8 whatever the reply headers say.
			responseBody = new String(buffer,"UTF-8");
			Log.i("UserServiceTest", "------>" + responseBody+ "<----");
			result = responseBody;
			
		} catch (Exception e) {
			Log.i("UserServiceTest", "no net");
			e.printStackTrace();
			result = null;
		}

		
		return result;
	}
		
	/**
	 * Takes an already fetched reply string, so it can parse the reply of requestUserInfoDirect or
	 * one obtained elsewhere. A null or unparseable string gives a map whose "status" is 0. For
	 * status 100 the map holds every user field as a string, plus "msgid" as an Integer. For
	 * status 201 it holds only "status" and "message". Any other status leaves just "status".
	 */
	public HashMap parseUserInfo(String str){
		
		HashMap result = new HashMap();

		Log.i("UserServiceTest",str+"");
		if (str!=null)
		{
			try {
				JSONObject jo = new JSONObject(str);
				int status = jo.getInt("status");
				result.put("status", status);
				// "key", "isuser", "nextscore", "message", "msgid" and "friendList" come from the
				// top-level reply, while the profile fields come from the nested "data" object.
				if (status == 100) {
					JSONObject data = (JSONObject) jo.get("data");
					result.put("key", jo.getString("user_key"));
					result.put("username", data.getString("user_username"));
					result.put("name", data.getString("user_name"));
					result.put("id", data.getString("user_id"));
					result.put("gender", data.getString("user_gender"));
					result.put("country", data.getString("user_country"));
					result.put("province", data.getString("user_province"));
					result.put("city", data.getString("user_city"));
					result.put("isuser", jo.getString("isuser"));
					result.put("level", data.getString("user_level"));
					result.put("applist", data.getString("user_applist"));
					
					// The social account block is optional here: if "weibo", either provider or
					// "userweibo" is missing, the four flags and "userweibo" are simply absent
					// from the map and parsing carries on.
					try {
						JSONObject weibo = (JSONObject) jo.get("weibo");
						JSONObject sina = (JSONObject) weibo.get("sina");
						result.put("sina_ison", sina.getString("ison"));
						result.put("sina_isshow", sina.getString("isshow"));
						JSONObject qq = (JSONObject) weibo.get("qq");
						result.put("qq_ison", qq.getString("ison"));
						result.put("qq_isshow", qq.getString("isshow"));
						
						JSONArray  weiboList = (JSONArray) jo.get("userweibo");		
						result.put("userweibo", weiboList.toString());
						AppUtils.logInfo("uc",weiboList.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Expects an eight-digit yyyymmdd value. "19900512" becomes "1990-05-12". A
					// value of 1000 or less, or a non-numeric value, falls back to "1980-01-01".
					// So does "2000": it passes the >1000 test, but substring(4, 6) throws on four
					// characters and the catch supplies the default.
					try {
						String birthday = data.getString("user_birthday");
						if (birthday!=null && Integer.parseInt(birthday)>1000)
							result.put(
									"birthday",
									birthday.substring(0, 4) + "-"
											+ birthday.substring(4, 6) + "-"
											+ birthday.substring(6));
						else
						{
							result.put("birthday", "1980-01-01");
						}
					} catch (Exception e) {
						result.put("birthday", "1980-01-01");
					}
					
					// When AppUtils.containsSlash returns true, avatarUrl is put in front of the
					// stored value; otherwise the stored value is used as it is. The rank, friend
					// and search parsers apply the same rule.
					if(AppUtils.containsSlash(data.getString("user_avatar"))){
						result.put("avatar", avatarUrl + data.getString("user_avatar") );
					}else{
						result.put("avatar", data.getString("user_avatar"));
					}
					result.put("score", data.getString("user_score"));
					result.put("nextscore", jo.getString("nextscore"));
					
					// org.json's getString turns a JSON null into the text "null", so that text is
					// mapped to "" along with a missing key (caught).
					try {
						if (jo.getString("message") != null
								&& ! jo.getString("message").equals("null") ) {
							result.put("message", jo.getString("message"));
						} else {
							result.put("message", "");
						}
					} catch (Exception e) {
						result.put("message", "");
					}
					try {
						result.put("msgid", jo.getInt("msgid"));
					} catch (Exception e) {
						result.put("msgid", 0);
					}
					// Stored as the raw JSON text of the field; a missing "friendList" throws
					// JSONException, which resets "status" to 0 but leaves the fields already put
					// in the map.
					result.put("friendList",  jo.getString("friendList"));
					Log.i("UserServiceTest","2 "+status);
				}else if (status == 201) {
					result.put("message", jo.getString("message"));
				}
			} catch (JSONException e) {
				// Any missing required field lands here, so a caller seeing status 0 may still
				// find partial user fields in the map.
				result.put("status", 0);
				e.printStackTrace();
				return result;
			}
		}else
		{
			result.put("status", 0);
		}
		return result;
	}

	/**
	 * Posts the body to platformUrl and parses the reply. Unlike parseUserInfo, it reads "key"
	 * from "data", uses a birthday threshold of 0 instead of 1000, and has no avatar, isuser or
	 * friendList fields. The "weibo" block is required here: if it is missing, the JSONException
	 * path sets "status" to 0.
	 */
	public HashMap requestUserInfo(JSONObject jo){
		String str = post(jo, platformUrl);
		HashMap result = new HashMap();

		Log.i("UserServiceTest",str+"");
		if (str!=null)
		{
			try {
				jo = new JSONObject(str);
				int status = jo.getInt("status");
				result.put("status", status);
				if (status == 100) {
					JSONObject data = (JSONObject) jo.get("data");
					
					result.put("key", data.getString("user_key"));
					result.put("username", data.getString("user_username"));
					result.put("name", data.getString("user_name"));
					result.put("id", data.getString("user_id"));
					result.put("gender", data.getString("user_gender"));
					try {
						String birthday = data.getString("user_birthday");
						// "0" fails the >0 test and gets the default. A short positive value such
						// as "1990" throws on substring and is caught the same way.
						if (birthday!=null && Integer.parseInt(birthday)>0)
							result.put(
									"birthday",
									birthday.substring(0, 4) + "-"
											+ birthday.substring(4, 6) + "-"
											+ birthday.substring(6));
						else
						{
							result.put("birthday", "1980-01-01");
						}
					} catch (Exception e) {
						result.put("birthday", "1980-01-01");
					}
					result.put("country", data.getString("user_country"));
					result.put("province", data.getString("user_province"));
					result.put("city", data.getString("user_city"));
					
					result.put("level", data.getString("user_level"));
					result.put("applist", data.getString("user_applist"));;
					result.put("score", data.getString("user_score"));
					result.put("nextscore", jo.getString("nextscore"));
					// No inner try here, unlike parseUserInfo, so a reply without the "weibo"
					// object makes the whole result status 0.
					JSONObject weibo = (JSONObject) jo.get("weibo");
					JSONObject sina = (JSONObject) weibo.get("sina");
					result.put("sina_ison", sina.getString("ison"));
					result.put("sina_isshow", sina.getString("isshow"));
					JSONObject qq = (JSONObject) weibo.get("qq");
					result.put("qq_ison", qq.getString("ison"));
					result.put("qq_isshow", qq.getString("isshow"));
					
					
					try {
						if (jo.getString("message") != null
								&& ! jo.getString("message").equals("null") ) {
							result.put("message", jo.getString("message"));
						} else {
							result.put("message", "");
						}
					} catch (Exception e) {
						result.put("message", "");
					}
					try {
						result.put("msgid", jo.getInt("msgid"));
					} catch (Exception e) {
						result.put("msgid", 0);
					}
				
				} else if (status == 201) {
					result.put("message", jo.getString("message"));
				}
			} catch (JSONException e) {
				result.put("status", 0);
				e.printStackTrace();
			}
		}else
		{
			result.put("status", 0);
		}
		return result;
	}
	
	
	/**
	 * typeRank 0 posts to fishGalaUrl and any other value to platformUrl. The list is filled from
	 * "data" whatever the status value. Each entry's "order" is its 1-based position, so the third
	 * element gets order 3. Entries parsed before a JSONException stay in the returned list, and
	 * status becomes 0.
	 */
	public List parseRankList(JSONObject content,int typeRank){
		List datas  = new ArrayList();
		if (typeRank == 0)
		{
			lastResponse = post(content, fishGalaUrl);
		}else
		{
			lastResponse = post(content, platformUrl);
		}
		
		// Reset first so a null reply leaves status at -1, distinct from the 0 written for a
		// malformed reply.
		status = -1;
		if (lastResponse != null) {
			try {
				JSONObject jo = new JSONObject(lastResponse);
				status = jo.getInt("status");
				JSONArray list = jo.getJSONArray("data");
				
				for(int i=0;i< list.length();i++)
				{
					JSONObject  friend = list.getJSONObject(i);
					HashMap result = new HashMap();
					result.put("order", i+1);
					result.put("id",  friend.getString("user_id"));
					result.put("name", friend.getString("user_name"));
					result.put("exp", friend.getString("user_exp"));
					result.put("level", friend.getString("user_level"));
					if(AppUtils.containsSlash(friend.getString("user_avatar"))){
						result.put("avatar", avatarUrl + friend.getString("user_avatar") );
					}else{
						result.put("avatar", friend.getString("user_avatar"));
					}
				
					// Gender is stored as an Integer while every other field here is a string, so
					// readers of the map must cast accordingly.
					result.put("gender", friend.getInt("user_gender"));
					datas.add(result);
				}
			
			} catch (JSONException e) {
				status = 0;
			}
		}

		
	    
		return datas;
	} 
	
	/**
	 * The target user id goes in "userid" as given, separate from the caller's own id in the
	 * protocol header.
	 */
	public JSONObject buildGetUserRequest(User u,int userid) throws JSONException{
		JSONObject jo = new JSONObject();
		JSONArray protocol = new JSONArray();
		addProtocolHeader(u,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "User");
		jo.put("do", "get");
		jo.put("platform", "qimi");
		jo.put("userid", userid);
		
		Log.i("UserServiceTest", jo.toString());
		return jo;
	}
	
	public JSONObject buildLoginRequest(User u) throws JSONException{
		JSONObject jo = new JSONObject();
		JSONArray protocol = new JSONArray();
		addProtocolHeader(u,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "User");
		jo.put("do", "login");
		jo.put("platform", "qimi");
		
		Log.i("UserServiceTest", jo.toString());
		return jo;
	}
	
	/**
	 * Reflects only the static lastResponse written by parseRankList; other request methods never
	 * touch it.
	 */
	public boolean hasResponse()
	{
		return lastResponse != null;
	}
	
	/**
	 * Must follow parseRankList, since it re-parses that call's stored reply. It returns 0 when
	 * there is no stored reply, or when the reply lacks an integer "mycharts" or cannot be parsed,
	 * so 0 cannot be told apart from a real value of 0.
	 */
	public int getMyCharts(){
			int myRank = 0;
			if (hasResponse())
			{
				String str = lastResponse;
				
				try {
					JSONObject jo = new JSONObject(str);
					myRank = jo.getInt("mycharts");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return myRank;
	}
	
	
	
	/**
	 * Posts the body to platformUrl and hands the reply to parseUserInfo, so null and error
	 * handling are the same as there.
	 */
	public HashMap requestUserInfoDirect(JSONObject json) {
		String str = post(json, platformUrl);
		HashMap result =parseUserInfo(str);
		return result;
		
	}
	
	
	
	/**
	 * Builds the protocol array itself with empty strings in the key and id slots, since it takes
	 * a name and password rather than an existing key. "isgetfriend" 1 is sent on every call.
	 */
	public JSONObject buildPasswordLoginRequest(User user) throws JSONException{
		JSONObject jo = new JSONObject();
		
		
		JSONArray protocol = new JSONArray();
		protocol.put("");
		protocol.put("");
		protocol.put(deviceId);
		protocol.put(1001);
		protocol.put("YOUR_APP_SECRET");
		jo.put("protocol", protocol);
		jo.put("type", "User");
		jo.put("do", "login");
		jo.put("platform", "qimi");
		jo.put("username", user.getName());
		jo.put("password", user.getPwd());
		jo.put("isgetfriend", 1);
		return jo;
	}
	
public JSONObject buildAppListRequest(User user,int fid) throws JSONException{
		JSONObject jo = new JSONObject();
		
		
		JSONArray protocol = new JSONArray();
		addProtocolHeader(user,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "User");
		jo.put("do", "getAppList");
		jo.put("platform", "qimi");
		jo.put("uid", fid);
		// The signature value from the User is sent under the "applist" key.
		jo.put("applist", user.getSignature());
		Log.i("UserServiceTest", jo.toString());
		return jo;
	}

	/**
	 * Copies each element of both sets into JSON arrays in the set's iteration order, so the order
	 * in the request follows the Set implementation. Empty sets produce empty arrays, not missing
	 * keys.
	 */
	public JSONObject buildAutoTouchRequest(User user,Set mids,Set fids) throws JSONException{
		JSONObject jo = new JSONObject();
		
		JSONArray protocol = new JSONArray();
		addProtocolHeader(user,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "Prog");
		jo.put("do", "autoTouch");
		jo.put("platform", "qimi");
		
		JSONArray midlist = new JSONArray();
		for(Object mid : mids)
		{
			midlist.put(mid);
		}
		
		jo.put("midlist", midlist);
		
		JSONArray lovelist = new JSONArray();
		for(Object friendId : fids)
		{
			lovelist.put(friendId);
		}
		
		jo.put("lovelist", lovelist);
		
		Log.i("UserServiceTest", jo.toString());
		return jo;
	}
	
	
	
	/**
	 * Sends the account's mark, token and token secret; the reply is meant for requestWeiboInfo.
	 */
	public JSONObject buildWeiboAddRequest(User user,ShareAccount account) throws JSONException{
		JSONObject jo = new JSONObject();
		
		JSONArray protocol = new JSONArray();
		addProtocolHeader(user,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "Weibo");
		jo.put("do", "add");
		jo.put("platform", "qimi");
		
		jo.put("weibo", account.getMark());
		jo.put("token", account.getToken());
		jo.put("tokensecret", account.getTokenSecret());
		
		Log.i("UserServiceTest", jo.toString());
		return jo;
	}
	
	
	/**
	 * Posts the body to platformUrl. For status 100 it keeps the identity fields and the four
	 * sina/qq flags, for 201 the message, and otherwise only the status; a null reply or a missing
	 * field gives status 0. The status is cast straight from get, so it must arrive as a JSON
	 * integer.
	 */
	public HashMap requestWeiboInfo(JSONObject json){
		HashMap result = new HashMap();
		String str = post(json, platformUrl);
		Log.i("UserServiceTest",str+"");
		if (str!=null)
		{
			try {
				JSONObject jo = new JSONObject(str);
				int status = (Integer) jo.get("status");
				result.put("status", status);
				if (status == 100) {
					JSONObject data = (JSONObject) jo.get("data");
					result.put("key", jo.getString("user_key"));
					result.put("username", data.getString("user_username"));
					result.put("name", data.getString("user_name"));
					result.put("id", data.getString("user_id"));
					JSONObject weibo = (JSONObject) jo.get("weibo");
					JSONObject sina = (JSONObject) weibo.get("sina");
					result.put("sina_ison", sina.getString("ison"));
					result.put("sina_isshow", sina.getString("isshow"));
					JSONObject qq = (JSONObject) weibo.get("qq");
					result.put("qq_ison", qq.getString("ison"));
					result.put("qq_isshow", qq.getString("isshow"));
				} else if (status == 201) {
					result.put("message", jo.getString("message"));
				}
			} catch (JSONException e) {
				result.put("status", 0);
			}
		}else
		{
			result.put("status", 0);
		}
		return result;
	}
	
	
	/**
	 * The id slot holds the number 0 rather than the empty string used by
	 * buildPasswordLoginRequest. The display name is URL-encoded with the one-argument
	 * URLEncoder.encode, which uses the platform's default charset.
	 */
	public JSONObject buildRegisterRequest(User user) throws JSONException{
		JSONObject jo = new JSONObject();
		JSONArray protocol = new JSONArray();
		protocol.put("");
		protocol.put(0);
		protocol.put(deviceId);
		protocol.put(1001);
		protocol.put("YOUR_APP_SECRET");
		jo.put("protocol", protocol);
		jo.put("type", "User");
		jo.put("do", "reg");
		jo.put("platform", "qimi");
		
		jo.put("username", user.getUserName());
		jo.put("name", URLEncoder.encode(user.getName()));
		jo.put("gender", user.getGender());
		jo.put("password", user.getPwd());
		jo.put("birthday", user.getBirthday());
		return jo;
	}
	
	
	/**
	 * Reads "nextscore" from inside "data", whereas parseUserInfo and requestUserInfo read it from
	 * the top level. For status 100 the map holds level, score and nextscore as strings; otherwise
	 * it holds only status, and a missing field turns that status into 0.
	 */
	public HashMap requestUserLevel(JSONObject json){
		HashMap result = new HashMap();
		String str = post(json, platformUrl);
		Log.i("UserServiceTest", "getuserInfo"+str);
		if (str!=null)
		{
			try {
				JSONObject jo = new JSONObject(str);
				int status = (Integer) jo.get("status");
				result.put("status", status);
				if (status == 100) {
					JSONObject data = (JSONObject) jo.get("data");
					result.put("level", data.getString("user_level"));
					result.put("score", data.getString("user_score"));
					result.put("nextscore", data.getString("nextscore"));
				}
			} catch (JSONException e) {
				result.put("status", 0);
			}
		}else
		{
			result.put("status", 0);
		}
		return result;
	}
	
	
	public JSONObject buildUserInfoRequest(User user) throws JSONException{
		JSONObject jo = new JSONObject();
		JSONArray protocol = new JSONArray();
		addProtocolHeader(user,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "User");
		jo.put("do", "get");
		jo.put("platform", "qimi");
		jo.put("userid", user.getId());
		Log.i("UserServiceTest", "userinfo"+jo.toString());
		return jo;
	}
	
	
	/**
	 * Returns the server's status, or 0 when there is no reply or the reply lacks an integer
	 * status; the reply body itself is not otherwise used.
	 */
	public int getEditUserResult(JSONObject json){
		String str = post(json, platformUrl);
		Log.i("UserServiceTest", "set return  "+str);
		int value = 0;
		if (str!=null)
		{
			try {
				JSONObject jo = new JSONObject(str);
				Log.i("UserServiceTest", json.toString());
				value = jo.getInt("status");
			} catch (JSONException e) {
				// an unreadable reply counts as status 0
			}
		}
		return value;
	}
	
	
	public JSONObject buildEditUserRequest(User user) throws JSONException{
		JSONObject jo = new JSONObject();
		
		JSONArray protocol = new JSONArray();
		addProtocolHeader(user,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "User");
		jo.put("do", "edit");
		jo.put("platform", "qimi");

		// The editable profile fields are nested under "target" rather than placed at the top
		// level; the name is URL-encoded the same way as in registration.
		JSONObject targerJsonObj = new JSONObject ();
		targerJsonObj.put("user_name",  URLEncoder.encode(user.getName()));
		targerJsonObj.put("user_birthday",  user.getBirthday());
		targerJsonObj.put("user_gender",  user.getGender());
		targerJsonObj.put("user_country",  user.getCountry());
		targerJsonObj.put("user_city",  user.getCity());
		targerJsonObj.put("user_province",  user.getProvince());
		
		jo.put("target", targerJsonObj);
		Log.i("UserServiceTest", "set"+jo.toString());
		return jo;
	}

	
	
	public JSONObject buildGetFriendsRequest(User user) throws JSONException{
		JSONObject jo = new JSONObject();
		
		JSONArray protocol = new JSONArray();
		addProtocolHeader(user,protocol);
		jo.put("type", "Friend");
		jo.put("do", "getFriends");
		jo.put("protocol", protocol);
		jo.put("platform", "qimi");
		return jo;
	}
	
	/**
	 * Posts the body to platformUrl and fills the list only when the status is 100. Each
	 * FriendInfo is built from the raw fields, then its avatar, level and birthday are overwritten
	 * with prepared values. A JSONException keeps the friends read so far and sets the static
	 * status to 0.
	 */
	public   List parseFriendList(JSONObject jo){
		List contacts  = new ArrayList();
		String str = post(jo, platformUrl);
		Log.i("UserServiceTest", "friend"+str);
		try {
			if (str!=null)
			{
				jo = new JSONObject(str);
				
				status = (Integer) jo.get("status");
				
				if(status==100){
					JSONArray list = (JSONArray) jo.get("data");
					for(int i=0;i< list.length();i++)
					{
						JSONObject  friend = list.getJSONObject(i);
						// The birthday and avatar passed here are raw and are replaced just below,
						// so the constructor values for them do not survive.
						FriendInfo contactFriend = new FriendInfo(friend.getString("user_username"),
								friend.getString("user_name"),friend.getInt("user_id"),
								friend.getInt("user_gender"),-1,friend.getString("user_avatar"),
								friend.getInt("user_country"),friend.getInt("user_province"),
								friend.getInt("user_city"),friend.getString("user_birthday"),friend.getString("user_applist"));
						
						if(AppUtils.containsSlash(friend.getString("user_avatar"))){
							contactFriend.setAvatar(avatarUrl + friend.getString("user_avatar"));
						}else{
							contactFriend.setAvatar(friend.getString("user_avatar"));
						}
						contactFriend.setLevel(friend.getInt("user_level"));
						try {
							// getInt accepts a numeric string as well as a number, so "20010309"
							// passes the >0 test and becomes "2001-03-09". Zero, a non-numeric
							// value or one too short for the substrings falls back to
							// "1980-01-01".
							if (friend.getInt("user_birthday")>0)
							{
								String birthdayStr = friend.getString("user_birthday");
								contactFriend.setBirthday(
										birthdayStr.substring(0, 4) + "-"
										+ birthdayStr.substring(4, 6) + "-"
										+ birthdayStr.substring(6));
							}else
							{
								contactFriend.setBirthday("1980-01-01");
							}
							
						} catch (Exception e) {
							contactFriend.setBirthday("1980-01-01");
						}
						contacts.add(contactFriend);
					}
					
				}else status = (Integer) jo.get("status");
			}
			
		} catch (JSONException e) {
			status = 0;
			e.printStackTrace();
		}
		return contacts;
	}
	
	
	/**
	 * Builds one User per element of "data" only when the status is 100, using setFindId for the
	 * other person's id. Elements that are null are skipped. Any JSONException stops the loop,
	 * keeps the users read so far and sets status to 0.
	 */
	public   List parseUserSearch(JSONObject json){
		List datas = new ArrayList();
		String str = post(json, platformUrl);
		 Log.i("UserServiceTest", "find"+str);
		try {
		  if (str!=null)
		  {
			 json = new JSONObject(str);
		
			status = (Integer)json.get("status");

			if(status==100){
			   JSONArray list = (JSONArray) json.get("data");
			   if(list!=null){
			      for(int i=0;i< list.length();i++)
			      {
			   	    JSONObject  friend = list.getJSONObject(i);
			   	     if(friend!=null){
			   	    	 User  contactFriend = new User();
			             contactFriend.setFindId(friend.getInt("user_id"));
				         contactFriend.setName(friend.getString("user_name"));
					     contactFriend.setAge(friend.getInt("user_age"));
					     contactFriend.setGender(friend.getInt("user_gender"));
					     contactFriend.setCountry(friend.getInt("user_country"));
					     contactFriend.setProvince(friend.getInt("user_province"));
					     contactFriend.setCity(friend.getInt("user_city"));
					     contactFriend.setLevel(friend.getInt("user_level"));
					     AppUtils.logInfo("TAG", friend.getString("user_avatar"));
					     // An avatar given as JSON null arrives as the text "null" and is stored
					     // unchanged; only other values go through the avatarUrl rule.
					     if (!friend.getString("user_avatar").equals("null")) {
								if (AppUtils.containsSlash(friend
										.getString("user_avatar"))) {
									contactFriend.setImg(avatarUrl
											+ friend.getString("user_avatar"));
								} else {
									contactFriend.setImg(friend.getString("user_avatar"));
								}
							}else
							{
								contactFriend.setImg(friend.getString("user_avatar"));
							}
						
						datas.add(contactFriend);

			      	}
			      
			      }
			    }
				
				
			}else
				status = (Integer) json.get("status");
		  }
		} catch (JSONException e) {			
			status = 0;
		}
		return datas;

		
		
	}
	


		/**
		 * Sends a 1-based page, getPageNum() + 1, so page 0 on the User becomes page 1 in the
		 * request. online and apponly are left out of the request when they are -1 or lower.
		 * getCate 1 searches by username. getCate 2 adds age, gender and location filters. Any
		 * other category sends only the base fields.
		 */
		public JSONObject buildFindUserRequest(User user,int online,int apponly) throws JSONException{
			JSONObject jo = new JSONObject();
			JSONArray protocol = new JSONArray();
			addProtocolHeader(user,protocol);
			jo.put("type", "User");
			jo.put("do", "find");
			jo.put("platform", "qimi");
			jo.put("protocol", protocol);
			jo.put("page", user.getPageNum()+1);
			if (online>-1)
			{
				jo.put("online", online);
			}
			if (apponly>-1)
			{
				jo.put("apponly", apponly);
			}
			
			switch (user.getCate()) {
			case 1:
				jo.put("cate", 1);
				// The username is sent only when present; a null leaves category 1 with no search
				// term.
				if(user.getUserName()!=null)jo.put("username", user.getUserName());
				break;
			case 2:
				
				jo.put("cate", 2);
				jo.put("page", user.getPageNum()+1);
				// Age buckets 1 to 7 map to fixed bounds, for example 3 gives [21, 25]. Any other
				// value of -1 or more still sends "age" as an empty array.
				if(user.getAgeRange()>-1)
				{
					JSONArray ageRange = new JSONArray();
                    switch (user.getAgeRange()) {
					case 1:				
		                      ageRange.put(0);
		                      ageRange.put(15);
		                      break;
					case 2:
		                      ageRange.put(16);
		                      ageRange.put(20);
		                      break;
					case 3:
		                      ageRange.put(21);
		                      ageRange.put(25);
		                      break;
					case 4:
		                      ageRange.put(26);
		                      ageRange.put(29);
		                      break;
					case 5:
		                      ageRange.put(30);
		                      ageRange.put(35);
		                      break;
					case 6:
		                      ageRange.put(36);
		                      ageRange.put(45);
		                      break;
					case 7:
						     // Bucket 7 sends [45, 999] and then reaches the default case, which
						     // only breaks, so the array is unchanged.
						     ageRange.put(45);
						     ageRange.put(999);
					    default:
						     break;
					}
                    jo.put("age",ageRange);
				}
                // Gender is always sent for category 2, even when the other filters are left out.
                jo.put("gender",user.getGender());
				// Each location filter is sent only when the getter it reads returns a value above
				// -1.
				if (user.getProvince()>-1) jo.put("country",user.getProvince());
				if (user.getCountry()>-1) jo.put("province",user.getCountry());
				if (user.getCity()>-1) jo.put("city",user.getCity());
	
				break;
			default:
				break;
			}
			return jo;
			}

		
		/**
		 * Returns null when there is no reply, when the status is not 100, or when a field is
		 * missing; in that last case status is also set to 0. On success it returns one User
		 * filled from the "data" object, with the same avatarUrl rule as the list parsers.
		 */
		public User parseFoundUser(JSONObject juser)
		{
			String str = post(juser, platformUrl);
			Log.i("UserServiceTest", "find"+str);
			 User  contactFriend = null;
			try {
			  if (str!=null)
			  {
				 juser = new JSONObject(str);
			
				status = (Integer) juser.get("status");

				if(status==100){
				   juser = (JSONObject) juser.get("data");
				   if(juser!=null){
				    	 contactFriend = new User();
				             contactFriend.setFindId(juser.getInt("user_id"));
				             contactFriend.setName(juser.getString("user_name"));
					         contactFriend.setAge(juser.getInt("user_age"));
					         contactFriend.setGender(juser.getInt("user_gender"));
					         contactFriend.setCountry(juser.getInt("user_country"));
					         contactFriend.setProvince(juser.getInt("user_province"));
					         contactFriend.setCity(juser.getInt("user_city"));
					         contactFriend.setLevel(juser.getInt("user_level"));
					         if(AppUtils.containsSlash(juser.getString("user_avatar"))){
					        	contactFriend.setImg(avatarUrl + juser.getString("user_avatar"));
					         }else{
					        	contactFriend.setImg(juser.getString("user_avatar"));
					         }
				      
				      
				      
				   }
					
				}else
					status = (Integer) juser.get("status");
			  }
			} catch (JSONException e) {			
				status = 0;
			}
			return contactFriend;
			
		}
		
		
		
		/**
		 * The recipient comes from getFindId, the other person's id, while the sender travels in
		 * the protocol header.
		 */
		public JSONObject buildMessageAddRequest(User user)throws JSONException{
			JSONObject jo = new JSONObject();
			JSONArray protocol = new JSONArray();
			addProtocolHeader(user,protocol);
			
			jo.put("protocol", protocol);
			jo.put("type", "Message");
			jo.put("do", "add");
			jo.put("platform", "qimi");
			jo.put("toid", user.getFindId());
			return jo;
		}
	
		
		
		/**
		 * Only the target's id is sent, as "toid"; the sender comes from the protocol header.
		 */
		public JSONObject buildBanlistAddRequest(User user)throws JSONException{
			JSONObject jo = new JSONObject();
			JSONArray protocol = new JSONArray();
			addProtocolHeader(user,protocol);
			jo.put("protocol", protocol);
			jo.put("type", "Banlist");
			jo.put("do", "add");
			jo.put("platform", "qimi");
			jo.put("toid", user.getFindId());
			AppUtils.logInfo("db", jo.toString());
			return jo;
		}
		
		public JSONObject buildDelFriendRequest(User user)throws JSONException{
			JSONObject jo = new JSONObject();
			JSONArray protocol = new JSONArray();
			addProtocolHeader(user,protocol);
			jo.put("protocol", protocol);
			jo.put("type", "Friend");
			jo.put("do", "delFriend");
			jo.put("platform", "qimi");
			jo.put("toid", user.getFindId());
			AppUtils.logInfo("UserSericeTest", jo.toString());
			return jo;
		}
		
		/**
		 * Returns the reply's status as an Integer cast, or 0 when there is no reply or it cannot
		 * be parsed; getDelFriendResult and getFriendResponseResult below do the same for their
		 * own log tags.
		 */
		public int getFriendResult(JSONObject json){
			
			String str = post(json, platformUrl);
			
			Log.i("UserServiceTest", "find"+str);
		    if (str!=null)
		    {
		    	try {
					JSONObject jo = new JSONObject(str);
					return (Integer) jo.get("status");
				} catch (JSONException e) {
					return 0;
				}
		    }
			return 0;
			
		}
		
		
		/**
		 * "cate" is added only when getCate is 0 or 1; any other category leaves it out of the
		 * request. The message id comes from getMId and the friend id from getFindId.
		 */
		public JSONObject buildRespondFriendRequest(User user)throws JSONException{
			JSONObject jo = new JSONObject();
			JSONArray protocol = new JSONArray();
			addProtocolHeader(user,protocol);
			
			jo.put("protocol", protocol);
			jo.put("type", "Message");
			jo.put("do", "respFriend");
			jo.put("platform", "qimi");
			
		
			if(user.getCate()==1)jo.put("cate", 1);
			else if (user.getCate()==0)
				jo.put("cate", 0);
			
			jo.put("mid", user.getMId());
			jo.put("fid", user.getFindId());
			return jo;
		}
		
		public int getDelFriendResult(JSONObject json){
			
			String str = post(json, platformUrl);
			
			Log.i("UserServiceTest", "del friend"+str);
		    if (str!=null)
		    {
		    	try {
					JSONObject jo = new JSONObject(str);
					return (Integer) jo.get("status");
				} catch (JSONException e) {
					return 0;
				}
		    }
			return 0;
			
		}
		
		public int getFriendResponseResult(JSONObject json){
			
			String str = post(json, platformUrl);
			
			Log.i("UserServiceTest", "respose friend"+str);
		    if (str!=null)
		    {
		    	try {
					JSONObject jo = new JSONObject(str);
					return (Integer) jo.get("status");
				} catch (JSONException e) {
					return 0;
				}
		    }
			return 0;
			
		}
		
		/**
		 * Both identity slots are empty strings and the version slot is a fixed literal rather
		 * than deviceId; the account is named by getName, not getUserName.
		 */
		public JSONObject buildForgetPasswordRequest(User user) throws JSONException{
			JSONObject jo = new JSONObject();
			JSONArray protocol = new JSONArray();
			protocol.put("");
			protocol.put("");
			protocol.put("1.25.83545");
			protocol.put(1001);
			protocol.put("YOUR_APP_SECRET");
			jo.put("protocol", protocol);
			jo.put("type", "User");
			jo.put("do", "forgetpwd");
			jo.put("platform", "qimi");
			jo.put("username", user.getName());
			Log.i("UserServiceTest", jo.toString());
			return jo;
		}
		
			/**
			 * Title and content are URL-encoded before the whole body is sent, so the server
			 * receives percent-encoded text in both fields.
			 */
			public JSONObject buildSendMessageRequest(User user,UcMessage msg) throws JSONException{
				JSONObject jo = new JSONObject();
				
				JSONArray protocol = new JSONArray();
				addProtocolHeader(user,protocol);
				jo.put("protocol", protocol);
				jo.put("type", "Message");
				jo.put("do", "sendMsg");
				jo.put("platform", "qimi");
				
				jo.put("title", URLEncoder.encode(msg.getTitle()));
				jo.put("content", URLEncoder.encode(msg.getContent()));
				jo.put("toid", msg.getToId());
				return jo;
			}
				
			/**
			 * Same body as buildSendMessageRequest plus "pid", taken from the message's getMid
			 * value.
			 */
			public JSONObject buildSendMessageWithPidRequest(User user,UcMessage msg) throws JSONException{
				JSONObject jo = new JSONObject();
				
				JSONArray protocol = new JSONArray();
				addProtocolHeader(user,protocol);
				jo.put("protocol", protocol);
				jo.put("type", "Message");
				jo.put("do", "sendMsg");
				jo.put("platform", "qimi");
				
				jo.put("title", URLEncoder.encode(msg.getTitle()));
				jo.put("pid", msg.getMid());
				jo.put("content", URLEncoder.encode(msg.getContent()));
				jo.put("toid", msg.getToId());
				
				Log.i("UserServiceTest", jo.toString());
				return jo;
			}		
		
		/**
		 * The returned UcMessage is filled only for status 100, so callers must check resultCode
		 * first. Status 101 is kept, any other status is rewritten to 120, and a null or
		 * unparseable reply leaves 0. Here "mid" is read as a string and parsed, so a value such
		 * as "42" gives mid 42.
		 */
		public UcMessage parseSendMessageResult(JSONObject json){
			String str = post(json, platformUrl);
			 Log.i("UserServiceTest", "respose friend"+str);
			 UcMessage message = new UcMessage();
			 resultCode = 0;
			if (str!=null)
			{
				try {
						json = new JSONObject(str);
						resultCode = (Integer) json.get("status");
						if(resultCode==100){
							int mid =Integer.parseInt((String)json.getString("mid"));
							message.setMid(mid);
							// The dateline is read as an int and widened to long only for
							// AppUtils.formatTime, so it must fit in an int.
							int datetime = json.getInt("dateline");
							message.setDatetime(AppUtils.formatTime((long) datetime));
							}
						
						else if (resultCode==101)
							{
							resultCode = 101;
							AppUtils.logInfo("UserServiceTest", "sendStatus ="+resultCode);
							}
						else resultCode = 120;
				} catch (JSONException e) {
					 resultCode = 0;
				}
		    }
			return message;
		
		}
		
		
		/**
		 * Same as parseSendMessageResult except that "mid" is read with getInt, which accepts
		 * either a JSON number or a numeric string.
		 */
		public UcMessage parseSendMessageResultAlt(JSONObject json){
			String str = post(json, platformUrl);
			 Log.i("UserServiceTest", "respose friend"+str);
			 UcMessage message = new UcMessage();
			 resultCode = 0;
			if (str!=null)
			{
				try {
						json = new JSONObject(str);
						resultCode = (Integer) json.get("status");
						if(resultCode==100){
							message.setMid(json.getInt("mid") );
							int datetime = json.getInt("dateline");
							message.setDatetime(AppUtils.formatTime((long) datetime));
							}
						
						else if (resultCode==101)
							{
							resultCode = 101;
							AppUtils.logInfo("UserServiceTest", "sendStatus ="+resultCode);
							}
						else resultCode = 120;
				} catch (JSONException e) {
					 resultCode = 0;
				}
		    }
			return message;
		
		}
		
		/**
		 * Returns the reply's status, or 0 for no reply or an unparseable one; getUcStatus behaves
		 * the same and differs only in its log tag.
		 */
		public int getStatusOnly(JSONObject json)
		{
			int value = 0;
			String str = post(json, platformUrl);
			Log.i("UserServiceTest", "abb"+str);
		    if (str!=null)
		    {
		    	try {
					 JSONObject jo = new JSONObject(str);			
					 Log.i("UserServiceTest", str);
					 Log.i("UserServiceTest", json.toString());
					 value = jo.getInt("status");			
				} catch (JSONException e) {
					value = 0;
				}
		    }
			else value = 0;
			return value;
			
		}
		

		/**
		 * Fills the list from "data" whatever the status value, one map per app with an Integer id
		 * and string name and avatar; app avatars get no avatarUrl prefix. Status starts at -1 so
		 * a null reply leaves -1, and a JSONException sets 0 and keeps the apps read so far.
		 */
		public List parseAppList(JSONObject json){
			List appList = new ArrayList();
			String str = post(json, platformUrl);
			status = -1;
			try {
				  if (str!=null)
				  {
					json = new JSONObject(str);
					status = json.getInt("status");
					JSONArray data = json.getJSONArray("data");
					for(int i=0;i< data.length();i++)
					{
						JSONObject  app = data.getJSONObject(i);
						HashMap<String, Object> result = new HashMap<String, Object>();
						result.put("id", app.getInt("app_id"));
						result.put("name", app.getString("app_name"));
						result.put("avatar", app.getString("app_avatar"));
						appList.add(result);
						AppUtils.logInfo("db", "db=1");
					}
					
				  }
			} catch (JSONException e) {
				status = 0;
			}
			return appList;
		}
		
		
		
		public int getUcStatus(JSONObject json)
		{
			int value = 0;
			String str = post(json, platformUrl);
			Log.i("UserServiceTest", "uc--"+str);
		    if (str!=null)
		    {
		    	try {
					 JSONObject jo = new JSONObject(str);			
					 Log.i("UserServiceTest", str);
					 Log.i("UserServiceTest", json.toString());
					 value = jo.getInt("status");			
				} catch (JSONException e) {
					value = 0;
				}
		    }
			else value = 0;
			return value;
			
		}
	
	/**
	 * type 0 asks for "getFriendList" and any other value for "getList"; the body is sent through
	 * parseRankList, whose typeRank picks the endpoint.
	 */
	public JSONObject buildChartsRequest(User user,int type) throws JSONException{
		JSONObject jo = new JSONObject();
		
		JSONArray protocol = new JSONArray();
		addProtocolHeader(user,protocol);
		jo.put("protocol", protocol);
		jo.put("type", "Charts");
		jo.put("platform", "qimi");
		if( type == 0 ){
			jo.put("do", "getFriendList");
		}else{
			jo.put("do", "getList");
		}
		
		Log.i("UserServiceTest", jo.toString());
		return jo;
	}

}
