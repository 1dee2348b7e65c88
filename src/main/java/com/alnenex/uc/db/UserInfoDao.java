/*
 * Stores the signed-in user's profile as a single row in the userinfo table, through the db handle
 * inherited from DBHelper. save wipes the table before inserting, and firstUpdate, updateTime,
 * setMsgId and setScore update without a WHERE clause, so they rely on there being just that one
 * row. find and getMsgId read only the first row. Most failures are swallowed or logged, leaving
 * the row as it was.
 */
package com.alnenex.uc.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.db.DBHelper;
import com.alnenex.FishGame.net.StreamTool;
import com.alnenex.uc.User;

import java.util.HashMap;

public class UserInfoDao extends DBHelper {

	public UserInfoDao(Context context) {
		super(context);
	}

	// 保存用户信息
	public void save(User user) {
		try {
			Log.e("1233", user + "");
			// Clearing the table first keeps it to one row. Exceptions from either statement are
			// swallowed, so if the insert fails after the delete, the table is left empty.
			db.execSQL("delete from userinfo");
			db.execSQL(
					"insert into userinfo(userkey,username,name,u_id,gender,birthday,country,province,city,level,applist,score,nextscore) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { user.getKey(), user.getUserName(),
							user.getName(), user.getId(), user.getGender(),
							user.getBirthday(), user.getCountry(),
							user.getProvince(), user.getCity(), user.getLevel(),
							user.getApplist(), user.getScore(),
							user.getNextscore() });
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	public void firstUpdate(HashMap<String, Object> map) {
		try {
			// The argument array is built, with every cast and parse, before execSQL runs. A
			// gender of "1" becomes 1, but a null or "abc" makes parseInt throw, the catch
			// swallows it, and no column changes.
			db.execSQL(
					"update userinfo set userkey=?,name=?,birthday=?,gender=?,country=?,province=?,city=?,level=?,score=?,nextscore=?",
					new Object[] { (String) map.get("key"),
							(String) map.get("name"),
							(String) map.get("birthday"),
							Integer.parseInt((String) map.get("gender")),
							Integer.parseInt((String) map.get("country")),
							Integer.parseInt((String) map.get("province")),
							Integer.parseInt((String) map.get("city")),
							Integer.parseInt((String) map.get("level")),
							Integer.parseInt((String) map.get("score")),
							Integer.parseInt((String) map.get("nextscore")),

					});
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	// 更新
	public void update(User user) {
		// Unlike the other writers, this one is limited to the row whose username matches, and it
		// has no catch, so a failing statement throws to the caller.
		db.execSQL(
				"update userinfo set name=?,birthday=?,gender=?,country=?,province=?,city=?where username=?",
				new Object[] { user.getName(), user.getBirthday(),
						user.getGender(), user.getCountry(),
						user.getProvince(), user.getCity(), user.getUserName() });
		db.close();
	}

	// 清空用户信息
	public void delete() {
		db.execSQL("delete from userinfo");
		db.close();
	}

	// 获取用户信息
	public User find() {
		Cursor cursor = null;
		User user = null;
		try {
			cursor = db.rawQuery("select * from userinfo", null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					String key = cursor.getString(cursor
							.getColumnIndex("userkey"));
					int uid = cursor.getInt(cursor.getColumnIndex("u_id"));
					String userName = cursor.getString(cursor
							.getColumnIndex("username"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String birthday = cursor.getString(cursor
							.getColumnIndex("birthday"));
					int gender = cursor.getInt(cursor.getColumnIndex("gender"));
					int city = cursor.getInt(cursor.getColumnIndex("city"));
					int province = cursor
							.getInt(cursor.getColumnIndex("province"));
					int country = cursor
							.getInt(cursor.getColumnIndex("country"));
					String applist = cursor.getString(cursor
							.getColumnIndex("applist"));
					int level = cursor.getInt(cursor.getColumnIndex("level"));
					int score = cursor.getInt(cursor.getColumnIndex("score"));
					int next = cursor
							.getInt(cursor.getColumnIndex("nextscore"));
					// City is passed before province, in this call's argument order. Level, score
					// and nextscore are applied through setters afterwards.
					user = new User(key, userName, uid, gender, name, birthday,
							country, city, province, applist);
					user.setLevel(level);
					user.setScore(score);
					user.setNextscore(next);
				}
			}
		} catch (Exception e) {
			// Null also comes back without an exception when the table is empty, because user
			// keeps its initial null.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();

		}
		return user;
	}

	// 判断是否存在用户信息
	public boolean hasUser() {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from userinfo", null);
			// An exception skips both returns and falls through to the false at the end.
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return false;
	}

	public boolean updateTime() {
		// Stored as the decimal string of epoch milliseconds, for example 1000 ms gives "1000".
		String time = System.currentTimeMillis() + "";

		try {
			db.execSQL("update userinfo set lasttime=?", new Object[] { time });
		} catch (Exception e) {
			return false;
		} finally {
			db.close();

		}
		return true;

	}

	public int getMsgId() {
		// 0 is returned when there is no row or when the query throws, and the error message is
		// logged.
		int id = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from userinfo", null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("msgid"));
				}
			}
		} catch (Exception e) {
			StreamTool.debug("db", "msgid=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();

		}
		return id;
	}

	public void setMsgId(int msgid) {

		try {
			// With no WHERE clause this sets msgid on every row, which is one row after save.
			db.execSQL("update userinfo set msgid=?",
					new Object[] { msgid });
		} catch (Exception e) {
			StreamTool.debug("db", "msgid=" + e.getMessage());
		} finally {
			db.close();

		}

	}

	public void setScore(int score) {

		try {
			// Overwrites score on every row. Unlike firstUpdate, it leaves nextscore and level
			// unchanged.
			db.execSQL("update userinfo set score=?",
					new Object[] { score });
		} catch (Exception e) {
			StreamTool.debug("db", "score=" + e.getMessage());
		} finally {
			db.close();

		}

	}

}
