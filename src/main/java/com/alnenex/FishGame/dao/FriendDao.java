/*
 * Name lookups by oid in the friendinfo, fish and friendfish tables, each returning the name
 * column of at most one row, or a single space when no row matches. parseCursor turns every cursor
 * row into a HashMap from column name to string value.
 */
package com.alnenex.FishGame.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendDao extends DBHelper {

	public FriendDao(Context context) {
		super(context);
	}

	/**
	 * Reads the friendinfo name for the trimmed id; id must not be null since trim is called on
	 * it, and the limit "1" keeps at most one row.
	 */
	public String dropTable(String id) {
		Cursor cursor = db.query("friendinfo",
				new String[] { "name" }, "oid=?",
				new String[] {id.trim()},
				null, null, null,"1");
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();
		if (arrayList != null && arrayList.size() >= 1) {
			return (String) ((HashMap) arrayList.get(0)).get("name");
		}
		// A single space, not null, means no match, so callers always get a string back.
		return " ";
	}

	@Override
	public ArrayList parseCursor(Cursor cursor) {
		ArrayList arrayList = new ArrayList();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs and
		// an empty list, not null, is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap map = new HashMap();
			String[] columns = cursor.getColumnNames();
			for (String coloum : columns) {
				// Every value is read with getString, so numeric columns arrive as their text
				// form.
				String column = cursor.getString(cursor
						.getColumnIndex(coloum));
				map.put(coloum, column);
			}
			arrayList.add(map);
			cursor.moveToNext();
		}
		return arrayList;
	}
	public String getFishName(String id){
		Cursor cursor = db.query("fish",
				new String[] { "name" }, "oid=?",
				new String[] {id.trim()},
				null, null, null,"1");
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();
		if (arrayList != null && arrayList.size() >= 1) {
			return (String) ((HashMap) arrayList.get(0)).get("name");
		}
		return " ";
	}
	
	public String getFriendFishName(String id){
		Cursor cursor = db.query("friendfish",
				new String[] { "name" }, "oid=?",
				new String[] {id.trim()},
				null, null, null,"1");
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();
		if (arrayList != null && arrayList.size() >= 1) {
			return (String) ((HashMap) arrayList.get(0)).get("name");
		}
		return " ";
	}
}
