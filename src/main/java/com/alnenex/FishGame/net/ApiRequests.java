/*
 * Builds JSON requests for the game server, posts them over HTTP and turns the replies into game
 * objects. Each build method creates a new request whose protocol array holds the caller's first
 * two parameters, the client version and config entries 3 and 4. It then adds the type, do and
 * platform keys plus any keys specific to that action. postFishGala or postPlatform can send such
 * a request and return the gzip-decoded reply as a JSONObject, or null. parseUsers, parseFishes
 * and extractData then read the reply's data key.
 */
package com.alnenex.FishGame.net;

import android.util.Log;

import com.alnenex.FishGame.FriendGameInfo;
import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.fish.Fish;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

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
 * Static helpers that build request envelopes for the game server, post them, and parse the
 * replies. Every build method fills the shared static request and protocolArray fields, so the
 * build methods hold the class's lock while they do.
 */
public class ApiRequests {
    /**
     * The build methods read entries 3 and 4 of this array on every call, as the fourth and fifth
     * protocol entries, so changing an entry affects every later request.
     */
    public static String[] config={"YOUR_SESSION_KEY",  "26",   "1.25.83545",  "1001",   "YOUR_APP_SECRET"};
    /**
     * Each build method replaces this with a new object at its start, so an object returned by an
     * earlier call is not altered by later builds.
     */
    private static JSONObject request=null;
    private static String sessionKey=null;
    private static String sessionName=null;
    /**
     * Holds the protocol array of the request being built; buildRoutine later reassigns it to
     * collect the fish list.
     */
    private static JSONArray protocolArray=null;
    /**
     * Connection timeout in milliseconds used by postFishGala and postPlatform; NetService.send
     * sets its own 30000 ms.
     */
    private static int connectTimeout=3000;     //设置连接超时
    /**
     * Socket read timeout in milliseconds for the same two post methods.
     */
    private static int socketTimeout=5000;//Server超时时间
    
    /**
     * get parse the JSON String and return an ArrayList of user friends
     * @param resultJSONString return data from Server
     * @return ArrayList of user friends
     */
    public static ArrayList parseUsers(String resultJSONString){
        // Starts as an empty list, so a reply without a data key returns an empty list, and a
        // reply that fails partway returns the friends read before the failure.
        ArrayList friends=new ArrayList();
        try {
            JSONObject jsonObj = new JSONObject(resultJSONString);
            Object obj=jsonObj.get("data");
            if(obj==null){
                friends=null;
            }else{
                JSONArray jsonArray=(JSONArray)obj;
                int length   =jsonArray.length();
                for(int i=0;i<length;i++){
                    // Each element is parsed again from its text form; getString throws on any
                    // missing key, which ends the loop and leaves the friends gathered so far.
                    JSONObject o=new JSONObject(jsonArray.get(i).toString());
                    // Id, name, level and love tag go to the constructor; the other fields are
                    // plain string assignments.
                    FriendGameInfo f=new FriendGameInfo(o.getString("user_id"), o.getString("user_name"), o.getString("user_level"), o.getString("user_lovetag"));
                    f.boxMax=o.getString("user_boxmax");
                    f.boxNum=o.getString("user_boxnum");
                    f.bg=o.getString("user_bg");
                    f.photo=o.getString("user_avatar");
                    f.createTime=o.getString("user_dateline");
                    f.exp=o.getString("user_exp");
                    f.rank=o.getString("user_decoration");
                    friends.add(f);
                }
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return friends;
    }
    
    /**
     * get parse the JSON String and return an ArrayList of users' fishes
     * @param resultJSONString return data from Server
     * @return ArrayList of fishes
     */
    public static ArrayList parseFishes(String resultJSONString){
        Log.e("123", resultJSONString);
        // Starts empty, so a missing data key or a failure partway returns the fish added so far.
        ArrayList fishes=new ArrayList();
        try {
            JSONObject jsonObj = new JSONObject(resultJSONString);
            Object obj=jsonObj.get("data");
            // An empty data array returns null rather than an empty list.
            if(obj==null||((JSONArray)obj).length()<=0){
                fishes=null;
            }else{
                JSONArray jsonArray=(JSONArray)obj;
                int length=jsonArray.length();
                for(int i=0;i<length;i++){
                    JSONObject o=new JSONObject(jsonArray.get(i).toString());
                    // fish_cate is reduced by one before it reaches createFish, e.g. "3" becomes
                    // 2, while growth stage and id pass through; a null result skips that fish.
                    Fish f=GameView.createFish(Integer.parseInt(o.getString("fish_cate"))-1, Integer.parseInt(o.getString("fish_growstage")), o.getString("fish_id"));
                    if(f!=null){
                        // Numeric fields arrive as strings and go through Integer.parseInt, so a
                        // non-numeric value stops the loop. These are the fields buildRoutine
                        // sends back as growspeed, jewelspeed, growlevel, fulllevel and gender.
                        f.createTime=Integer.parseInt(o.getString("fish_createtime"));
                        f.growthInterval=Integer.parseInt(o.getString("fish_growspeed"));
                        f.baseSize=Integer.parseInt(o.getString("fish_jewelspeed"));
                        f.growth=Integer.parseInt(o.getString("fish_growlevel"));
                        f.energy=Integer.parseInt(o.getString("fish_fulllevel"));
                        f.level=Integer.parseInt(o.getString("fish_lovevalue"));
                        f.step=Integer.parseInt(o.getString("fish_gender"));
                        f.kind=o.getString("fish_name");
                        // Only the string "1" marks the fish hungry; buildRoutine writes the flag
                        // back as angry 1 or 0.
                        if("1".equals(o.getString("fish_angry"))){
                            f.hungry=true;
                        }else{
                            f.hungry=false;
                        }
                        fishes.add(f);
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return fishes;
    }
    
    /**
     * Posts the request to the url_fishgala string resource and returns the reply as a JSONObject,
     * or null after any network, decompression or parse failure.
     */
    public static JSONObject postFishGala(JSONObject jsonObject){
        Log.e("123", jsonObject+"");
        // A new client for each call; the timeouts are set on its own params before execute, so
        // they apply only to this request.
        HttpClient client= new DefaultHttpClient();
        HttpPost post = new HttpPost(GameView.context.getString(R.string.url_fishgala));
        HttpParams params=client.getParams();
        JSONObject j=null;
        post.addHeader("Accept-Encoding", "gzip");//数据压缩关键步骤
        String s = null;
        try{
            // The single-argument StringEntity encodes the body with HttpClient's default charset.
            StringEntity se = new StringEntity(jsonObject.toString());
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, socketTimeout);
            post.setEntity(se);
            HttpResponse response = client.execute(post);
            InputStream c=response.getEntity().getContent();//得到压缩的包
            // The body is always passed through AppUtils.gunzip, and the result is then decoded as
            // UTF-8.
            byte[] write=AppUtils.gunzip(c);//解压包
             s = new String(write, "UTF-8");
            Log.e("123", "-->"+s+"==");
            Log.e("123", "<--");//打印
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try{
            // A null or empty body, which any exception above leaves behind, yields null without
            // an attempt to parse.
            if(s!=null&&s.length()>0){
                j = new JSONObject(s);
            }else j=null;
            System.out.println("jsonObject is " + j);
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        return j;
    }
    /**
     * Same flow as postFishGala, but against the url_platform resource; a reply that isn't a JSON
     * object is dropped without a trace and the method returns null.
     */
    public static JSONObject postPlatform(JSONObject jsonObject){
        HttpClient client= new DefaultHttpClient();
        HttpPost post = new HttpPost(GameView.context.getString(R.string.url_platform));
        post.addHeader("Accept-Encoding", "gzip");//数据压缩关键步骤
        HttpParams params=client.getParams();
        JSONObject j=null;
        
        String s = null;
        try{
            StringEntity se = new StringEntity(jsonObject.toString());
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, socketTimeout);
            post.setEntity(se);
            HttpResponse response = client.execute(post);
            InputStream c=response.getEntity().getContent();//得到压缩的包
            byte[] write=AppUtils.gunzip(c);//解压包
            s = new String(write, "UTF-8");
            Log.e("123", "-->"+s);
            Log.e("123", "<--");//打印
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(s!=null&&s.length()>0){
                j = new JSONObject(s);
            }else j=null;
        }catch(JSONException e){
        }
        return j;
    }
    /**
     * build get bag request
     * @param param user api access info
     * @return JSONObject contains api access message
     * @throws JSONException
     */
    public static synchronized JSONObject buildGetBag(String[] param) throws JSONException{
        // Asks for the player's bag; only param[0] and param[1] are read, and any later entries
        // are ignored.
        request = new JSONObject();
        protocolArray=new JSONArray();
        // The protocol order is param[0], param[1], client version, config[3], config[4]. This
        // matches the envelope NetService.buildEnvelope builds from GameView.userKey and userId,
        // and every builder below repeats it.
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Bag");
        request.put("do", "getMyBag");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Store query under type User; only the two protocol parameters are read.
     */
    public static synchronized JSONObject buildGetStore(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "User");
        request.put("do", "getStore");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Uses type User with do getFriend, unlike buildGetFriends, which uses type Friend with do
     * getFriends.
     */
    public static synchronized JSONObject buildGetFriend(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "User");
        request.put("do", "getFriend");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * param needs five entries: the two protocol values, then frienduid, cash and gametype at
     * indexes 2 to 4; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized JSONObject buildPk(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "User");
        request.put("do", "pk");
        request.put("frienduid", param[2]);
        request.put("cash", param[3]);
        request.put("gametype", param[4]);
        request.put("platform", "qimi");
        // Logs the finished request under the tag db. buildLevelAdd, buildChangeExp,
        // buildChangeCash, buildAddFeed and buildAddAchieve do the same.
        AppUtils.logInfo("db", request.toString());
        return request;
    }
    /**
     * taskid comes from param[2] and cancel from param[3], both sent as the caller's strings
     * without checks.
     */
    public static synchronized JSONObject buildFinishTask(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Task");
        request.put("do", "finishTask");
        request.put("taskid", param[2]);
        request.put("cancel", param[3]);
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Sends the new level from param[2] under type Present.
     */
    public static synchronized JSONObject buildLevelAdd(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Present");
        request.put("do", "leveladd");
        request.put("level", param[2]);
        request.put("platform", "qimi");
        AppUtils.logInfo("db", request.toString());
        return request;
    }
    /**
     * Sends exp from param[2] and level from param[3] together in one request.
     */
    public static synchronized JSONObject buildChangeExp(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "User");
        request.put("do", "changeExp");
        request.put("exp", param[2]);
        request.put("level", param[3]);
        request.put("platform", "qimi");
        AppUtils.logInfo("db", request.toString());
        return request;
    }
    /**
     * The cash value from param[2] is sent exactly as the caller formatted it.
     */
    public static synchronized JSONObject buildChangeCash(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "User");
        request.put("do", "changeCash");
        request.put("cash", param[2]);
        request.put("platform", "qimi");
        AppUtils.logInfo("db", request.toString());
        return request;
    }
    /**
     * Friend list under type Friend; only the two protocol parameters are read.
     */
    public static synchronized JSONObject buildGetFriends(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Friend");
        request.put("do", "getFriends");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Needs six entries, with loveid, fid, tofid and pid at indexes 2 to 5; con is fixed to u.
     */
    public static synchronized JSONObject buildEditBag(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Bag");
        request.put("do", "edit");
        request.put("con", "u");
        request.put("loveid", param[2]);
        request.put("fid", param[3]);
        request.put("tofid", param[4]);
        request.put("pid", param[5]);
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Sends the feed category from param[2] and the target id from param[3].
     */
    public static synchronized JSONObject buildAddFeed(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Feed");
        request.put("do", "add");
        request.put("cate", param[2]);
        request.put("toid", param[3]);
        request.put("platform", "qimi");
        AppUtils.logInfo("db", request.toString());
        return request;
    }
    public static synchronized JSONObject buildUpdateLove(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Love");
        request.put("do", "updloveval");
        request.put("loveid", param[2]);
        request.put("value", param[3]);
        // pid is optional. A five-entry array adds it, while a four-entry array such as {key, uid,
        // "7", "10"} sends only loveid 7 and value 10.
        if(param.length>4){
            request.put("pid", param[4]);
        }
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Fetches one user's data, with the id to look up taken from param[2] as fid.
     */
    public static synchronized JSONObject buildGetUser(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("fid", param[2]);
        request.put("type", "Friend");
        request.put("do", "getUser");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * toid is a single string taken from param[2].
     */
    public static synchronized JSONObject buildSendMessage(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("toid", param[2]);
        request.put("type", "Message");
        request.put("do", "sendMultMsg");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * mtype, username and mfriendid come from param[2] to param[4].
     */
    public static synchronized JSONObject buildAddMonster(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("mtype", param[2]);
        request.put("username", param[3]);
        request.put("mfriendid", param[4]);
        request.put("type", "Monster");
        request.put("do", "add");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Needs only the two protocol parameters.
     */
    public static synchronized JSONObject buildCleanMonsters(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Monster");
        request.put("do", "clean");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * The achievement and its count come from param[2] and param[3].
     */
    public static synchronized JSONObject buildAddAchieve(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("achieve", param[2]);
        request.put("achieve_number", param[3]);
        request.put("type", "User");
        request.put("do", "addAchieve");
        request.put("platform", "qimi");
        AppUtils.logInfo("db", request.toString());
        return request;
    }
    /**
     * Unlike the other builders it declares no JSONException. A JSON error is swallowed and the
     * request is returned as far as it got, though a short param array still throws.
     */
    public static synchronized JSONObject buildLogFish(String[] param){
        request = new JSONObject();
        try{
            protocolArray=new JSONArray();
            protocolArray.put(param[0]);
            protocolArray.put(param[1]);
            protocolArray.put(GameView.clientVersion);
            protocolArray.put(config[3]);
            protocolArray.put(config[4]);
            request.put("protocol", protocolArray);
            request.put("type", "Fish");
            request.put("do", "log");
            request.put("fishid", param[2]);
            request.put("platform", "qimi");
        }catch(JSONException e){}
        return request;
    }
    /**
     * friendid, username and avatar come from param[2] to param[4].
     */
    public static synchronized JSONObject buildAddVisit(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("friendid", param[2]);
        request.put("username", param[3]);
        request.put("avatar", param[4]);
        request.put("type", "User");
        request.put("do", "addVisit");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Needs only the two protocol parameters.
     */
    public static synchronized JSONObject buildGetAwardList(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "User");
        request.put("do", "getAwardList");
        request.put("platform", "qimi");
        return request;
    }
    /**
     * pid, cash and exp come from param[2] to param[4].
     */
    public static synchronized JSONObject buildAddAward(String[] param) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "User");
        request.put("do", "addAward");
        request.put("pid", param[2]);
        request.put("cash", param[3]);
        request.put("exp", param[4]);
        request.put("platform", "qimi");
        return request;
    }
    public static synchronized JSONObject buildAddFish(String[] param, String fish) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Fish");
        request.put("do", "add");
        request.put("platform", "qimi");
        // fish must be the text of a JSON object; it is parsed and nested under target, and
        // invalid text throws JSONException to the caller.
        request.put("target", new JSONObject(fish));
        return request;
    }
    /**
     * param2 must hold seven entries, copied in order into fid, name, gender, fishtype,
     * createtime, otherinfo and jewelnumber.
     */
    public static synchronized JSONObject buildDelFish(String[] param, String[] param2) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Fish");
        request.put("do", "del");
        request.put("fid", param2[0]);
        request.put("name", param2[1]);
        request.put("gender", param2[2]);
        request.put("fishtype", param2[3]);
        request.put("createtime", param2[4]);
        request.put("otherinfo", param2[5]);
        request.put("jewelnumber", param2[6]);
        request.put("platform", "qimi");
        return request;
    }
    /**
     * Packs the user summary from param2, every fish in fishs, the monster data, the friends list
     * and the invite info into one Prog routine request.
     */
    public static synchronized JSONObject buildRoutine(String[] param, String[] param2, ArrayList fishs, String monsterInfo, String friendsList, String invitefriend) throws JSONException{
        request = new JSONObject();
        protocolArray=new JSONArray();
        protocolArray.put(param[0]);
        protocolArray.put(param[1]);
        protocolArray.put(GameView.clientVersion);
        protocolArray.put(config[3]);
        protocolArray.put(config[4]);
        request.put("protocol", protocolArray);
        request.put("type", "Prog");
        request.put("do", "routine");
        // param2 needs entries 0 to 6 for the keys below, and uid repeats param[1].
        JSONObject userinfo=new JSONObject();
        userinfo.put("uid", param[1]);
        // The one-argument URLEncoder.encode uses the platform default charset and turns a space
        // into +.
        userinfo.put("name", URLEncoder.encode(param2[0]));
        userinfo.put("bg", param2[1]);
        userinfo.put("boxnum", param2[2]);
        userinfo.put("seriatelogin", param2[3]);
        userinfo.put("decoration", param2[4]);
        userinfo.put("todaytag", param2[5]);
        userinfo.put("dayexp", param2[6]);
        request.put("userinfo", userinfo);
        // The first protocol array is already stored in request, so this reassignment starts a
        // separate array for the fish list and leaves the protocol entry unchanged.
        protocolArray=new JSONArray();
        // A null or empty list still sends fishinfo as an empty array.
        if(fishs!=null&&fishs.size()>0){
            int len=fishs.size();
            for(int i=0;i<len;i++){
                // Every element must be a Fish; any other type throws ClassCastException out of
                // the method.
                Fish f=(Fish)fishs.get(i);
                JSONObject fish=new JSONObject();
                fish.put("fid", f.id);
                fish.put("name", URLEncoder.encode(f.kind));
                fish.put("gender", f.step);
                fish.put("growspeed", f.growthInterval);
                // hungerspeed is a fixed string, not a field of the fish.
                fish.put("hungerspeed", "720");
                fish.put("jewelspeed", f.baseSize);
                fish.put("growlevel", f.growth);
                fish.put("growstage", f.stage);
                fish.put("fulllevel", f.energy);
                if(f.sick){
                    fish.put("disease", "1");
                }else{
                    fish.put("disease", "0");
                }
                // Millisecond times are sent as whole seconds in a string, e.g. 90500 becomes
                // "90".
                fish.put("lastdisease", f.lastSickCheck/1000L+"");
                
                //hunger params
                if(f.hungry){
                    // angry goes in as an int, while disease above is the string "1" or "0".
                    fish.put("angry", 1);
                }else{
                    fish.put("angry", 0);
                }
                fish.put("lastangry", f.hungerStart/1000L+"");
                fish.put("lastaction", f.lastSeenTime/1000L+"");
                fish.put("producejewel", f.value+"");
                fish.put("day", f.lastStage+"");
                fish.put("hour", f.lastDirection+"");
                fish.put("pid", f.message);
                protocolArray.put(fish);
            }
        }
        request.put("fishinfo", protocolArray);
        request.put("notice", "");
        // monsterInfo that is invalid or null falls back to an empty object, so the monsterinfo
        // key is always present.
        try{
            request.put("monsterinfo", new JSONObject(monsterInfo));
        }catch(Exception e){
            request.put("monsterinfo", new JSONObject());
        }
        // Both values go in as raw strings; a null value leaves its key out, because
        // JSONObject.put removes a key when given null.
        request.put("friendslist", friendsList);
        request.put("invitefriend", invitefriend);
        request.put("platform", "qimi");
        return request;
    }

    /**
     * extract the "data" field from the server response
     * @param jsonObj return data from Server
     * @return "data" content
     */
    public static String extractData(JSONObject jsonObj){
        // Returns the text form of data, so an array comes back as its JSON text; a missing key
        // prints the exception and returns null.
        String str=null;
        try {
            Object obj=jsonObj.get("data");
            if(obj==null){
            }else{
                str=((String)obj.toString());
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
}
