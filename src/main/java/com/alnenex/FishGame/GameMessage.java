/*
 * Turns a JSON array of feed records into display strings for feed codes 201 to 208. The
 * constructor builds one template per code by formatting string resources with "XXX" in every
 * slot. getMsg opens one GameMessageDao for the whole batch and stores it in a field that doTask
 * reads. doTask fills the placeholders left to right with names looked up through that dao. A
 * record with an unknown code or a missing name adds nothing, and getMsg returns null when no
 * string is produced or a JSON error occurs.
 */
package com.alnenex.FishGame;

import android.content.Context;

import com.alnenex.FishGame.db.GameInfoDao;
import com.alnenex.FishGame.db.GameMessageDao;
import com.alnenex.uc.client.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMessage implements Message {

	private static final String TAG = "GameMessage";
	/**
	 * Put into every resource slot and later replaced one at a time with replaceFirst, so fill
	 * order follows slot order in each template.
	 */
	private final String REPLACE_MENT = "XXX";
	/**
	 * The row index is the code minus 201 and column 1 holds the template, for example code 204
	 * reads MSG[3][1].
	 */
	private String[][] MSG;
	private Context mContext;
	private GameMessageDao dao;
	
	public GameMessage(Context context){
		mContext = context;
		MSG = new String[][]{
				{"201", mContext.getString(R.string.msg_1,REPLACE_MENT)},
				{"202", mContext.getString(R.string.msg_2,REPLACE_MENT)},
				{"203", mContext.getString(R.string.msg_3,REPLACE_MENT,REPLACE_MENT)},
				{"204", mContext.getString(R.string.msg_4,REPLACE_MENT,REPLACE_MENT,REPLACE_MENT)},
				{"205", mContext.getString(R.string.msg_5,REPLACE_MENT,REPLACE_MENT,REPLACE_MENT)},
				{"206", mContext.getString(R.string.msg_6,REPLACE_MENT,REPLACE_MENT,REPLACE_MENT)},
				{"207", mContext.getString(R.string.msg_7,REPLACE_MENT,REPLACE_MENT,REPLACE_MENT)},
				{"208", mContext.getString(R.string.msg_8,REPLACE_MENT,REPLACE_MENT,REPLACE_MENT)},
		};
	}
	@Override
	public ArrayList<String> getMsg(JSONArray param) {
		ArrayList<String> rst = new ArrayList<String>();
		try {
			// Set before the loop because doTask reads this field; the finally block closes it
			// after every record is handled.
			dao = new GameMessageDao(mContext);
			for(int i=0;i<param.length();i++){
				JSONObject json = param.getJSONObject(i);
				String hint = doTask(json);
				if(hint!=null)
					rst.add(hint);
			}
		} catch (JSONException e) {
			// A single malformed record discards the strings already built for earlier records.
			rst = null;
			e.printStackTrace();
		}finally{
			dao.close();
		}
		// An empty list also becomes null, so callers see null both for no messages and for a
		// parse failure.
		return rst==null||rst.size()<1? null:rst;
	}

	private String doTask(JSONObject json) throws JSONException {
		int cate = json.getInt("feed_cate");
		int feedId = json.getInt("feed_id");
		// Besides skipping unknown codes, this keeps cate-201 inside the eight MSG rows.
		if(cate>208||cate<201){
			return null;
		}
		// Parsing and re-printing normalizes the text, for example "0123" becomes "123"; a
		// non-numeric value throws NumberFormatException, which getMsg does not catch.
		String feed_dataline = String.valueOf(Long.parseLong(json.getString("feed_dataline")));
		// entry format: id_=time_=text
		String rst = feedId+"_="+feed_dataline+"_="+MSG[cate-201][1];
		String fromUid = json.getString("feed_fromid");
		String fromFid = json.getString("feed_fromfid");
		String toFid = json.getString("feed_tofid");
		// Parsed for every record but used only by code 204.
		int sonCate = Integer.parseInt(json.getString("feed_soncate"));
		String name;
		// Within each case the lookups run in the same order as the template's placeholders, so
		// reordering them would put names in the wrong slots.
		switch (cate) {
		case 201: //201添加好友成功
			name = dao.getFriendName(fromUid);
			if(name==" "||name==null)
				return null;
			// replaceFirst treats the name as a regex replacement, so the name is quoted first and
			// a $ or \ inside it is copied as is.
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			break;
		case 202: //202添加好友被拒绝
			name = dao.getFriendName(fromUid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			break;
		case 203: //203我成功的鱼干掉了朋友的鱼。
			name = dao.getMyFishName(toFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getFriendFishName(fromFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			break;
		case 207: //207我鱼干掉了朋友鱼获得银币xx
			name = dao.getFriendName(fromUid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getMyFishName(toFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getFriendFishName(fromFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			break;
		case 208: //208朋友成功的鱼干掉了我的鱼。(被朋友鱼干掉了) 
			name = dao.getFriendName(fromUid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getMyFishName(toFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getFriendFishName(fromFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			break;
		case 205: //205我鱼干掉了朋友的蛋。获得银币xx
		case 206: //206朋友鱼从我鱼吃走了xx银币。	
			name = dao.getFriendName(fromUid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getMyFishName(toFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getFriendFishName(fromFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			break;
		case 204: //204刚刚购买了一条xx
			name = dao.getMyFishName(toFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			name = dao.getFriendFishName(fromFid);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			// Shop rows are keyed by soncate minus one, for example soncate 3 reads oid 2; a
			// missing row gives "", which passes the null check below.
			name = getFishName(sonCate-1);
			if(name==" "||name==null)
				return null;
			rst = rst.replaceFirst(REPLACE_MENT, Matcher.quoteReplacement(name));
			break;
		}
		return rst;
	}

	
	/**
	 * Opens its own GameInfoDao, loads the title column of shop rows whose oid equals type, and
	 * returns the first title or "" when none match.
	 */
	public String getFishName(int type){
		GameInfoDao dao = new GameInfoDao(mContext);
		HashMap<String, String>[] names = dao.Load("shop", new String[]{"title"}, new String[]{"oid","=",type+""});
		return names!=null&&names.length>0 ? names[0].get("title"):"";
	}

}
