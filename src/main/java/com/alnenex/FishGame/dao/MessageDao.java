/*
 * Reads and flags rows of the "ucmessage" table. createTables returns the newest category-7
 * message whose isnew is not 2, and dropTable sets isnew to 2 on one row by _id, so the next
 * createTables call skips that row. Rows come back as maps holding only the columns listed in the
 * columns array.
 */
package com.alnenex.FishGame.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageDao extends DBHelper {
	public static final String[] columns = new String[] { "_id", "cate", "content", "title", "datetime", "isnew", "fromid" };

	public MessageDao(Context ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<HashMap<String, String>> parseCursor(Cursor cursor) {
		ArrayList<HashMap<String, String>> histories = new ArrayList<HashMap<String, String>>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// geting corresponding column names
			HashMap<String, String> history = new HashMap<String, String>();
			String[] columnNames = cursor.getColumnNames();
			for (String columnName : columnNames) {
				history.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
			}
			histories.add(history);
		}
		return histories;
	}

	public HashMap<String, String> createTables() {
		ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
		// Sorting by "_id DESC" with limit "1" picks the row with the highest _id; with no match
		// the method returns null.
		Cursor cursor = db.query("ucmessage", columns, "cate=7 and isnew!=2", null, null, null, "_id DESC", "1");
		messages = parseCursor(cursor);
		cursor.close();
		if (messages != null && messages.size() >= 1) {
			return messages.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The date argument is matched against _id, not against the datetime column.
	 */
	public void dropTable(String date) {
		ContentValues cv = new ContentValues();
		cv.put("isnew", "2");
		db.update("ucmessage", cv, "_id=?", new String[] { date });

	}
}
