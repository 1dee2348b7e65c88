/*
 * Reads catalogue rows from the shop table through the inherited db and turns each into a map of
 * column name to string via wrapDatas. loadOneByOid fetches one item by its oid, and loadShopData
 * lists the items of one type in position order.
 */
package com.alnenex.FishGame.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopDao extends DBHelper {

	public static final String TAG = "ShopDao";

	public static final String PAY_TYPE = "paytype";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String PRICE = "price";
	public static final String DESCRIPTION = "description";
	public static final String ID = "id";
	public static final String CATE = "cate";
	public static final String OID = "oid";
	public static final String RATEPRICE = "rateprice";
	public static final String PRODUCECASH = "producecash";
	public static final String GROWUPVALUE = "growupvalue";
	public static final String FREEEXP = "freeexp";
	public static final String LEVEL = "level";
	public static final String POSITION = "position";
	public static final String ENDTIME = "endtime";

	public ShopDao(Context context) {
		super(context);
	}

	/**
	 * 加载单一商店商品
	 */
	public HashMap<String, String> loadOneByOid(String oid) {
		ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
		Cursor c = db.query("shop", null, OID + "=?", new String[] { oid }, null, null,
				null);
		rst = wrapDatas(c);
		c.close();
		// oid must exist in shop, since the first row is taken without a size check.
		return rst.get(0);
	}

	/**
	 * 加载商店商品
	 */
	public ArrayList<HashMap<String, String>> loadShopData(String type) {
		ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
		// Sorting by position ASC gives the listing order; a type with no rows yields an empty
		// list, not null.
		Cursor c = db.query("shop", null, TYPE + "=?", new String[] { type }, null,
				null, "position ASC");
		rst = wrapDatas(c);
		c.close();
		return rst;
	}

	@Override
	public ArrayList<HashMap<String, String>> wrapDatas(Cursor c) {
		// Each column is read with getString, so every value comes back as text; an empty cursor
		// gives an empty list.
		ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();

		c.moveToFirst();
		while (!c.isAfterLast()) {
			HashMap<String, String> map = new HashMap<String, String>();

			String[] colNames = c.getColumnNames();
			for (String name : colNames) {
				map.put(name, c.getString(c.getColumnIndex(name)));
			}
			rst.add(map);
			c.moveToNext();
		}
		return rst;
	}

	public static void debug(String msg) {
		Log.e(TAG, "msg: " + msg);
	}

}
