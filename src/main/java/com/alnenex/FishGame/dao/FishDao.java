/*
 * Reads and writes rows of the "fish" table through the inherited db handle. insertFish creates a
 * fish with fixed starting growth, love and disease fields, and several methods update single
 * fields keyed by oid, while reads return rows as column-name-to-string maps via parseCursor.
 * insertFish takes jewelspeed from GameView's static reward tables, so fishData and rewardTable
 * must be filled before it is called. Love state lives in lovevalue, loverid, loverfriendid and
 * invitation: setLoverInfo, updateLoveRequest and resetInvitations write these fields, and
 * hasFishReadyForLove reads them.
 */
package com.alnenex.FishGame.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.GameView;

import java.util.ArrayList;
import java.util.HashMap;

public class FishDao extends DBHelper {

	/**
	 * 通过构造函数，获得数据库
	 */
	public FishDao(Context ctx) {
		super(ctx);
	}

	/**
	 * The message is stored in the loveid column, lovevalue becomes "1" and invitation is reset to
	 * "-1" on the row whose oid equals fishId; the result is the number of rows updated, 0 when no
	 * row matches.
	 */
	public int setLoverInfo(String fishId, String message, String loverId, String loverFriendId) {

		ContentValues cv = new ContentValues();
		cv.put("loverid", loverId);
		cv.put("loverfriendid", loverFriendId);
		cv.put("loveid", message);
		cv.put("lovevalue", "1");
		cv.put("invitation", "-1");
		return db.update("fish", cv, "oid=?", new String[] { fishId });
	}

	/**
	 * The map's "cate" becomes fishtype and its "fid" becomes oid. A missing or non-numeric cate
	 * makes Integer.parseInt throw before anything is inserted. Returns the row id from db.insert,
	 * or -1 if the insert fails.
	 */
	public long insertFish(HashMap<String, String> fish) {
		ContentValues cv = new ContentValues();
		cv.put("fishtype", fish.get("cate"));
		cv.put("oid", fish.get("fid"));
		cv.put("createtime", System.currentTimeMillis());
		cv.put("growstage", 0);
		cv.put("name", fish.get("name"));
		cv.put("fulllevel", 80);
		cv.put("gender", fish.get("gender"));
		cv.put("growlevel", 0);
		cv.put("growspeed", 60000);
		cv.put("hungerspeed", 900000);
		int catetory = Integer.parseInt(fish.get("cate"));
		// Categories above 100 are offset by 100 before lookup, so 101 maps to rewardTable[0] just
		// as 1 does.
		if (catetory > 100) {
			// Categories within fishData.length index rewardTable (1-based); the next ones index
			// extraRewardTable from 0. With 10 fish types, cate 11 reads extraRewardTable[0] and cate
			// 111 does too.
			if ((catetory - 100) < GameView.fishData.length + 1) {
				cv.put("jewelspeed", GameView.rewardTable[catetory - 101][3]);
			} else {
				// When extraRewardTable is null or too short, jewelspeed falls back to 5. For
				// example, with 10 fish types and an extraRewardTable of length 2, cate 13 gives
				// index 2, fails the length check and gets 5.
				if (GameView.extraRewardTable != null && GameView.extraRewardTable.length > ((catetory) - (GameView.fishData.length + 1 + 100))) {
					cv.put("jewelspeed", GameView.extraRewardTable[(catetory) - (GameView.fishData.length + 1 + 100)][3]);
				} else {
					cv.put("jewelspeed", 5);
				}
			}
		} else {
			// Without the offset, cate 1 through fishData.length reads rewardTable[cate - 1], and
			// column 3 of that row supplies the jewel speed.
			if (catetory < GameView.fishData.length + 1) {
				cv.put("jewelspeed", GameView.rewardTable[catetory - 1][3]);
			} else {
				if (GameView.extraRewardTable != null && GameView.extraRewardTable.length > ((catetory) - (GameView.fishData.length + 1))) {
					cv.put("jewelspeed", GameView.extraRewardTable[(catetory) - (GameView.fishData.length + 1)][3]);
				} else {
					cv.put("jewelspeed", 5);
				}
			}
		}
		cv.put("lovevalue", 0);
		// A loverid of -1 keeps a new fish out of hasFishReadyForLove, which requires loverid !=
		// -1.
		cv.put("loverid", -1);
		cv.put("loverfriendid", -1);
		cv.put("angry", 0);
		cv.put("loveid", -1);
		cv.put("day", -1);
		cv.put("hour", -1);
		cv.put("lastangry", "0");
		cv.put("lastaction", "0");
		cv.put("producejewel", "0");
		cv.put("lovenum", 0);
		cv.put("lovername", "");
		cv.put("loverowername", "");
		cv.put("loverson", "");
		cv.put("invitation", "-1");
		cv.put("lastdisease", "-1");
		cv.put("disease", "0");
		cv.put("lastaddlove", "0");
		cv.put("luck", "0");
		return db.insert("fish", null, cv);
	}

	/**
	 * 查询鱼列表（最多7条）
	 */
	public ArrayList<HashMap<String, String>> createTables() {
		// The limit "7" caps the result, and with no ORDER BY the database decides which seven
		// come back when more exist; an empty table gives an empty list.
		ArrayList<HashMap<String, String>> fishs = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.query("fish", null, null, null, null, null, null, "7");
		fishs = parseCursor(cursor);
		cursor.close();
		return fishs;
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
	 * Only reads the table: returns the first row whose oid matches, or null when there is none.
	 */
	public HashMap<String, String> dropTable(String fishOid) {
		ArrayList<HashMap<String, String>> wares = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.query("fish", null, "oid=?", new String[] { fishOid }, null, null, null);
		wares = parseCursor(cursor);
		cursor.close();
		if (wares != null && wares.size() >= 1) {
			return wares.get(0);
		} else {
			return null;
		}
	}

	/**
	 * update fish name
	 * @param fish
	 */
	public int updateFishName(HashMap<String, String> fish) {
		// Only the name column changes; the row is found by the map's "oid" entry, and the return
		// value is the count of rows updated.
		ContentValues cv = new ContentValues();
		cv.put("name", fish.get("name"));
		return db.update("fish", cv, "oid=?", new String[] { fish.get("oid") });
	}

	/**
	 * 检查是否有成熟的宠物可以配种
	 */
	public boolean hasFishReadyForLove() {
		ArrayList<HashMap<String, String>> fishs = new ArrayList<HashMap<String, String>>();
		// A row counts when growstage is 3, lovevalue is 0 and a lover is set; one such row is
		// enough to return true.
		Cursor cursor = db.query("fish", null, "growstage=3 and lovevalue=0 and loverid!=-1", null, null, null, null);
		fishs = parseCursor(cursor);
		cursor.close();
		if (fishs != null && fishs.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * lovevalue is reset to "0", which is one of the conditions hasFishReadyForLove checks,
	 * whereas setLoverInfo writes "1".
	 */
	public int updateLoveRequest(HashMap<String, String> fish) {
		ContentValues cv = new ContentValues();
		Log.e("onLoveInvited", "update request info " + fish.toString());
		cv.put("loverid", fish.get("loverid"));
		cv.put("loverfriendid", fish.get("loverfriendid"));
		cv.put("lovevalue", "0");
		return db.update("fish", cv, "oid=?", new String[] { fish.get("oid") });
	}

	public void resetInvitations() {
		ContentValues cv = new ContentValues();
		cv.put("invitation", "-1");
		// A null where clause makes this update every row in the fish table.
		db.update("fish", cv, null, null);
	}
}
