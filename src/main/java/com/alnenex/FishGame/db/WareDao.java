/*
 * Keeps the player's warehouse stock in the ware table. update loads the current row with
 * loadOneByOid, changes its count for one use or one purchase, and writes count, gender and
 * position back. loadWareData lists the items of a type that still have stock.
 */
package com.alnenex.FishGame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class WareDao extends DBHelper {

	public static final String TAG = "WareDao";

	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String PRICE = "price";
	public static final String DESCRIPTION = "description";
	public static final String ID = "id";
	public static final String CATE = "cate";
	public static final String OID = "oid";
	public static final String COUNT = "count";
	public static final String GENDER = "gender";
	public static final String POSITION = "position";

	public WareDao(Context context) {
		super(context);
	}

	/**
	 * 查询仓库中oid的物品
	 */
	public HashMap<String, String> loadOneByOid(String oid){
		ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
		Cursor c = db.query("ware", null, OID+"=?", new String[]{oid}, null, null, null);
		rst = wrapDatas(c);
		c.close();
		return rst.size()>0?rst.get(0):null;
	}
	
	/**
	 * 在更新仓库时， 保证图标至多可持有100个
	 * return:
	 * -1: 购买后数量将达到100个，未更新
	 * -2: 物品不存在，或使用时数量不足
	 * 其他: 更新的行数
	 */
	public int update(HashMap<String, String> data, String oid, boolean used){
		final int result=-1, result2=-2;
		
		// A missing row returns -2 before data is read. Otherwise data is read in both branches
		// for gender and position, so it must not be null even when used is true.
		HashMap<String, String> product = loadOneByOid(oid);
		if (product==null)
			return result2;
		
		int count = Integer.parseInt(product.get(COUNT));
		if (used){	//使用
			if (count<=0)	//其实这种情况不应该出现
				return result2;
			count--;
		}
		else{	//购买
			// The sum must stay below 100, so 99 is the most that can be stored: with 95 in stock,
			// buying 4 stores 99, but buying 5 reaches 100 and returns -1 without writing.
			if (Integer.parseInt(data.get(COUNT))+count>=100)	//不能超过100个
				return result;
			count+=Integer.parseInt(data.get(COUNT));	// 正常购买
		}
		ContentValues cv = new ContentValues();
		cv.put(COUNT, count+"");
		cv.put(GENDER, data.get(GENDER));
		cv.put(POSITION, data.get(POSITION));
		// Returns the number of rows updated, normally 1 since the row was just found.
		return db.update("ware", cv, OID+"=?", new String[]{oid});
	}
	
	/**
	 * 加载仓库物品
	 */
	public ArrayList<HashMap<String, String>> loadWareData(String type) {
		ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
		// Rows whose count is 0 are left out, so used-up items drop out of the list.
		Cursor c = db.query("ware", null, TYPE + "=? and count != 0",
				new String[] { type }, null, null, "position ASC");
		rst = wrapDatas(c);
		c.close();
		return rst;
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
