package com.alnenex.uc.db;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.db.DBHelper;
import com.alnenex.FishGame.net.StreamTool;
import com.alnenex.uc.Fresh;

import java.util.ArrayList;
import java.util.List;

public class FreshDao extends DBHelper {

	public FreshDao(Context context) {
		super(context);
	}

	public boolean save(List<String> list) {
		Cursor cursor = null;

		StreamTool.debug("124", list.size() + "");
		try {
			for (int i = 0; i < list.size(); i++) {
				// keep at most 20 entries: drop the oldest before inserting
				cursor = db.rawQuery("select * from ucfresh", null);
				if (cursor != null && cursor.getCount() > 19) {
					db.execSQL("delete from ucfresh where _id like (select _id from ucfresh order by _id asc limit 1)");
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				String entry = list.get(i);
				StreamTool.debug("124", entry);
				String[] parts = entry.split("_=");
				String pid;
				pid = parts[0];
				int feedid = Integer.parseInt(pid);
				String datatime = parts[1];
				String content = "";
				for (int j = 2; j < parts.length; j++) {
					content += parts[j];
				}
				cursor = db.rawQuery(
						"select * from ucfresh where feedid=?",
						new String[] { pid });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();
					return true;
				}
				db.execSQL(
						"insert into ucfresh(time,content,feedid) values(?,?,?)",
						new Object[] { datatime, content, feedid });
				StreamTool.debug("db", "fresh is good");
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			return true;
		} catch (Exception e) {
			StreamTool.debug("db", e.getMessage());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}

	public List<Fresh> getAll() {
		List<Fresh> freshlist = new ArrayList<Fresh>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from ucfresh order by time desc",
					null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					long time = cursor.getLong(cursor
							.getColumnIndex("time"));
					String content = cursor.getString(cursor
							.getColumnIndex("content"));
					freshlist.add(new Fresh(time, content));
				}
				return freshlist;
			} else {
				return null;
			}
		} catch (Exception e) {
			StreamTool.debug("db", "fresh get all Error ->" + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	public void del() {
		db.execSQL("delete from ucfresh");
		db.close();
	}

	public int getFreshCount() {
		Cursor cursor = null;
		long lasttime = 0;
		try {
			cursor = db.rawQuery("select lasttime from userinfo", null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					lasttime = cursor.getLong(cursor.getColumnIndex("lasttime")) / 1000;
				}
			}
			cursor.close();
			cursor = db.rawQuery("select * from ucfresh where time>?",
					new String[] { String.valueOf(lasttime) });
			if (cursor != null && cursor.getCount() > 0) {
				return cursor.getCount();
			}
			return 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

}
