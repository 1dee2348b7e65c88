/*
 * Reads and writes the ucfriend table through the db handle inherited from DBHelper. Each method
 * runs one query or statement, copies what it needs from the cursor, then closes the cursor and,
 * in most methods, db itself. Lookups go by friendid or by username, and a miss or a caught
 * failure comes back as null or -1.
 */
package com.alnenex.uc.dao;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendDao extends DBHelper {

	public FriendDao(Context context) {
		super(context);
	}

	/**
	 * Deletes every row with this username. It returns 1 once the delete has run and -1 if it
	 * threw, so a name with no rows still gives 1.
	 */
	public int dropTable(String applist) {
		try {
			db.execSQL("delete from ucfriend where username=?", new Object[] {
					applist });
			db.close();
			return 1;
		} catch (Exception e) {
			AppUtils.logInfo("Friend", e.getMessage());
		}
		return -1;
	}

	public FriendInfo getFriend(int friendId) {
		// Stays null unless every column is read. Exceptions are swallowed, so a failed read
		// returns null just as a missing row does.
		FriendInfo friend = null;
		Cursor c = null;
		try {
			// rawQuery only takes String arguments, so the id is sent as text: 42 becomes "42".
			c = db.rawQuery("select * from ucfriend where friendid=?",
					new String[] { new Integer(friendId).toString() });
			// If several rows share the id, only the first is read.
			if ((c == null) || (c.getCount() <= 0) || (!c.moveToNext())) {
				return null;
			}
			String username = c.getString(c.getColumnIndex("name"));
			String name = c.getString(c.getColumnIndex("username"));
			int id = c.getInt(c.getColumnIndex("friendid"));
			String avatar = c.getString(c.getColumnIndex("avatar"));
			int gender = c.getInt(c.getColumnIndex("gender"));
			int level = c.getInt(c.getColumnIndex("level"));
			int country = c.getInt(c.getColumnIndex("country"));
			int province = c.getInt(c.getColumnIndex("province"));
			int city = c.getInt(c.getColumnIndex("city"));
			String birthday = c.getString(c.getColumnIndex("birthday"));
			String applist = c.getString(c.getColumnIndex("applist"));
			friend = new FriendInfo(name, username, id, gender, level, avatar,country,province,city,birthday, applist);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return friend;
	}

	/**
	 * Collects the username of every row in cursor order. An empty table gives an empty list,
	 * while an exception gives null.
	 */
	public List createTables() {
		List list = new ArrayList();
		Cursor c = null;
		try {
			c = db.rawQuery("select username from ucfriend", null);
			if ((c != null) && (c.getCount() > 0)) {
				while (c.moveToNext()){
					String username = c.getString(c.getColumnIndex("username"));
					list.add(username);
				}
			}
		}
		catch (Exception e) {
			return null;
		} finally {
			c.close();
			db.close();
		}
		return list;
	}

	/**
	 * Inserts only when no row has this username, so saving the same username twice leaves one
	 * row. True is returned whether or not an insert happened; false only when the query or insert
	 * threw.
	 */
	public boolean saveFriend(FriendInfo f) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from ucfriend where username=?",
					new String[] { f.getUserName()});
			if ((cursor == null) || (cursor.getCount() <= 0)) {
				db.execSQL(
						"insert into ucfriend(friendid,username,name,avatar,level,gender,applist,country,province,city,birthday) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { f.getId(), f.getUserName(),
								f.getName(), f.getAvatar(),
								f.getLevel(), f.getGender(),
								f.getAppList(), f.getCountry(),
								f.getProvince(), f.getCity(),
								f.getBirthday() });
				AppUtils.logInfo("TAG", "success");
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return true;
	}

	/**
	 * Returns the friendid of the first row with this username, or -1 when none matches or the
	 * query fails.
	 */
	public int getFriendId(String username) {
		Cursor c = null;
		try {
			c = db.rawQuery("select * from ucfriend where username=?",
					new String[] { username });
			if ((c != null) && (c.getCount() > 0))
				if (c.moveToNext()) {
					return c.getInt(c.getColumnIndex("friendid"));
				}
		} catch (Exception e) {
			return -1;
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
		return -1;
	}

	/**
	 * Maps a friendid back to its username. getFriendName follows the same pattern for the name
	 * column; both give null on a miss or an error.
	 */
	public String getUsername(int friendid) {
		Cursor c = null;
		try {
			c = db.rawQuery("select username from ucfriend where friendid=?",
					new String[] { new Integer(friendid).toString() });
			if ((c != null) && (c.getCount() > 0)) {
				if (c.moveToNext())
					return c.getString(c.getColumnIndex("username"));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
		return null;
	}

	/**
	 * Deletes every friend row. There is no try block, so an SQL error reaches the caller.
	 */
	public void clearFriends() {
		db.execSQL("delete from ucfriend");
		db.close();
	}

	public String getFriendName(int friendid) {
		Cursor c = null;
		try {
			c = db.rawQuery("select name from ucfriend where friendid=?",
					new String[] { new Integer(friendid).toString() });
			if ((c != null) && (c.getCount() > 0)) {
				if (c.moveToNext())
					return c.getString(c.getColumnIndex("name"));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
		return null;
	}

	@Override
	public void close() {
		db.close();
	}

	/**
	 * Returns the stored gender code, or -1 when the row is missing or the query fails.
	 */
	public int getGender(int friendid) {
		Cursor c = null;
		try {
			c = db.rawQuery("select gender from ucfriend where friendid=?",
					new String[] { new Integer(friendid).toString() });
			if ((c != null) && (c.getCount() > 0)) {
				if (c.moveToNext())
					return c.getInt(c.getColumnIndex("gender"));
			}
		} catch (Exception e) {
			return -1;
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
		return -1;
	}
}
