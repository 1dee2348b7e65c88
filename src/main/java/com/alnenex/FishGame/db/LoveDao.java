/*
 * Reads and updates the fish, friendfish and friendinfo tables through the inherited db to pair
 * the player's fish with friends' fish. A proposal from sendRequest appends a love id to the
 * friend fish's loverid list and a friend oid to my fish's invitation list. receiveRequest then
 * either marks both sides in love inside one transaction or strips the entry from my fish's comma
 * lists. Rows come back from wrapDatas as maps of column name to string, keyed by the constants
 * below, and loadFishesInLove joins my rows with the in-memory GameView.frFishList rather than a
 * table.
 */
package com.alnenex.FishGame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.GameView;

import java.util.ArrayList;
import java.util.HashMap;

public class LoveDao extends DBHelper {

	public static final String TAG = "LoveDao";

	/**
	 * Column names of the fish and friendfish tables, also used as keys into the row maps built by
	 * wrapDatas.
	 */
	public static final String OID = "oid";
	public static final String LOVE_VALUE = "lovevalue";
	public static final String FULL_LEVEL = "fulllevel";
	public static final String CREATE_TIME = "createtime";
	public static final String FISH_TYPE = "fishtype";
	public static final String GROW_SPEED = "growspeed";
	public static final String GROW_LEVEL = "growlevel";
	public static final String ID = "id";
	public static final String LOVER_ID = "loverid";
	public static final String HUNGER_SPEED = "hungerspeed";
	public static final String GENDER = "gender";
	public static final String GROW_STAGE = "growstage";
	public static final String JEWEL_SPEED = "jewelspeed";
	public static final String OWNER_ID = "ownerid";
	public static final String ANGRY = "angry";
	public static final String NAME = "name";

	public LoveDao(Context context) {
		super(context);
	}

	/**
	 * 加载有关系的鱼
	 */
	public ArrayList<HashMap<String, String>> loadFishesInLove() {
		// Selects my fish with growstage 1 whose lovevalue is neither 0 nor -1 and whose loverid
		// is not -1; each lover is then looked up separately.
		Cursor c = db.query("fish", null, GROW_STAGE
				+ " =1 and lovevalue !=0 and lovevalue != -1" + " and "
				+ LOVER_ID + " != -1 and loveid != 0", null, null, null, null);

		ArrayList<HashMap<String, String>> list = wrapDatas(c);
		c.close();

		ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
		System.out.println("list size isssssssssssss " + list.size());
		// The result is flat: each kept pair adds my fish and then its lover, so entries 2k and
		// 2k+1 belong together. A fish whose lover is not in GameView.frFishList is dropped.
		for (HashMap<String, String> fish : list) {
			String fishOid = fish.get(LOVER_ID);
			HashMap<String, String> frFish = loadFriendFishByOid(fishOid);
			if (fish != null && frFish != null) {
				System.out.println("frFish not nullllllllllllllllllllllllll");
				rst.add(fish);
				rst.add(frFish);
			}
		}

		return rst;
	}

	/**
	 * 加载好友鱼
	 */
	public HashMap<String, String> loadFriendFish(String frOid, String fishOid) {
		Cursor c = db.query("friendfish", null, "ownerid=? and oid=?",
				new String[] { frOid, fishOid }, null, null, null);
		ArrayList<HashMap<String, String>> list = wrapDatas(c);
		c.close();

		return list.size() < 1 ? null : list.get(0);
	}

	/**
	 * Searches the shared static GameView.frFishList, not the database, and returns the first
	 * entry whose oid equals fishOid, or null. Every entry must carry an oid value, since equals
	 * is called on it.
	 */
	public HashMap<String, String> loadFriendFishByOid(String fishOid) {
		HashMap<String, String> map = null;
		for (int i = 0; i < GameView.frFishList.size(); i++) {
			System.out.println("in for xunhuan i = " + i + "/ fishOid is "
					+ fishOid);
			System.out.println("fishOid in list is "
					+ GameView.frFishList.get(i).get(OID));
			if (GameView.frFishList.get(i).get(OID).equals(fishOid)) {
				System.out.println("has find hashMap");
				map = GameView.frFishList.get(i);
				break;
			}
		}
		return map;
	}

	/**
	 * 加载好友单个鱼
	 */
	public HashMap<String, String> loadFriendSingleFish(String frOid,
			String fishOid) {
		Cursor c = db.query("friendfish", null, "ownerid=? and oid=?",
				new String[] { frOid, fishOid }, null, null, null);
		ArrayList<HashMap<String, String>> list = wrapDatas(c);
		c.close();

		return list.size() < 1 ? null : list.get(0);
	}

	/**
	 * 清除邀请信息
	 */
	public void resetInvitation() {
		// Sets loverid to -1 on every friendfish row whose lovevalue is not 1, so pending
		// invitations are cleared while accepted pairs keep their lover.
		ContentValues cv = new ContentValues();
		cv.put(LOVER_ID, "-1");
		db.update("friendfish", cv, "lovevalue!=1", null);
	}

	/**
	 * 加载收到的鱼
	 */
	public ArrayList<HashMap<String, String>> loadReceiveFishes() {
		ArrayList<HashMap<String, String>> rst;
		Cursor cur = db.query("fish", null, "growstage=3 and lovevalue=0 and loverid!=-1", null,
				null, null, null);
		rst = wrapDatas(cur);
		cur.close();

		return rst;
	}

	/**
	 * 加载自己或好友的单身鱼
	 */
	public ArrayList<HashMap<String, String>> loadSingleFishes(String ownerid) {
		ArrayList<HashMap<String, String>> rst;
		Cursor cur;
		// A null ownerid reads my own fish table; any other value reads that friend's rows from
		// friendfish.
		if (ownerid == null)
			cur = db.query("fish", null, "growstage=1 and lovevalue=0",
					null, null, null, null);
		else
			cur = db.query("friendfish", null,
					"growstage=1 and lovevalue==0 and ownerid=?",
					new String[] { ownerid }, null, null, null);
		rst = wrapDatas(cur);
		cur.close();
		return rst;
	}

	public ArrayList<HashMap<String, String>> loadMySingleFishes(String frId) {
		ArrayList<HashMap<String, String>> rst;
		Cursor cur;
		cur = db.query("fish", null, "growstage=1 and lovevalue=0 ", null, null, null,
				null);
		System.out.println("cursor size is " + cur.getCount());
		rst = wrapDatas(cur);
		cur.close();
		return rst;
	}

	public ArrayList<HashMap<String, String>> loadFriendLonelyFishes(
			String ownerid, ArrayList<String> myFishIds) {
		// Each of my fish ids adds one clause that drops friend fish whose loverid text contains
		// it. Example: ids 4 and 9 add two "loverid not like ?" clauses, with arguments owner, %4%
		// and %9%. An empty list leaves only the owner filter.
		String filter = "";
		// 鱼的id作为参数绑定，避免拼接进SQL
		ArrayList<String> args = new ArrayList<String>();
		args.add(ownerid);
		for (String fid : myFishIds) {
			Log.e(TAG, "fid=" + fid);
			filter += " and loverid not like ?";
			args.add("%" + fid + "%");
		}
		Log.e(TAG, "filter=" + filter);
		ArrayList<HashMap<String, String>> rst;
		Cursor cur = db.query("friendfish", null,
				"growstage=1 and lovevalue==0 and ownerid=? " + filter,
				args.toArray(new String[args.size()]), null, null, null);
		rst = wrapDatas(cur);
		cur.close();

		// Returns null rather than an empty list when nothing matches, so callers must check for
		// null.
		if (rst == null || rst.size() < 1)
			return null;
		return rst;
	}

	/**
	 * 发送配对邀请
	 */
	public boolean sendRequest(HashMap<String, String> myFish, String frOid,
			String frFishId, int loveid) {
		boolean rst = false;
		// The friend row's name is read whenever the fish is found, so frOid must then also exist
		// in friendinfo.
		HashMap<String, String> frFish = loadFriendSingleFish(frOid, frFishId);
		HashMap<String, String> friend = loadFriend(frOid);
		String myFid = myFish.get(OID);
		if (frFish != null && frFish.size() > 0) {
			String loverid = frFish.get(LOVER_ID);
			final String loverName = frFish.get(NAME);
			final String loverOwner = friend.get(NAME);
			System.out.println("lovername is !! " + loverName);
			System.out.println("loverOwner is !! " + loverOwner);
			// The friend fish's loverid is a comma list of love ids: -1 with loveid 5 gives 5,
			// then 5 with loveid 8 gives 5,8. If the text already contains my fish's oid, nothing
			// is written and false is returned.
			if ("-1".equals(loverid))
				loverid = (loveid + "");
			else if (loverid.contains(myFid))
				return false;
			else {
				loverid = loverid + "," + loveid;

			}

			ContentValues cv = new ContentValues();
			String invite_list = myFish.get("invitation");
			// My fish's invitation list holds friend oids the same way: -1 with frOid 17 gives 17,
			// then 17 with frOid 42 gives 17,42. A friend who is already listed ends the call
			// before either update.
			if ("-1".equals(invite_list))
				invite_list = frOid;
			else if (invite_list.contains(frOid))
				return false;
			else
				invite_list += ("," + frOid);
			cv.put("invitation", invite_list);
			cv.put("lovername", loverName);
			cv.put("loverowername", loverOwner);
			// The two updates run outside a transaction. My fish gets the invitation list and the
			// lover and owner names, then the friend fish gets the new loverid and lovevalue 0.
			db.update("fish", cv, "oid=?", new String[] { myFid });
			cv.clear();
			cv.put(LOVER_ID, loverid);
			cv.put(LOVE_VALUE, "0");
			db.update("friendfish", cv, "oid=? and ownerid=?", new String[] {
					frFishId, frOid });
			rst = true;
		}
		return rst;
	}

	private HashMap<String, String> loadFriend(String frOid) {
		Cursor c = db.query("friendinfo", null, "oid=?",
				new String[] { frOid }, null, null, null);
		ArrayList<HashMap<String, String>> list = wrapDatas(c);
		c.close();
		return list.size() < 1 ? null : list.get(0);
	}

	/**
	 * 处理配对请求（接受或拒绝）
	 */
	public boolean receiveRequest(HashMap<String, String> myFish, String frId,
			String mid, String frFishId, String loveId, boolean accept) {
		if (accept) {
			String lovevalue = "1";
			// If either update throws, setTransactionSuccessful is skipped, endTransaction in
			// finally rolls both updates back, and false is returned.
			db.beginTransaction();
			try {
				setFriendFishInLove(frId, frFishId);
				ContentValues cv = new ContentValues();
				cv.clear(); // 每次使用前先清除
				// After acceptance my fish holds only this lover: loverid is replaced by frFishId
				// and invitation is reset to -1.
				cv.put(LOVER_ID, frFishId);
				cv.put(LOVE_VALUE, lovevalue);
				cv.put("loverfriendid", frId);
				cv.put("loveid", loveId);
				cv.put("invitation", "-1");
				db.update("fish", cv, "oid=?",
						new String[] { myFish.get(OID) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, "error in DBHelper::receiveRequest " + e.getMessage());
				return false;
			} finally {
				db.endTransaction();
			}
		} else {
			ContentValues cv = new ContentValues();
			cv.put(LOVE_VALUE, "0");
			// Declining removes frFishId from my comma list of lover ids, and the matching
			// "frId_mid" entry from loverfriendid, whole entries only; a single entry becomes -1.
			// Example: "3,7" with frFishId 7 becomes "3", and "13,3" with frFishId 3 becomes "13".
			String lover_id = myFish.get(LOVER_ID);
			String frId_mid = myFish.get("loverfriendid");
			// loverfriendid holds frId_mid entries alongside the lover ids. A middle entry goes
			// through the replace: 3,7,9 with frFishId 7 reads ,3,7,9, becomes ,3,9 and then 3,9.
			// If frFishId is in none of the three positions, both lists are written back unchanged
			// and only lovevalue becomes 0.
			if (lover_id.equals(frFishId)) {
				lover_id = "-1";
				frId_mid = "-1";
			} else if (("," + lover_id).contains("," + frFishId + ",")) {
				lover_id = ("," + lover_id).replace("," + frFishId + ",", ",").substring(1);
				// The pair entry is removed by the same three cases as the lover id; when it
				// matches none of them, loverfriendid keeps its old text.
				if (frId_mid.equals(frId + "_" + mid))
					frId_mid = "-1";
				else if (("," + frId_mid).contains("," + frId + "_" + mid + ","))
					frId_mid = ("," + frId_mid).replace("," + frId + "_" + mid + ",", ",").substring(1);
				else if (frId_mid.endsWith("," + frId + "_" + mid))
					frId_mid = frId_mid.substring(0, frId_mid.length() - (frId + "_" + mid).length() - 1);
			} else if (lover_id.endsWith("," + frFishId)) {
				lover_id = lover_id.substring(0, lover_id.length() - frFishId.length() - 1);
				if (frId_mid.equals(frId + "_" + mid))
					frId_mid = "-1";
				else if (("," + frId_mid).contains("," + frId + "_" + mid + ","))
					frId_mid = ("," + frId_mid).replace("," + frId + "_" + mid + ",", ",").substring(1);
				else if (frId_mid.endsWith("," + frId + "_" + mid))
					frId_mid = frId_mid.substring(0, frId_mid.length() - (frId + "_" + mid).length() - 1);
			}
			cv.put(LOVER_ID, lover_id);
			cv.put("loverfriendid", frId_mid);
			Log.e(TAG, "defuse myFish=" + myFish);
			db.update("fish", cv, "oid=?",
					new String[] { myFish.get(OID) });
		}
		// Declining always returns true; only a failed acceptance returns false.
		return true;
	}

	/**
	 * 根据oid在friendfish表中将此鱼设为恋爱状态
	 */
	public void setFriendFishInLove(String frOid, String frFishId) {
		ContentValues cv = new ContentValues();
		cv.put(LOVE_VALUE, "1");
		// A friend fish is named by its owner and its id: another owner's fish may have the same id.
		db.update("friendfish", cv, "oid=? and ownerid=?", new String[] { frFishId, frOid });
	}

	public void deleteFriendFish(String frOid, String frFishId) {
		// frFishId binds to oid and frOid binds to ownerid, the reverse of the parameter order.
		db.delete("friendfish", "oid=? and ownerid=?", new String[] { frFishId, frOid });
	}

	/**
	 * Copies every row of the cursor into a map of column name to its getString value, so numbers
	 * come back as text and SQL nulls as null values. On an empty cursor, isAfterLast is already
	 * true and an empty list is returned; the caller still closes the cursor.
	 */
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

	/**
	 * Logs at error level under this class's tag.
	 */
	public static void debug(String msg) {
		Log.e(TAG, "msg: " + msg);
	}

}
