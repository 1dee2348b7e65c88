/*
 * Builds JSON request bodies for a remote user service and turns its JSON replies into maps, lists
 * and model objects. Most operations come as a pair. A create method assembles a holder: a
 * five-element "protocol" array, a "type" and "do" pair naming the operation, and the operation's
 * own fields. A matching get method sends it through getPost to the endpoint in path and reads the
 * reply's "status". getPost turns any request failure into null, and most readers turn null or a
 * JSONException into NET_FAIL or 0 instead of passing them on. Some readers also leave results in
 * the static fields status, sendStatus and chartsJson, which every instance shares, so those are
 * read straight after the call that set them.
 */
package com.alnenex.FishGame.net;

import android.content.Context;
import android.util.Log;

import com.alnenex.FishGame.R;
import com.alnenex.uc.Friend;
import com.alnenex.uc.UCMessage;
import com.alnenex.uc.User;
import com.alnenex.uc.oauth.domain.WeiBoUser;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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

/**
 * 
 * @about 用户信息接口的实体类
 * <ul><li><code>json</code>:将请求后返回的结果接成字符串。
 *------------------------------------------------</li>
 * <li><code>timeoutConnection</code>:请求连接的超时时间，10秒。
 * <br><code>timeoutSocket</code>:请求的响应超时时间，10秒。
 * <br><code>context</code>:上下文对象。
 * <br><code>path</code>:<code>res/String.xml</code>中接口地址。
 * <br><code>APP_KEY</code>:请求使用的应用标识。
 * <br><code>versionName</code>:请求使用的应用程序版本号。
 * </br>和请求协议条目一致。
 * --------------------------------------------------------------------
 * <li>网络请求返回值定义
 * 				<br><code>NET_FAIL　0</code>:	--请求网络不成</li>
 * <li><code>STATUS_SUCCESS	 100</code>:			--登陆成功</li>
 * <li><code>STATUS_FAIL	 		 101</code>:			--登陆失败</li>
 * <li><code>STATUS_ERROR	 		 103</code>:			--请求不存在</li>
 * <li><code>STATUS_PERMISSIONS	 104</code>:	--没有权限</li>
 * <li><code>STATUS_NONEXISTENCE	 105</code>:入回值--用户不存在</li>
 * <li><code>STATUS_EXIST	  102</code>:			--用户已存在</li>
 * <li><code>STATUS_CLOSE  201</code>:			--服务器升级中</li>
 * <li><code>STATUS_APP		202</code>:			--更新版本</li>
 * <li><code>STATUS_ISNOTFRIEND 114</code>:		--不是他的好友</li>
 * <li><code>STATUS_ISYOURFRIEND 109</code>:		--是你的好友</li>
 * <li><code>STATUS_NOTADDOWN 112</code>:	--对方没有添加你</li>
 * <li><code>STATUS_HASBAN	 117</code>:	--已被列</li>
 * <li><code>STATUS_ISBAN 115</code>:		--在黑名单</li>
 * <br><code>status </code>					服务器返回的状态
 * </ul>
 * ==================================================
 */
public class ServiceBean {	
	private static final String TAG = "UserServiceTest";

	public static final int CATE_ACCOUNT = 1;//用户信息查询方式
	public static final int CATE_CONDITION = 2;//用户信息查询方式
	/**
	 * Compared with user.getCate() in createSendRespFriend: 1 writes cate 1, 0 writes cate 0, and
	 * any other value writes no cate. CATE_AGREE has the same value 1 as CATE_ACCOUNT, so one
	 * getCate() value is read by both createSendFind and createSendRespFriend.
	 */
	public static final int CATE_REFUSE =0;
	public static final int CATE_AGREE = 1;
	public static final int CATE_BAN =2;
	
	/**
	 * Readers store this when getPost returns null or the reply fails to parse. The int readers
	 * also start from 0, so for them a missing reply, a parse failure and NET_FAIL all come back
	 * as the same 0.
	 */
	public static final int NET_FAIL = 0;//Net error
	public static final int STATUS_SUCCESS= 100;//Login success
	public static final int STATUS_FAIL=101;//Login failure
	public static final int STATUS_EXIST=102;//USERNAME exit
	public static final int STATUS_ERROR=103;//no exist requested
	public static final int STATUS_PERMISSIONS=104;//Invalid permissions
	public static final int STATUS_NONEXISTENCE=105;//No user data
	public static final int STATUS_ISYOURFRIEND=109;//You are his friend
	public static final int STATUS_NOTADDOWN=112;//You are not added by him
	public static final int STATUS_ISNOTFRIEND=114;//You are not his friend
	public static final int STATUS_ISBAN =115;
	public static final int STATUS_HASBAN =117;
	/**
	 * No reply status is compared with this value. getSendMsgRequest and getReplyMsgRequest put it
	 * in sendStatus for every status other than STATUS_SUCCESS and STATUS_FAIL.
	 */
	public static final int STATUS_SENDMSGFAIL=120;//Send the message failed
	public static final int STATUS_CLOSE=201;//Server maintain update;
	public static final int STATUS_APP=202;//Need to upgrade
	/**
	 * Fifth element of every protocol header, whether createHeader builds it or it is written
	 * inline.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Static, so all instances share one value; it is set by getFriend, getFindFriend,
	 * getFindIdUser, getAppListJson and getChartsJson. The other readers declare a local int named
	 * status that shadows this field and leave it untouched.
	 */
	public static int status =-1;
	/**
	 * Reset to 0 at the start of getSendMsgRequest and getReplyMsgRequest and then set from the
	 * reply, because those methods return the message object rather than a status.
	 */
	public static int sendStatus = 0;
	/**
	 * Raw text of the last charts reply, null until getChartsJson(JSONObject,int) gets one. A
	 * later failed request leaves it null again, and getChartsJson() and getMCharts read it
	 * afterwards.
	 */
	public static String chartsJson;
	/**
	 * Both timeouts are in milliseconds and are applied to each new client in getPost: one for
	 * opening the connection, one for waiting on data.
	 */
	private int timeoutConnection = 10000;//10s timeout
	private int timeoutSocket = 10000;
	
	/**
	 * Holds the last reply text getPost returned. The readers declare their own local json, so
	 * they work on the returned value, not on this field.
	 */
	private String json=null;
	/**
	 * Read from string resources in the constructor. path is the endpoint for every request except
	 * one: getChartsJson uses url when check is 0. avatarUrl is prefixed to avatar values for
	 * which StreamTool.isUrl returns true.
	 */
	public  String path;
	public  String url;
	public  String avatarUrl;
	Context context;
	/** 
	 *说明：Activity使用
	 * 默认的构造器，配置默认值
	 */
	private String versionName;
	/**
	 * Resolves the three endpoints and the app version name once, so the context must be usable
	 * here. versionName is then copied into each header that createHeader, createLoginSendJson or
	 * createSendRegJson builds.
	 */
	public ServiceBean(Context context){
		this.context = context;
		//version
		path = context.getString(R.string.url_platform);
		url = context.getString(R.string.url_fishgala);
		avatarUrl = context.getString(R.string.url_avatar);
		versionName = StreamTool.getAppVersionName(context);
	}
	
	/**
	 * 说明：Post请求，请求的主要逻辑代码
	 * 网络不通或请求失败时返回null。
	 */
	public String getPost(JSONObject holder,String path){
		// A fresh client per call, so no connection or session state carries from one request to
		// the next; the timeouts are set on its params before execute runs.
		HttpClient httpClient =new DefaultHttpClient();//创建http客户端请求对象
		HttpPost httpPost =new HttpPost(path);//创建Post请求
		//HttpParams：请求参数
		HttpParams httpParams=httpClient.getParams();
		// The reply body is passed through StreamTool.readGzip before it is decoded as UTF-8.
		httpPost.addHeader("Accept-Encoding", "gzip");
		try{//设置要请求的数据
		// The body is the holder's JSON text as toString writes it; no content type header is
		// added.
		StringEntity se= new StringEntity(holder.toString());
		httpPost.setEntity(se);
		//设置请求超时和读取超时
		HttpConnectionParams.setConnectionTimeout(httpParams,timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		HttpResponse httpResp=httpClient.execute(httpPost);//发送请求一获取响应
		InputStream inStream =httpResp.getEntity().getContent();
		byte[] b = StreamTool.readGzip(inStream);
		// Stored in the field as well as returned; the log line prints the whole reply.
		json =  new String(b,"UTF-8");//转为Json字符串格式
		Log.i(TAG, "------>"+json+"<----");
		return json;
		} catch (Exception e) {
			Log.i(TAG, "no net");
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 说明：请求并打印返回结果中的状态和id。
	 * @param holder(JSONObject)
	 */
	public void getJson(JSONObject holder) throws Exception{
		// Unlike the other readers, it looks for "status" and "data" inside a "respon" object. It
		// logs status, the whole object and data.id, and lets every exception reach the caller.
		String json = getPost(holder, path);
		JSONObject allObject = new JSONObject(json);
		JSONObject resp = (JSONObject)allObject.get("respon");
		int data = ((JSONObject)resp.get("data")).getInt("id");
		Log.i(TAG, resp.get("status").toString());
		Log.i(TAG, resp.toString());
		Log.i(TAG, ""+data);
	}
	
	/**
	 * 说明：填充请求的协议头：安全信息、用户ID、版本号、1001、应用标识
	 * ==================================================
	 */
	private void createHeader(User user,JSONArray header){
		// Positions are fixed: key, user id, version name, 1001, app key. createLoginSendJson,
		// createSendRegJson and createForgetJson write the same five positions inline, with no
		// session values in the first two.
		header.put(user.getKey()); //安全信息，注册和登陆时没有安全信息，用空字符串表示。
		header.put(user.getId());
		header.put(versionName);
		header.put(1001);
		header.put(APP_KEY);//应用标识
	}
	/**
	 * Same login request as createLoginSendJson, but it names the user by the key and id already
	 * held in User instead of by username and password, and it does not set isgetfriend.
	 */
	public JSONObject createSendLoginJson(User user) throws Exception{
		JSONObject holder =new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do", "login");
		holder.put("platform", "wanglong");
		return holder;
	}
	/**
	 * Posts holder to path and flattens the reply. On STATUS_SUCCESS it copies profile fields from
	 * "data", plus nextscore, the weibo flags, message and msgid from the top level. On
	 * STATUS_CLOSE it copies only message, and any other status leaves just "status". A null reply
	 * or a JSONException puts NET_FAIL in "status", but fields copied before the exception stay in
	 * the map.
	 */
	public HashMap<String, Object> getStatus(JSONObject holder){
		String json = this.getPost(holder, path);
		HashMap<String, Object> userMap =new HashMap<String, Object>();
		Log.i(TAG, json+"");
		if(json!=null){
			try{
			JSONObject allObject=new JSONObject(json);
			int status = allObject.getInt("status");
			userMap.put("status", status);
			if(status==STATUS_SUCCESS){
				JSONObject data = (JSONObject)allObject.get("data");
				userMap.put("key", data.getString("user_key"));
				userMap.put("username", data.getString("user_username"));
				userMap.put("name",data.getString("user_name"));
				userMap.put("id", data.getString("user_id"));
				userMap.put("gender", data.getString("user_gender"));
				try{
					String birthday = data.getString("user_birthday");
					// "19900512" is positive and becomes "1990-05-12". "0", a negative or
					// non-numeric value, or a string shorter than six characters falls back to
					// "1980-01-01" through the else or the catch.
					if(birthday!=null&&Integer.parseInt(birthday)>0)
					userMap.put("birthday", birthday.substring(0,4)+"-"+birthday.substring(4,6)+"-"+birthday.substring(6));
					else 
						userMap.put("birthday", "1980-01-01");
				} catch (Exception e) {
					userMap.put("birthday", "1980-01-01");
				}
				userMap.put("country", data.getString("user_country"));
				userMap.put("province", data.getString("user_province"));
				userMap.put("city", data.getString("user_city"));
				userMap.put("level", data.getString("user_level"));
				userMap.put("applist", data.getString("user_applist"));
				userMap.put("score", data.getString("user_score"));
				userMap.put("nextscore", allObject.getString("nextscore"));
				// The "weibo" object and its "sina" and "qq" objects are required here: if any is
				// missing, the outer catch replaces the status with NET_FAIL.
				JSONObject temp = (JSONObject)allObject.get("weibo");
				JSONObject sina = (JSONObject)temp.get("sina");
				userMap.put("sina_ison", sina.getString("ison"));
				userMap.put("sina_isshow", sina.getString("isshow"));
				JSONObject qq =(JSONObject)temp.get("qq");
				userMap.put("qq_ison", qq.getString("ison"));
				userMap.put("qq_isshow", qq.getString("isshow"));
				try {
					// An absent message, or the literal text "null", becomes an empty string.
					if(allObject.getString("message")!=null&&!allObject.getString("message").equals("null"))
					userMap.put("message", allObject.getString("message"));
					else 
					userMap.put("message", "");
				} catch (Exception e) {
					userMap.put("message", "");
				}
				try {
				// A missing or non-integer msgid becomes 0.
				userMap.put("msgid", allObject.getInt("msgid"));
				} catch (Exception e) {
					userMap.put("msgid", 0);
				}
				
			}else if(status==STATUS_CLOSE){
				userMap.put("message", allObject.getString("message"));
			}
			}catch (JSONException e) {
				userMap.put("status", NET_FAIL);
				e.printStackTrace();
			}}else{
				userMap.put("status", NET_FAIL);
			}
		return userMap;
	}
	/**
	 * 说明：用于创建登陆json字符串-->创建post传递值
	 * user.getName():获得用户名
	 * user.getPwd():获得密码
	 * @return
	 * @throws Exception
	 * ==================================================
	 */
	public JSONObject createLoginSendJson(User user) throws Exception{
		// Key and user id are empty because no session exists before login. isgetfriend is 1, and
		// getLogin reads a friendList field from the reply.
		JSONObject holder =new JSONObject();
		JSONArray header =new JSONArray();
		header.put("");//安全信息，登陆前为空
		header.put("");//用户ID，登陆前为空
		header.put(versionName);
		header.put(1001);
		header.put(APP_KEY);//应用标识
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do", "login");
		holder.put("platform", "wanglong");
		holder.put("username",user.getName());
		holder.put("password", user.getPwd());
		holder.put("isgetfriend", 1);
		return holder;
	}
	/**
	 * 说明：获得Post请求的返回值
	 * @param holder
	 * @return
	 */
	public HashMap<String, Object> getLoginStatus(JSONObject holder){
		// Sends holder to path and hands the text to getLogin, so a null reply gives a map whose
		// only entry is status NET_FAIL.
		String json = this.getPost(holder, path);
		return getLogin(json);
		
	}
	
	/**
	 * 说明：获得请求的返回值
	 * @param json
	 * @return-->类型:HashMap集合
	 */
	public HashMap<String, Object> getLogin(String json){
		// Takes reply text directly rather than posting it. On STATUS_SUCCESS it reads the key
		// from the top level, not from "data" as getStatus does, and adds isuser, avatar and
		// friendList. On STATUS_CLOSE only message is kept. A null reply or a JSONException sets
		// status to NET_FAIL and keeps any fields copied earlier.
		HashMap<String, Object> userMap =new HashMap<String, Object>();
		Log.i(TAG, json+"");
		if(json!=null){
			try{
			JSONObject allObject=new JSONObject(json);
			int status = allObject.getInt("status");
			userMap.put("status", status);
			if(status==STATUS_SUCCESS){
				JSONObject data = (JSONObject)allObject.get("data");
				userMap.put("key", allObject.getString("user_key"));
				userMap.put("username", data.getString("user_username"));
				userMap.put("name",data.getString("user_name"));
				userMap.put("id", data.getString("user_id"));
				userMap.put("gender", data.getString("user_gender"));
				userMap.put("country", data.getString("user_country"));
				userMap.put("province", data.getString("user_province"));
				userMap.put("city", data.getString("user_city"));
				userMap.put("isuser", allObject.getString("isuser"));
				userMap.put("level", data.getString("user_level"));
				userMap.put("applist", data.getString("user_applist"));
				// The weibo flags and the userweibo array sit in their own try, so a reply without
				// them still gives a success map. Keys after the first missing one are simply
				// absent from the map.
				try {
					JSONObject	temp = (JSONObject)allObject.get("weibo");
					JSONObject sina = (JSONObject)temp.get("sina");
					userMap.put("sina_ison", sina.getString("ison"));
					userMap.put("sina_isshow", sina.getString("isshow"));
					JSONObject qq =(JSONObject)temp.get("qq");
					userMap.put("qq_ison", qq.getString("ison"));
					userMap.put("qq_isshow", qq.getString("isshow"));
					JSONArray userweibo = (JSONArray)allObject.get("userweibo");
					userMap.put("userweibo", userweibo.toString());
					StreamTool.debug("uc", userweibo.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				//birthday
				try{
					String birthday = data.getString("user_birthday");
					// Same conversion as in getStatus, but the value must exceed 1000, so "999"
					// also gives "1980-01-01", while "20010203" becomes "2001-02-03".
					if(birthday!=null&&Integer.parseInt(birthday)>1000)
					userMap.put("birthday", birthday.substring(0,4)+"-"+birthday.substring(4,6)+"-"+birthday.substring(6));
					else 
						userMap.put("birthday", "1980-01-01");
				} catch (Exception e) {
					userMap.put("birthday", "1980-01-01");
				}
				// A value that StreamTool.isUrl accepts gets avatarUrl in front; anything else is
				// stored as received.
				if(StreamTool.isUrl(data.getString("user_avatar")))
				userMap.put("avatar", avatarUrl+data.getString("user_avatar"));
			else userMap.put("avatar", data.getString("user_avatar"));
				userMap.put("score", data.getString("user_score"));
				userMap.put("nextscore", allObject.getString("nextscore"));
				try {
					if(allObject.getString("message")!=null&&!allObject.getString("message").equals("null"))
					userMap.put("message", allObject.getString("message"));
					else 
					userMap.put("message", "");
				} catch (Exception e) {
					userMap.put("message", "");
				}
				try {
					userMap.put("msgid", allObject.getInt("msgid"));
					} catch (Exception e) {
						userMap.put("msgid", 0);
					}
				// friendList is required: if it is absent, the exception reaches the outer catch
				// and the status becomes NET_FAIL. It is stored as raw text for the caller to
				// parse.
				userMap.put("friendList", allObject.getString("friendList"));
				Log.i(TAG, "2 "+status);
			}else if(status==STATUS_CLOSE){
				userMap.put("message", allObject.getString("message"));
			}
			}catch (JSONException e) {
				userMap.put("status", NET_FAIL);
				e.printStackTrace();
			}}else{
				userMap.put("status", NET_FAIL);
			}
		return userMap;
	}
	/**
	 * 
	 * @说明 注册的json字符串－－－创建传递的json数据
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JSONObject createSendRegJson(User user) throws Exception{
		// Registration sends user id 0 instead of the empty string used by login. The display name
		// is URL-encoded with the platform default charset, while username and password go as they
		// are.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		header.put("");//安全信息，注册前为空
		header.put(0);//用户ID，注册前为0
		header.put(versionName);
		header.put(1001);
		header.put(APP_KEY);//应用标识
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do", "reg");
		holder.put("platform", "wanglong");
		holder.put("username", user.getUserName());
		holder.put("name", URLEncoder.encode(user.getName()));
		holder.put("gender", user.getGender());
		holder.put("password", user.getPwd());
		holder.put("birthday", user.getBirthday());
		return holder;
	}
	/**
	 * @说明 返回注册HttpResponse的结果
	 * @param holder
	 * @return 返回的结果转换为Map集合
	 */
	public HashMap<String, Object> getReg(JSONObject holder){
		// On success, reads only status, key, username, name, id and the weibo flags. The status
		// must arrive as a JSON integer: the cast does not convert, and a ClassCastException is
		// not caught by the JSONException handler.
		HashMap<String, Object> userMap =new HashMap<String, Object>();
		String json = this.getPost(holder, path);
		Log.i(TAG,json+"");
		if(json!=null){
		try{
		JSONObject allObject=new JSONObject(json);
		int status = (Integer)allObject.get("status");
		userMap.put("status", status);
		if(status==STATUS_SUCCESS){
			JSONObject data = (JSONObject)allObject.get("data");
			userMap.put("key", allObject.getString("user_key"));
			userMap.put("username", data.getString("user_username"));
			userMap.put("name",data.getString("user_name"));
			userMap.put("id", data.getString("user_id"));
			JSONObject temp = (JSONObject)allObject.get("weibo");
			JSONObject sina = (JSONObject)temp.get("sina");
			userMap.put("sina_ison", sina.getString("ison"));
			userMap.put("sina_isshow", sina.getString("isshow"));
			JSONObject qq =(JSONObject)temp.get("qq");
			userMap.put("qq_ison", qq.getString("ison"));
			userMap.put("qq_isshow", qq.getString("isshow"));
		}else if(status==STATUS_CLOSE){
			userMap.put("message", allObject.getString("message"));
		}
		}catch (JSONException e) {
			userMap.put("status", NET_FAIL);
		}
		}else{
			userMap.put("status", NET_FAIL);
		}
		return userMap;
	}
	/**
	 * Asks for the caller's own record, sending user.getId() as userid.
	 */
	public JSONObject creatSendUserInfo(User user) throws Exception{
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user, header);
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do", "get");
		holder.put("platform", "wanglong");
		holder.put("userid", user.getId());
		Log.i(TAG, "userinfo"+holder.toString());
		return holder;
	}
	/**
	 * On success, takes level, score and nextscore all from "data", whereas the login readers take
	 * nextscore from the top level.
	 */
	public HashMap<String, Object> getUserInfo(JSONObject holder){
		HashMap<String, Object> userMap =new HashMap<String, Object>();
		String json = this.getPost(holder, path);
		Log.i(TAG,"getuserInfo"+json+"");
		if(json!=null){
		try{
		JSONObject allObject=new JSONObject(json);
		int status = (Integer)allObject.get("status");
		userMap.put("status", status);
		if(status==STATUS_SUCCESS){
			JSONObject data = (JSONObject)allObject.get("data");
			userMap.put("level", data.getString("user_level"));
			userMap.put("score", data.getString("user_score"));
			userMap.put("nextscore", data.getString("nextscore"));
		}
		}catch (JSONException e) {
			userMap.put("status", NET_FAIL);
		}
		}else{
			userMap.put("status", NET_FAIL);
		}
		return userMap;
	}
	/**
	 * Profile edits travel in a nested "target" object whose keys carry the user_ prefix; only the
	 * display name is URL-encoded.
	 */
	public JSONObject createSendSetJson(User user) throws Exception{
		JSONObject holder = new JSONObject();
		JSONArray header = new JSONArray();
		createHeader(user, header);
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do", "edit");
		holder.put("platform", "wanglong");
		JSONObject holder2 = new JSONObject();
		holder2.put("user_name", URLEncoder.encode(user.getName()));
		holder2.put("user_birthday", user.getBirthday());
		holder2.put("user_gender", user.getGender());
		holder2.put("user_country", user.getCountry());
		holder2.put("user_city", user.getCity());
		holder2.put("user_province", user.getProvince());
		holder.put("target", holder2);
		Log.i(TAG, "set"+holder.toString());
		return holder;
	}
	/**
	 * Returns the reply status, or 0 when there is no reply, it does not parse, or it lacks
	 * status.
	 */
	public int getSetJson(JSONObject holder){
		String json = this.getPost(holder, path);
		Log.i(TAG, "set return  "+json);
		int status=0;
		if(json!=null){
		try{
		JSONObject allObject=new JSONObject(json);
		Log.i(TAG, holder.toString());
		status = allObject.getInt("status");
		}catch (JSONException e) {
		}
		}
		return status;
	}

	/**
	 * No field names the user; only the header carries the id and key.
	 */
	public JSONObject createFriendSendJson(User user) throws Exception{
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user, header);
		holder.put("type", "Friend");
		holder.put("do", "getFriends");
		holder.put("protocol",header);
		holder.put("platform","wanglong");
		return holder;
	}
	/**
	 * Builds one Friend per element of "data" when the status is STATUS_SUCCESS. It returns an
	 * empty list for any other status or a null reply; on a parse failure it returns the friends
	 * added before it. A missing field in any element ends the loop early, keeping those friends.
	 * The static status keeps the reply status, or 0 after a JSONException.
	 */
	public List<Friend> getFriend(JSONObject holder){
		List<Friend> friendList = new ArrayList<Friend>();
		String json = this.getPost(holder, path);
		Log.i(TAG, "friend"+json);
		try{
			if(json!=null){
		JSONObject allObject=new JSONObject(json);
		 status = (Integer)allObject.get("status");
		if(status==STATUS_SUCCESS){
			JSONArray array = (JSONArray)allObject.get("data");
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject = array.getJSONObject(i);
				Friend friend = new Friend(jsonObject.getString("user_username"),jsonObject.getString("user_name"), jsonObject.getInt("user_id"),
						jsonObject.getInt("user_gender"), -1,jsonObject.getString("user_avatar"),
						jsonObject.getInt("user_country"), jsonObject.getInt("user_province"),
						jsonObject.getInt("user_city"), jsonObject.getString("user_birthday"),
						jsonObject.getString("user_applist"));
				if(StreamTool.isUrl(jsonObject.getString("user_avatar")))
					friend.setAvatar(avatarUrl+jsonObject.getString("user_avatar"));
				else friend.setAvatar(jsonObject.getString("user_avatar"));
						friend.setLevel(jsonObject.getInt("user_level"));
						try{
						// getInt accepts the birthday as a number or a numeric string. A positive
						// value such as 19851120 becomes "1985-11-20"; otherwise, or on any
						// exception, the default "1980-01-01" is set.
						if(jsonObject.getInt("user_birthday")>0){
						String birthday = jsonObject.getString("user_birthday");
						friend.setBirthDay(birthday.substring(0,4)+"-"+birthday.substring(4,6)+"-"+birthday.substring(6));
						}else{
							friend.setBirthDay("1980-01-01");
						}
					} catch (Exception e) {
						friend.setBirthDay("1980-01-01");
					}
				friendList.add(friend);
			}	
				return friendList;
		}else {
			status = (Integer)allObject.get("status");
		}
		}
		}catch(JSONException e){
			status = 0;
			e.printStackTrace();
		}
		return friendList;
	}
	/**
	 * @说明 发送查找信息的json
	 * @param user
	 * 			判断查找的方式，为用户名或者条件
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createSendFind(User user,int online,int app) throws JSONException{
		// page is getPageNum() + 1, so page 0 asks for page 1. online and app are sent only when
		// they are 0 or more, so -1 means no filter. getCate() picks the mode; a value other than
		// CATE_ACCOUNT or CATE_CONDITION sends only the header, page and filters.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("type", "User");
		holder.put("do","find");
		holder.put("platform", "wanglong");
		holder.put("protocol", header);
		holder.put("page", user.getPageNum()+1);
		if(online>-1) holder.put("online", online);
		if(app>-1) holder.put("apponly", app);
		switch(user.getCate()){
		// Account search adds username only when it is set.
		case CATE_ACCOUNT:
			holder.put("cate", 1);
			if(user.getUserName()!=null)
				holder.put("username", user.getUserName());
			break;
		case CATE_CONDITION:
			holder.put("cate", 2);
			holder.put("page", user.getPageNum()+1);
			if(user.getAgeRange()>-1){
			JSONArray age =new JSONArray();
			// Each range index maps to a pair: getAgeRange() 3 gives [21,25] and 7 gives [45,999].
			// A range of 0 or above 7 passes the > -1 check but matches no case, so an empty age
			// array is sent.
			switch(user.getAgeRange()){
			case 1:age.put(0);age.put(15);break;
			case 2:age.put(16);age.put(20);break;
			case 3:age.put(21);age.put(25);break;
			case 4:age.put(26);age.put(29);break;
			case 5:age.put(30);age.put(35);break;
			case 6:age.put(36);age.put(45);break;
			case 7:age.put(45);age.put(999);break;}holder.put("age", age);}
			// gender is always sent in condition mode, even when the other filters are left out.
			holder.put("gender",user.getGender());
			if(user.getProvince()>-1)
				holder.put("country",user.getProvince());
			if(user.getCountry()>-1)
				holder.put("province", user.getCountry());
			if(user.getCity()>-1)
				holder.put("city",user.getCity());
			break;
		}
		return holder;
	}
	
	/**
	 * Builds a User per element of "data" on STATUS_SUCCESS and returns the list, empty for a null
	 * reply or another status. As in getFriend, a bad element or a parse error stops the loop and
	 * keeps the users added before it. The static status holds the reply status, or 0 after a
	 * JSONException.
	 */
	public List<User> getFindFriend(JSONObject holder){
		List<User> freindList = new ArrayList<User>();
		String json = this.getPost(holder, path);
		Log.i(TAG, "find"+json);
		try{
			if(json!=null){
		JSONObject allObject=new JSONObject(json);
		 status = (Integer)allObject.get("status");
		if(status==STATUS_SUCCESS){
			JSONArray array = (JSONArray)allObject.get("data");
			if(array!=null){
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject = array.getJSONObject(i);
				if(jsonObject!=null){
					User user = new User();
					user.setFindId(jsonObject.getInt("user_id"));
					user.setName(jsonObject.getString("user_name"));
					user.setAge(jsonObject.getInt("user_age"));
					user.setGender(jsonObject.getInt("user_gender"));
					user.setCountry(jsonObject.getInt("user_country"));
					user.setProvince(jsonObject.getInt("user_province"));
					user.setCity(jsonObject.getInt("user_city"));
					user.setLevel(jsonObject.getInt("user_level"));
					StreamTool.debug("TAG", jsonObject.getString("user_avatar"));
					// The literal "null" avatar is stored without the StreamTool.isUrl check;
					// other values go through it as elsewhere.
					if(!jsonObject.getString("user_avatar").equals("null")){
					
					if(StreamTool.isUrl(jsonObject.getString("user_avatar")))
						user.setImg(avatarUrl+jsonObject.getString("user_avatar"));
					else user.setImg(jsonObject.getString("user_avatar"));
					}else{
						user.setImg(jsonObject.getString("user_avatar"));
					}
					freindList.add(user);}
			}
			}
				return freindList;
		}else {
			status = (Integer)allObject.get("status");
		}
		}
		}catch(JSONException e){
			status = 0;
		}
		return freindList;
	}
	/**
	 * @说明 根据ID查找的信息
	 * @param user
	 * @param id
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createFindIdJson(User user,int id) throws JSONException{
		// Same "User"/"get" request as creatSendUserInfo, but for the given id instead of the
		// caller's own.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do","get");
		holder.put("platform", "wanglong");
		holder.put("userid", id);
		Log.i(TAG, holder.toString());
		return holder;
	}
	/**
	 * Returns null for no reply, a non-success status, a parse error before "data" is read, or a
	 * missing "data"; otherwise it returns a User filled from "data". A JSONException after the
	 * User is created returns it partly filled. The static status is set as in getFindFriend.
	 */
	public User getFindIdUser(JSONObject holder){
		User user=null;
		String json = this.getPost(holder, path);
		Log.i(TAG, "find"+json);
		if(json!=null){
		try{
		JSONObject allObject=new JSONObject(json);
		 status = (Integer)allObject.get("status");
		if(status==STATUS_SUCCESS){
			JSONObject jsonObject = (JSONObject)allObject.get("data");
			if(jsonObject!=null){
				user =new User();
				user.setFindId(jsonObject.getInt("user_id"));
				user.setName(jsonObject.getString("user_name"));
				user.setAge(jsonObject.getInt("user_age"));
				user.setGender(jsonObject.getInt("user_gender"));
				user.setCountry(jsonObject.getInt("user_country"));
				user.setProvince(jsonObject.getInt("user_province"));
				user.setCity(jsonObject.getInt("user_city"));
				user.setLevel(jsonObject.getInt("user_level"));
				if(StreamTool.isUrl(jsonObject.getString("user_avatar")))
					user.setImg(avatarUrl+jsonObject.getString("user_avatar"));
				else user.setImg(jsonObject.getString("user_avatar"));
					}
		}else {
			status = (Integer)allObject.get("status");
		}
		}catch(JSONException e){
			status = 0;
		}}
		return user;
	}
	/**
	 * @说明：发送添加好友请求的json
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JSONObject createSendAddFriend(User user) throws Exception{
		// Friend requests go out as type "Message" with "add", naming the target by
		// user.getFindId().
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Message");
		holder.put("do", "add");
		holder.put("platform", "wanglong");
		holder.put("toid", user.getFindId());
		return holder;
	}
	/**
	 * Returns the reply status, or 0 when there is no reply or it cannot be parsed.
	 */
	public int getAddFriendStatus(JSONObject holder){
		String json = this.getPost(holder, path);
		int status =0;
		Log.i(TAG, "find"+json);
		if(json!=null){
			try{
				JSONObject allObject = new JSONObject(json);
				status =(Integer)allObject.get("status");
			}catch(JSONException e){}
		}
		return status;
	}
	/**
	 * @说明 删除好友的json
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JSONObject createSendDelFriend(User user) throws Exception{
		// toid names the friend to remove by user.getFindId().
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Friend");
		holder.put("do", "delFriend");
		holder.put("platform", "wanglong");
		holder.put("toid", user.getFindId());
		StreamTool.debug("UserSericeTest", holder.toString());
		return holder;
	}
	public int getDelFriendStatus(JSONObject holder){
		String json = this.getPost(holder, path);
		int status =0;
		Log.i(TAG, "del friend"+json);
		if(json!=null){
			try{
				JSONObject allObject = new JSONObject(json);
				status =(Integer)allObject.get("status");
			}catch(JSONException e){}
		}
		return status;
	}
	/**
	 * @说明 创建发送回应请求的Json字符串
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JSONObject createSendRespFriend(User user) throws Exception{
		// cate is written only for CATE_AGREE (1) or CATE_REFUSE (0); CATE_BAN or any other value
		// leaves it out.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Message");
		holder.put("do", "respFriend");
		holder.put("platform", "wanglong");
		if(user.getCate()==CATE_AGREE){
			holder.put("cate",1);
		}else if(user.getCate()==CATE_REFUSE){
			holder.put("cate", 0);
		}
		holder.put("mid", user.getmId());
		holder.put("fid", user.getFindId());
		return holder;
	}
	/**
	 * @说明 加入黑名单的json
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JSONObject createBanFriend(User user) throws Exception{
		// Uses the same "add" action as the friend request, but under type "Banlist", with the
		// target in toid.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Banlist");
		holder.put("do", "add");
		holder.put("platform", "wanglong");
		holder.put("toid", user.getFindId());
		StreamTool.debug("db", holder.toString());
		return holder;
	}
	/**
	 * Reads only "status", so it works for any holder; 0 means no reply or an unreadable one.
	 */
	public int getRespStatus(JSONObject holder){
		String json = this.getPost(holder, path);
		int status =0;
		Log.i(TAG, "respose friend"+json);
		if(json!=null){
			try{
				JSONObject allObject = new JSONObject(json);
				status =(Integer)allObject.get("status");
			}catch(JSONException e){}
		}
		return status;
	}
	/**
	 * @说明 创建发送消息的Json字符串
	 * @param user
	 * @param msg
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createSendMsgJson(User user,UCMessage msg) throws JSONException{
		// Title and content are URL-encoded with the platform default charset; the recipient comes
		// from msg.getToid(), not from the user.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Message");
		holder.put("do", "sendMsg");
		holder.put("platform", "wanglong");
		holder.put("title", URLEncoder.encode(msg.getTitle()));
		holder.put("content", URLEncoder.encode(msg.getContent()));
		holder.put("toid", msg.getToid());
		return holder;
	}
	/**
	 * Returns a UCMessage with mid and datetime set only on success, and puts the outcome in
	 * sendStatus. {"status":104} sets sendStatus to STATUS_SENDMSGFAIL (120), {"status":101} keeps
	 * 101, and a null reply leaves it at 0, the same value as NET_FAIL. mid is read as a string
	 * and parsed, so it must be numeric text.
	 */
	public UCMessage getSendMsgRequest(JSONObject holder){
		String json = this.getPost(holder, path);
		UCMessage msg = new UCMessage();
		sendStatus =0;
		Log.i(TAG, "respose friend"+json);
		try{
			if(json!=null){
				JSONObject allObject = new JSONObject(json);
				 sendStatus =(Integer)allObject.get("status");
				if(sendStatus==STATUS_SUCCESS){
				msg.setMid(Integer.parseInt(allObject.getString("mid")));
				// dateline is read with getInt and widened to long before StreamTool.getDateLine
				// converts it.
				long dateline =allObject.getInt("dateline");
				msg.setDatetime(StreamTool.getDateLine(dateline));}
				else { if(sendStatus==STATUS_FAIL)
					{sendStatus =STATUS_FAIL; StreamTool.debug(TAG, "sendStatus ="+sendStatus);}
					else sendStatus =STATUS_SENDMSGFAIL;}
			}
		}catch(JSONException e){
			sendStatus = NET_FAIL;
		}
		return msg;
	}
	/**
	 * @说明 回复消息的json
	 * @param user
	 * @param msg
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createReplyMsgJson(User user,UCMessage msg) throws JSONException{
		// A reply is a "sendMsg" whose pid is the mid of the message being answered.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Message");
		holder.put("do", "sendMsg");
		holder.put("platform", "wanglong");
		holder.put("title", URLEncoder.encode(msg.getTitle()));
		holder.put("pid", msg.getMid());
		holder.put("content", URLEncoder.encode(msg.getContent()));
		holder.put("toid", msg.getToid());
		Log.i(TAG, holder.toString());
		return holder;
	}
	/**
	 * Same status mapping as getSendMsgRequest, except mid is read with getInt, which accepts a
	 * number or a numeric string.
	 */
	public UCMessage getReplyMsgRequest(JSONObject holder){
		String json = this.getPost(holder, path);
		UCMessage msg = new UCMessage();
		sendStatus =0;
		Log.i(TAG, "respose friend"+json);
		try{
			if(json!=null){
				JSONObject allObject = new JSONObject(json);
				 sendStatus =(Integer)allObject.get("status");
				if(sendStatus==STATUS_SUCCESS){
				msg.setMid(allObject.getInt("mid"));
				long dateline =allObject.getInt("dateline");
				msg.setDatetime(StreamTool.getDateLine(dateline));}
				else { if(sendStatus==STATUS_FAIL)
					{sendStatus =STATUS_FAIL; StreamTool.debug(TAG, "sendStatus ="+sendStatus);}
					else sendStatus =STATUS_SENDMSGFAIL;}
			}
		}catch(JSONException e){
			sendStatus = NET_FAIL;
		}
		return msg;
	}
	/**
	 * @說明 忘記密碼的json
	 * @param user
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createForgetJson(User user) throws JSONException{
		// Sent before login, so key and user id are empty; the account is named by user.getName()
		// in the username field.
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		header.put("");//安全信息，登陆前为空
		header.put("");//用户ID，登陆前为空
		header.put("1.25.83545");
		header.put(1001);
		header.put(APP_KEY);//应用标识
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do", "forgetpwd");
		holder.put("platform", "wanglong");
		holder.put("username", user.getName());
		Log.i(TAG, holder.toString());
		return holder;
	}
	/**
	 * Returns the reply status, or 0 when there is no reply or it does not parse.
	 */
	public int getForgetStatus(JSONObject holder){
		String json = this.getPost(holder, path);
		Log.i(TAG, "abb"+json);
		int status =0;
		if(json!=null){
			try{
				JSONObject allObject = new JSONObject(json);
				Log.i(TAG, json);
				Log.i(TAG, holder.toString());
				status =allObject.getInt("status");
			}catch(JSONException e){}
		}
		return status;
	}
	/**
	 * Copies both sets into arrays in the sets' iteration order. Empty sets give empty arrays, and
	 * a null set throws before anything is built.
	 */
	public JSONObject createNoticeJson(User user,Set<Integer> mid,Set<Integer> loveid ) throws JSONException{
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Prog");
		holder.put("do", "autoTouch");
		holder.put("platform", "wanglong");
		JSONArray midlist = new JSONArray();
		for(Iterator<Integer> it=mid.iterator();it.hasNext();){
			midlist.put(it.next());
		}
		Iterator<Integer> itr;
		holder.put("midlist", midlist);
		JSONArray lovelist = new JSONArray();
		for(itr=loveid.iterator();itr.hasNext();){
			lovelist.put(itr.next());
		}
		holder.put("lovelist", lovelist);
		Log.i(TAG, holder.toString());
		return holder;
	}
	/**
	 * uid names the user whose app list is wanted; the caller's own applist value is sent
	 * alongside.
	 */
	public JSONObject createGetAppJson(User user,int id) throws JSONException{
		JSONObject holder = new JSONObject();
		JSONArray header =new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "User");
		holder.put("do", "getAppList");
		holder.put("platform", "wanglong");
		holder.put("uid", id);
		holder.put("applist", user.getApplist());
		Log.i(TAG, holder.toString());
		return holder;
	}
	/**
	 * status is reset to -1 first, so it stays -1 when there is no reply. "data" is read whatever
	 * the status, so a reply like {"status":105} with no data first sets status 105, then NET_FAIL
	 * when getJSONArray throws. An empty list is returned in that case, and rows parsed before a
	 * bad element stay in the list.
	 */
	public List<HashMap<String, Object>> getAppListJson(JSONObject holder){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String json = this.getPost(holder, path);
		status = -1;
		try{
			if(json!=null){
		JSONObject temp = new JSONObject(json);
		status =temp.getInt("status");
		JSONArray array = temp.getJSONArray("data");
		for(int i=0;i<array.length();i++){
			JSONObject obj = array.getJSONObject(i);
			HashMap<String, Object> map =new HashMap<String, Object>();
			map.put("id", obj.getInt("app_id"));
			map.put("name", obj.getString("app_name"));
			map.put("avatar", obj.getString("app_avatar"));
			list.add(map);
			StreamTool.debug("db", "db=1");
		}
			}
		}catch(JSONException e){
			status = NET_FAIL;
		}
		return list;
	}
	public JSONObject creatChatJson(User user,String chat,String lang) throws Exception{
		JSONObject holder = new JSONObject();
		JSONArray header = new JSONArray();
		createHeader(user, header);
		holder.put("protocol", header);
		holder.put("type", "Fishtell");
		holder.put("do", "add");
		holder.put("platform", "wanglong");
		holder.put("applist", user.getApplist());
		Log.i(TAG, holder.toString());
		return holder;
	}
	/**
	 * @说明 创建排行榜的JSON
	 * @param user
	 * @param check
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createChartsJson(User user,int check) throws JSONException{
		// check 0 asks for getFriendList and any other value for getList. Pass the same check to
		// getChartsJson, which posts to url for 0 and to path otherwise.
		JSONObject holder = new JSONObject();
		JSONArray header = new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Charts");
		holder.put("platform", "wanglong");
	if(check==0){
		holder.put("do", "getFriendList");
	}else{ 
		holder.put("do", "getList");
	}
		Log.i(TAG, holder.toString());
		return holder;
	}
	/**
	 * True once a charts reply text is stored; a later failed request sets chartsJson back to
	 * null, and this then returns false.
	 */
	public boolean getChartsJson(){
		if(chartsJson!=null) return true;
		else return false;
	}
	/**
	 * check 0 posts to url and anything else to path; the reply text is kept in chartsJson for
	 * getMCharts. order is the one-based position in "data", so the first element gets 1. As in
	 * getAppListJson, status starts at -1 and becomes NET_FAIL if "data" or a field is missing,
	 * keeping rows already parsed.
	 */
	public List<HashMap<String, Object>> getChartsJson(JSONObject holder,int check){
		List<HashMap<String, Object>> list =new ArrayList<HashMap<String, Object>>();
		if(check==0)
		chartsJson =this.getPost(holder, url);
		else chartsJson =this.getPost(holder, path);
		status = -1;
		if(chartsJson!=null){
		try{
		JSONObject temp = new JSONObject(chartsJson);
		status =temp.getInt("status"); 
		JSONArray array = temp.getJSONArray("data");
		for(int j=0;j<array.length();j++){
			JSONObject obj = array.getJSONObject(j);
			HashMap<String, Object> map =new HashMap<String, Object>();
			map.put("order", j+1);
			map.put("id", obj.getString("user_id"));
			map.put("name", obj.getString("user_name"));
			map.put("exp", obj.getString("user_exp"));
			map.put("level", obj.getString("user_level"));
			if(StreamTool.isUrl(obj.getString("user_avatar")))
				map.put("avatar", avatarUrl+obj.getString("user_avatar"));
				else map.put("avatar", obj.getString("user_avatar"));

			map.put("gender", obj.getInt("user_gender"));
			list.add(map);
		}
		}catch(JSONException e){
			status =NET_FAIL;
		}}
		return list;
	}
	/**
	 * Re-parses the stored chartsJson for "mycharts", so call it after
	 * getChartsJson(JSONObject,int). It returns 0 when nothing is stored or the field is missing.
	 */
	public int getMCharts(){
		int ch=0;
		if(getChartsJson()){
			String json = chartsJson;
			try {
				JSONObject temp = new JSONObject(json);
				ch =temp.getInt("mycharts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ch;
	}
	/**
	 * @说明 创建新浪或者腾讯微博的json
	 * @param user
	 * @param weiBoUser
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createWeiboJson(User user,WeiBoUser weiBoUser) throws JSONException{
		// Sends the mark, token and token secret from weiBoUser under type "Weibo" with "add".
		JSONObject holder = new JSONObject();
		JSONArray header = new JSONArray();
		createHeader(user,header);
		holder.put("protocol", header);
		holder.put("type", "Weibo");
		holder.put("do", "add");
		holder.put("platform", "wanglong");
		holder.put("weibo", weiBoUser.getMark());
		holder.put("token", weiBoUser.getToken());
		holder.put("tokensecret", weiBoUser.getTokenSecret());
		return holder;
	}
	/**
	 * Returns the reply status, or 0 without a parseable reply.
	 */
	public int getWeiboStatus(JSONObject holder){
		String json = this.getPost(holder, path);
		Log.i(TAG, "uc--"+json);
		int status =0;
		if(json!=null){
			try{
				JSONObject allObject = new JSONObject(json);
				Log.i(TAG, json);
				status =allObject.getInt("status");
			}catch(JSONException e){}
		}
		return status;
	}
}
