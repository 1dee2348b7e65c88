/*
 * Keeps a local cache of friend records in the ucfriend table, working through the db handle
 * inherited from DBHelper. Inserts are deduplicated by username, and lookups go by friendid or
 * username, rebuilding Friend objects column by column. Most methods close db in a finally block
 * or right after their statement, so each call is one unit of work on that shared handle. Lookups
 * report a missing row or a swallowed error with a sentinel: -1 for int results and null for
 * objects and strings.
 */
package com.alnenex.uc.db;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.db.DBHelper;
import com.alnenex.FishGame.net.StreamTool;
import com.alnenex.uc.Friend;

import java.util.ArrayList;
import java.util.List;

public class UCFriendDao extends DBHelper {
	// 构造
	public UCFriendDao(Context context) {
		super(context);
	}

	// 保存
	public boolean save(Friend friend) {
		// Starts as null so the finally block can tell whether rawQuery returned a cursor before
		// anything threw.
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from ucfriend where username=?",
					new String[] { friend.getUsername() });

			// Inserts only when no row has this username, so saving the same username twice leaves
			// one row and both calls return true.
			if (cursor == null || cursor.getCount() <= 0) {
				db.execSQL(
						"insert into ucfriend(friendid,username,name,avatar,level,gender,applist,country,province,city,birthday) values(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { friend.getId(), friend.getUsername(),
								friend.getName(), friend.getAvatar(),
								friend.getLevel(), friend.getGender(),
								friend.getApplist(), friend.getCountry(),
								friend.getProvince(), friend.getCity(),
								friend.getBirthDay() });
				StreamTool.debug("TAG", "success");
			}
		} catch (Exception e) {
			// Any exception from the query or the insert gives false; the finally block still
			// closes the cursor and db.
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return true;
	}

	// 更新好友信息
	public void update(Friend friend) {
	}

	// 删除好友
	public void delete(int _id) {
		// Matches the table's own _id row key, not friendid, and does not close db, unlike
		// delAccount.
		db.execSQL("delete from ucfriend where _id=?", new Object[] { _id });
	}

	// 根据用户名删除好友
	public int delAccount(String username) {
		try {
			db.execSQL("delete from ucfriend where username=?",
					new Object[] { username });
			db.close();
			// execSQL reports no row count, so 1 comes back even when no row had this username; -1
			// only when the statement throws.
			return 1;
		} catch (Exception e) {
			StreamTool.debug("Friend", e.getMessage());
			return -1;
		}
	}

	// 获取全部好友
	public List<Friend> findAll() {
		List<Friend> list = new ArrayList<Friend>();
		// This query has no catch, so any exception goes to the caller.
		Cursor cursor = db.rawQuery("select * from ucfriend", null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				// Friend receives the server friendid here, as in findFriend.
				int id = cursor.getInt(cursor.getColumnIndex("friendid"));
				String avatar = cursor.getString(cursor
						.getColumnIndex("avatar"));
				int gender = cursor.getInt(cursor.getColumnIndex("gender"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));
				int country = cursor.getInt(cursor.getColumnIndex("country"));
				int province = cursor
						.getInt(cursor.getColumnIndex("province"));
				int city = cursor.getInt(cursor.getColumnIndex("city"));
				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String applist = cursor.getString(cursor
						.getColumnIndex("applist"));
				// Constructor order is username, name, id, gender, level, avatar, then country,
				// province, city, birthday, applist, which differs from the column read order
				// above.
				list.add(new Friend(username, name, id, gender, level, avatar,
						country, province, city, birthday, applist));
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	// 获取全部好友账号
	public List<String> finaAllAccount() {
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try {
			cursor = db.rawQuery("select username from ucfriend", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String username = cursor.getString(cursor
							.getColumnIndex("username"));
					list.add(username);
				}
			}
		} catch (Exception e) {
			// On error the result is null, while an empty table gives an empty list, so callers
			// can tell the two apart.
			return null;
		} finally {
			// cursor is still null if rawQuery threw, so it is closed only when set.
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return list;
	}

	// 根据好友ID查询到好友信息
	public Friend findFriend(int id) {
		Cursor cursor = null;
		try {
			// friendid is bound as its decimal string, for example 42 becomes "42".
			cursor = db.rawQuery("select * from ucfriend where friendid=?",
					new String[] { new Integer(id).toString() });
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is used, even if several rows share this friendid.
				if (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String username = cursor.getString(cursor
							.getColumnIndex("username"));
					int id = cursor.getInt(cursor.getColumnIndex("friendid"));
					String avatar = cursor.getString(cursor
							.getColumnIndex("avatar"));
					int gender = cursor.getInt(cursor.getColumnIndex("gender"));
					int level = cursor.getInt(cursor.getColumnIndex("level"));
					int country = cursor
							.getInt(cursor.getColumnIndex("country"));
					int province = cursor.getInt(cursor
							.getColumnIndex("province"));
					int city = cursor.getInt(cursor.getColumnIndex("city"));
					String birthday = cursor.getString(cursor
							.getColumnIndex("birthday"));
					String applist = cursor.getString(cursor
							.getColumnIndex("applist"));
					return new Friend(username, name, id, gender, level,
							avatar, country, province, city, birthday, applist);
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return null;
	}

	// 根据查询用户ID
	public int findFriendId(String username) {
		Cursor cursor = null;
		// Stays -1 when no row has this username or when the query throws, since the catch is
		// empty.
		int toid = -1;
		try {
			cursor = db.rawQuery("select * from ucfriend where username=?",
					new String[] { username });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					toid = cursor.getInt(cursor.getColumnIndex("friendid"));
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return toid;
	}

	// 获取好友账号
	public String getFriendName(int friendid) {
		Cursor cursor = null;
		// Stays null when no row matches or the query throws.
		String toName = null;
		try {
			cursor = db.rawQuery(
					"select username from ucfriend where friendid=?",
					new String[] { new Integer(friendid).toString() });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					toName = cursor
							.getString(cursor.getColumnIndex("username"));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return toName;
	}

	// 根据好友ID获取好友昵称
	public String getFriendNickName(int friendid) {
		Cursor cursor = null;
		String toNikename = null;
		try {
			cursor = db.rawQuery("select name from ucfriend where friendid=?",
					new String[] { new Integer(friendid).toString() });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					toNikename = cursor
							.getString(cursor.getColumnIndex("name"));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return toNikename;
	}

	// 根据好友ID获取性别
	public int getFriendGender(int friendid) {
		Cursor cursor = null;
		// -1 marks both a missing friend and a swallowed error; the stored gender value is
		// returned as is.
		int gender = -1;
		try {
			cursor = db.rawQuery(
					"select gender from ucfriend where friendid=?",
					new String[] { new Integer(friendid).toString() });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					gender = cursor.getInt(cursor.getColumnIndex("gender"));
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return gender;
	}

	public boolean hasFriend() {
		Cursor cursor = null;
		try {
			// Rows are counted only to test existence: true as soon as one row is present. Only
			// the cursor is closed here, and db stays open.
			cursor = db.rawQuery("select * from ucfriend", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return true;
				}
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;

	}

	public void del() {
		// Removes every cached friend, whatever its friendid or username.
		db.execSQL("delete from ucfriend");
		db.close();

	}

	@Override
	public void close() {
		db.close();
	}
}
