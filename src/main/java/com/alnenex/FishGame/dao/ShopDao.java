/*
 * Reads the shop table: one item by oid, or all items of a type sorted by position ascending, each
 * row turned into a column-to-string map by parseCursor.
 */
package com.alnenex.FishGame.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopDao extends DBHelper {

	public ShopDao(Context context) {
		super(context);
	}

	@Override
	public ArrayList parseCursor(Cursor cursor) {
		ArrayList arrayList = new ArrayList();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap map = new HashMap();
			String[] columns = cursor.getColumnNames();
			for (String coloum : columns) {
				String column = cursor.getString(cursor
						.getColumnIndex(coloum));	
				map.put(coloum, column);
			}
			arrayList.add(map);
			cursor.moveToNext();
		}
		return arrayList;
	}

	/**
	 * Returns the first row with this oid; the oid must exist, since get(0) on an empty list
	 * throws IndexOutOfBoundsException.
	 */
	public HashMap dropTable(String oid) {
		ArrayList arrayList = new ArrayList();
		Cursor cursor = db.query("shop", null, "oid=?",
				new String[] { oid }, null, null, null);

		arrayList = this.parseCursor(cursor);
		cursor.close();

		return (HashMap) arrayList.get(0);
	}
	
	/**
	 * An unknown type gives an empty list, not null; rows come back in ascending position order.
	 */
	public ArrayList getShopItemsByType(String type) {
		ArrayList arrayList = new ArrayList();
		Cursor cursor = db.query("shop", null, "type=?",
				new String[] { type}, null, null, "position ASC");

		arrayList = this.parseCursor(cursor);
		cursor.close();
		return arrayList;
	}
}
