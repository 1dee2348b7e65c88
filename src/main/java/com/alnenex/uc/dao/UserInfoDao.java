/*
 * Keeps the signed-in user's profile and counters in the userinfo table through the inherited db
 * handle. saveUser clears the table before inserting, so one row stands for the current user, and
 * the update methods change that row. isLoggedIn reports whether the row exists, and getUser
 * rebuilds a User from it. lasttime, written here in milliseconds, is read by
 * FeedDao.getUnreadCount, and msgid is stored and read back as a plain counter.
 */
package com.alnenex.uc.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.User;

import java.util.HashMap;

/**
 * 本地保存的用户信息（userinfo）
 */
public class UserInfoDao extends DBHelper {

	public UserInfoDao(Context context) {
		super(context);
	}
	
	/**
	 *  清空
	 */
	public void clear(){
		db.execSQL("delete from userinfo");
		db.close();
	}

	/**
	 * 保存user
	 * 
	 * @param u
	 */
	public void saveUser(User u) {
		try {
			Log.e("1233", u + "");

			// Deleting first keeps userinfo to a single row, which getUser and the unconditional
			// updates depend on.
			db.execSQL("delete from userinfo");
			// Columns map onto other getters: applist takes getSignature, score takes getStatus
			// and nextscore takes getFlag. getUser reverses the same mapping.
			db.execSQL(
					"insert into userinfo(userkey,username,name,u_id,gender,birthday,country,province,city,level,applist,score,nextscore) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { u.getKey(), u.getUserName(), u.getName(),
							u.getId(), u.getGender(), u.getBirthday(),
							u.getCountry(), u.getProvince(), u.getCity(),
							u.getLevel(), u.getSignature(), u.getStatus(),
							u.getFlag() });
		} catch (Exception ex) {
			// Failures are swallowed with no log, so the caller cannot tell whether the old row
			// was deleted and the new one saved.
			return;
		} finally {
			db.close();
		}
	}

	/**
	 * 更新本地userkey，name，birth，sex，country，pro，city，level，score，nextscore
	 * 
	 * @param params
	 */
	public void updateUser(HashMap params) {
		try{
			// With no where clause this updates every row. Each numeric value must be a decimal
			// String under its key, or parseInt throws and the whole update is skipped silently.
			db.execSQL(
		        "update userinfo set userkey=?,name=?,birthday=?,gender=?,country=?,province=?,city=?,level=?,score=?,nextscore=?",
		        new Object[] { (String) params.get("key"), (String) params.get("name"), (String) params.get("birthday"),
			              Integer.parseInt((String) params.get("gender")), Integer.parseInt((String) params.get("country")),
			              Integer.parseInt((String) params.get("province")),
			              Integer.parseInt((String) params.get("city")), Integer.parseInt((String) params.get("level")),
			              Integer.parseInt((String) params.get("score")),Integer.parseInt((String) params.get("nextscore")) });
		}catch(Exception ex){
			return ;
		}finally{
			db.close();
		}
	}
	
	/**
	 * 更新本地user的情况
	 * 
	 * @param userInfo
	 */
	public void updateUserInfo(User userInfo) {
		// Unlike updateUser, this matches on username, so it changes nothing when the stored
		// username differs.
		db.execSQL("update userinfo set name=?,birthday=?,gender=?,country=?,province=?,city=?" +
				     "where username=?",
		        new Object[] {userInfo.getName(),userInfo.getBirthday(), userInfo.getGender(), userInfo.getCountry(),userInfo.getProvince(), 
				              userInfo.getCity(),userInfo.getUserName()});
		db.close();
	}

	/**
	 * 是否已经登录 通过是否有自己登录数据来判断
	 * 
	 * @return boolean
	 */
	public boolean isLoggedIn() {
		Cursor cursor = null;
		boolean loginflag = false;
		try {
			cursor = db.rawQuery("select * from userinfo", null);
			if (cursor != null) {
				int num = cursor.getCount();
				if (num > 0) {
					// Any row at all counts as logged in; a query error leaves the result false.
					loginflag = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return loginflag;
	}

	/**
	 * 将当前时间记录为lasttime
	 */
	public boolean updateLastTime() {
		// Stored as milliseconds in a String; FeedDao.getUnreadCount divides it by 1000 before
		// comparing.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		try{
			db.execSQL("update userinfo set lasttime=?",
					new Object[] { timeStamp });
		}catch(Exception ex){
			return false;
		}finally{
			db.close();
		}
		return true;
	}

	/**
	 * 保存msgid
	 * 
	 * @param msgid
	 */
	public void saveMsgId(int msgid) {
		try{
			// Updates every row with no where clause; with an empty userinfo table the id is not
			// kept.
			db.execSQL("update userinfo set msgid=?", new Object[] { msgid });
		}catch(Exception ex){
			AppUtils.logInfo("db", "msgid="+ex.getMessage());
		}finally{
			db.close();
		}
	}

	/**
	 * 获取本地存储的msgid
	 * 
	 * @return
	 */
	public int getMsgId() {
		Cursor cursor = null;
		int msgid = 0;
		try{
			cursor = db.rawQuery("select * from userinfo", null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				// Returns 0 when there is no row or the read fails, so 0 also means nothing
				// stored.
				msgid = cursor.getInt(cursor.getColumnIndex("msgid"));
			}
		}catch(Exception ex){
			AppUtils.logInfo("db", "msgid="+ex.getMessage());
		}finally{
			if(cursor != null)
				cursor.close();
			db.close();
		}
		return msgid;
	}
	/**
	 * 获取登陆用户信息
	 * 
	 */
	public User getUser() {
		Cursor cursor = null;
		User user = null;
		try {
			cursor = db.rawQuery("select * from userinfo", null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				String userkey = cursor.getString(cursor
						.getColumnIndex("userkey"));
				int u_id = cursor.getInt(cursor.getColumnIndex("u_id"));
				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				int gender = cursor.getInt(cursor.getColumnIndex("gender"));
				int city = cursor.getInt(cursor.getColumnIndex("city"));
				int province = cursor.getInt(cursor.getColumnIndex("province"));
				int country = cursor.getInt(cursor.getColumnIndex("country"));
				String applist = cursor.getString(cursor
						.getColumnIndex("applist"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));
				int score = cursor.getInt(cursor.getColumnIndex("score"));
				int nextscore = cursor.getInt(cursor
						.getColumnIndex("nextscore"));
				// Score and nextscore go back through setStatus and setFlag, mirroring how
				// saveUser wrote them.
				user = new User(userkey, username, u_id, gender, name,
						birthday, country, city, province, applist);
				user.setLevel(level);
				user.setStatus(score);
				user.setFlag(nextscore);
			}
		} catch (Exception e) {
			// Returns null on a read error as well as when no row exists.
			return null;
		} finally {
			if(cursor != null)
				cursor.close();
			db.close();
		}
		return user;
	}
}
