/*
 * Keeps item counts in the "ware" table. dropTable reads one row by oid, and listWaresByType lists
 * the non-empty items of a type in position order. updateWareCount reads the current row through
 * dropTable, adjusts its count, then writes that count back together with gender and position
 * taken from the caller's map.
 */
package com.alnenex.FishGame.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class WareDao extends DBHelper {

	public WareDao(Context ctx) {
		super(ctx);
	}

	/**
	 * 更新商店单品数量：sub为true时减一，否则加上ware中的数量（不能达到100）
	 * 未找到返回-2，数量不足返回-2，超出上限返回-1
	 */
	public int updateWareCount(HashMap<String, String> ware, String oid, boolean sub) {
		// ptr starts at -2, so a missing row returns -2; after the update it holds the number of
		// rows changed. When subtracting, a count of 0 returns -2, so the stored count never goes
		// below zero. When adding, a stored count of 95 plus 5 reaches 100 and returns -1 with
		// nothing written, while 95 plus 4 writes 99.
		int ptr = -2;
		HashMap photo = dropTable(oid);
		if (photo == null) {
			return ptr;
		} else {
			int count = Integer.parseInt((String) photo.get("count"));
			if (sub) {
				if (count <= 0) {
					return -2;
				}
				count = count - 1;
			} else {
				int parseInt = Integer.parseInt((String) ware.get("count"));
				if ((count + parseInt) >= 100) {
					return -1;
				}
				count = count + Integer.parseInt((String) ware.get("count"));
			}
			ContentValues cv = new ContentValues();
			cv.put("count", count + "");
			// gender and position are overwritten from ware even when sub is true, so the caller's
			// map must carry current values in both modes.
			cv.put("gender", (String) ware.get("gender"));
			cv.put("position", (String) ware.get("position"));
			ptr = db.update("ware", cv, "oid=?", new String[] { oid });
		}
		return ptr;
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

	/**
	 * Returns the first row whose oid matches, or null; only reads the table.
	 */
	public HashMap dropTable(String oid) {
		ArrayList<HashMap<String, String>> wares = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.query("ware", null, "oid=?", new String[] { oid }, null, null, null);
		wares = parseCursor(cursor);
		cursor.close();
		if (wares.size() > 0) {
			return wares.get(0);
		}
		return null;
	}

	/**
	 * 查询商店列表
	 * @param type
	 */
	public ArrayList<HashMap<String, String>> listWaresByType(String type) {
		ArrayList<HashMap<String, String>> wares = new ArrayList<HashMap<String, String>>();
		// "count != 0" hides items that have run out, and the rows are sorted by position in
		// ascending order.
		Cursor cursor = db.query("ware", null,  "type=? and count != 0" , new String[] { type }, null, null, "position ASC");
		wares = parseCursor(cursor);
		cursor.close();
		return wares;
	}
}
