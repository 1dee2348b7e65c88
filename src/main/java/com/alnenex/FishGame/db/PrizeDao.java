/*
 * Tracks prize draws stored as ucmessage rows of cate 7. findMsg returns the newest such row not
 * yet marked with isnew 2, and getPrize marks a row by its _id so the next findMsg skips it. Rows
 * become string maps through wrapDatas.
 */
package com.alnenex.FishGame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PrizeDao extends DBHelper {

	public static final String TAG = "ChatDao";

	public static final String CATE = "cate";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String DATE_TIME = "datetime";
	public static final String IS_NEW = "isnew";
	public static final String ID = "_id";
	public static final String PRIZE_ID = "fromid";

	public static final String[] FEILDS = { ID, CATE, CONTENT, TITLE,
			DATE_TIME, IS_NEW, PRIZE_ID };

	public PrizeDao(Context context) {
		super(context);
	}

	/**
	 * 查询抽奖
	 */
	public HashMap<String, String> findMsg() {
		ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
		// Only the FEILDS columns are read, ordered by _id descending with a limit of 1, so at
		// most one row returns; null means there is no unclaimed draw.
		Cursor c = db.query("ucmessage",FEILDS, CATE + "=7 and " + IS_NEW + "!=2", null, null, null, ID+" DESC", "1");
		rst = wrapDatas(c);
		c.close();
		return (rst == null || rst.size() < 1) ? null : rst.get(0);
	}

	/**
	 * 获得抽奖
	 */
	public void getPrize(String id) {
		ContentValues cv = new ContentValues();
		cv.put(IS_NEW, "2");
		// An unknown id updates zero rows, and no error is raised.
		db.update("ucmessage", cv, ID + "=?", new String[] { id });
	}

	@Override
	public ArrayList<HashMap<String, String>> wrapDatas(Cursor c) {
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
