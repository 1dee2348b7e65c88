/*
 * Keeps fish love and invitation state in the fish and friendfish tables: comma-separated id lists
 * in loverid, invitation and loverfriendid, where "-1" stands for an empty list, a lovevalue these
 * methods set to 0 or 1, and a growstage filter of 3. Query methods turn cursors into lists of
 * column-to-string maps through parseCursor. addInvitation appends ids to the lists, updateLove
 * either records an accepted pairing in one transaction or removes one entry from the lists, and
 * the smaller methods mark, reset or delete friendfish rows.
 */
package com.alnenex.FishGame.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LoveDao extends DBHelper {

	public LoveDao(Context context) {
		super(context);
	}

	/**
	 * Only reads: selects fish rows at growstage 3 whose lovevalue is neither 0 nor -1, with
	 * loverid not -1 and loveid not 0, and pairs each with the friendfish row whose oid equals its
	 * loverid.
	 */
	public ArrayList createTables() {
		String[] arr = null;
		Cursor cursor = db.query("fish", arr,
				"growstage =3 and lovevalue !=0 and lovevalue != -1 and loverid != -1 and loveid != 0",
				null, null, null, null);
		ArrayList arrayList = this.parseCursor(cursor);
		ArrayList result = new ArrayList();
		cursor.close();
		for (Iterator iter = arrayList.iterator(); iter.hasNext();) {
			HashMap map = (HashMap) iter.next();
			// loverid is passed whole as one oid; dropTable returns the first friendfish row with
			// that oid or null.
			HashMap map_ = this.dropTable((String) map.get("loverid"));

			// Both rows are added together, so each even index holds a fish and the next index its
			// partner; a fish whose partner row is missing is left out entirely, e.g. three fish
			// with one partner missing give a list of four.
			if (map != null && map_ != null) {
				result.add(map);
				result.add(map_);
			}
		}
		return result;
	}

	@Override
	public ArrayList parseCursor(Cursor cursor) {
		ArrayList arrayList = new ArrayList();
		// An empty cursor yields an empty list, never null, so callers can check size without a
		// null test.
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
	 * Excludes a friend fish whose loverid list holds any given id as a whole entry. Returns null
	 * rather than an empty list when nothing matches.
	 */
	public ArrayList findFreeFriendFish(String ownerid, ArrayList loverids) {
		String sql = "";
		// the patterns are bound as parameters after ownerid
		ArrayList<String> args = new ArrayList<String>();
		// ownerid goes first because its ? comes before the pattern placeholders in the selection.
		args.add(ownerid);
		for (String fid : (ArrayList<String>) loverids) {
			Log.e("LoveDao", "fid="+fid);
			// Wrapping loverid in commas lets "%,id,%" match an id as a whole entry only: loverid
			// "12,5" becomes ",12,5," which matches "%,5,%" but not "%,1,%".
			sql += " and ',' || loverid || ',' not like ?";
			args.add("%," + fid + ",%");
		}
		Log.e("LoveDao", "filter="+sql);
		// With an empty loverids list only the growstage, lovevalue and owner filter remains.
		// Every element of loverids is cast to String.
		Cursor cursor = db.query("friendfish", null,
				"growstage=3 and lovevalue==0 and ownerid=? " + sql,
				args.toArray(new String[args.size()]), null, null, null);

		ArrayList result = this.parseCursor(cursor);
		cursor.close();
		if (result == null || result.size() < 1) {
			return null;
		}
		return result;
	}

	/**
	 * Returns the first friendfish row with this oid under any owner, or null; when several owners
	 * share the oid, which row comes first is not fixed by the query.
	 */
	public HashMap dropTable(String id) {
		Cursor cursor = db.query("friendfish", null, "oid=?",
				new String[] { id }, null, null, null);
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();

		if (arrayList.size() < 1)
			return null;
		return (HashMap) arrayList.get(0);
	}

	/**
	 * One friendfish row by owner and oid, or null when absent.
	 */
	public HashMap getFriendFishByOwner(String ownerid, String fid) {
		Cursor cursor = db.query("friendfish", null,
				"ownerid=? and oid=?", new String[] { ownerid, fid },
				null, null, null);
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();

		if (arrayList.size() < 1)
			return null;
		return (HashMap) arrayList.get(0);
	}

	/**
	 * Records that myfish invites the friend fish: myfish's oid is appended to the friend fish's
	 * loverid list and ownerid to myfish's invitation list. Returns false with nothing written
	 * when the friend fish is missing or either list already holds the id; otherwise both rows are
	 * updated, one after the other without a transaction, and the friend fish's lovevalue is set
	 * to 0.
	 */
	public boolean addInvitation(HashMap myfish, String ownerid,
			String friendFishId) {
		HashMap friendfish = this.findFriendFishByOwner(ownerid,
				friendFishId);
		String myfish_oid = (String) myfish.get("oid");
		if (friendfish == null || friendfish.size() <= 0) {
			return false;
		}
		String friendfish_loverid = (String) friendfish.get("loverid");
		// "-1" is replaced outright, so loverid "-1" with oid 7 becomes "7", and "3" becomes
		// "3,7"; the comma wrapping keeps "3,17" from counting as holding 7.
		if ("-1".equals(friendfish_loverid)) {
			friendfish_loverid = myfish_oid;
		} else if (("," + friendfish_loverid + ",").contains("," + myfish_oid + ",")) {
			return false;
		} else {
			friendfish_loverid += "," + myfish_oid;
		}

		ContentValues value = new ContentValues();
		
		// The invitation list is read from the caller's myfish map, not from the database, and
		// gets ownerid by the same "-1", duplicate and append rules.
		String myfish_invitation = (String) myfish.get("invitation");
		if ("-1".equals(myfish_invitation)) {
			myfish_invitation = ownerid;
		} else if (("," + myfish_invitation + ",").contains("," + ownerid + ",")) {
			return false;
		} else {
			myfish_invitation += "," + ownerid;
		}
		value.put("invitation", myfish_invitation);
		db.update("fish", value, "oid=?", new String[] { myfish_oid });

		// Reusing the ContentValues needs this clear, or the fish's invitation value would also be
		// written into the friendfish row.
		value.clear();
		value.put("loverid", friendfish_loverid);
		value.put("lovevalue", "0");
		db.update("friendfish", value, "oid=? and ownerid=?",
				new String[] { friendFishId, ownerid });
		return true;
	}

	/**
	 * With agree, one transaction sets lovevalue 1 on the friendfish row (owner friendid, oid
	 * myfishId) and writes the partner id, lovevalue 1, loverfriendid friendid, loveid myfishName
	 * and an invitation of "-1" to the fish row with myfish's oid. If any step throws, false is
	 * returned after endTransaction rolls back, since setTransactionSuccessful was not reached.
	 */
	public boolean updateLove(HashMap myfish, String friendid,
			String friendFishId, String myfishId, String myfishName,
			boolean agree) {

		if (agree) {

			db.beginTransaction();
			try {
				// Note that the friendfish row updated here is looked up by myfishId and its owner.
				this.markLoveAccepted(friendid, myfishId);
				
						
				ContentValues value = new ContentValues();
				value.clear();
				value = new ContentValues();
				value.put("loverid", myfishId);
				value.put("lovevalue", "1");
				value.put("loverfriendid", friendid);
				value.put("loveid", myfishName);
				value.put("invitation", "-1");
				db.update("fish", value, "oid=?",
						new String[] { (String) myfish.get("oid") });

				db.setTransactionSuccessful();
				
			} catch (Exception e) {
				Log.e("LoveDao", "error in DBHelper::receiveRequest " + e.getMessage());
				return false;
			} finally {
				
				db.endTransaction();
				
			}
			return true;

		} else {
			// Rejection removes the whole entry myfishId from the comma list: the whole value, an
			// "id," entry, or a trailing ",id". loverfriendid entries have the form
			// friendid_friendFishId and are removed the same way.
			ContentValues values = new ContentValues();
			values.put("lovevalue", "0");

			String myloverid = (String) myfish.get("loverid");
			String myloverfriendid = (String) myfish.get("loverfriendid");
			// A list holding only myfishId goes back to "-1", and loverfriendid is reset with it
			// without checking its content.
			if (myloverid.equals(myfishId)) {
				myloverid = "-1";
				myloverfriendid = "-1";
			} else if (("," + myloverid).contains("," + myfishId + ",")) {
				myloverid = ("," + myloverid).replace("," + myfishId + ",", ",").substring(1);

				// loverfriendid loses its friendid_friendFishId entry by the same three rules as
				// loverid: whole value, leading or middle entry, or last entry.
				if (myloverfriendid.equals(friendid + "_" + friendFishId)) {
					myloverfriendid = "-1";
				} else if (("," + myloverfriendid).contains("," + friendid + "_"
						+ friendFishId + ",")) {
					myloverfriendid = ("," + myloverfriendid).replace("," + friendid
							+ "_" + friendFishId + ",", ",").substring(1);
				} else if (myloverfriendid.endsWith("," + friendid + "_"
						+ friendFishId)) {
					myloverfriendid = myloverfriendid.substring(0, myloverfriendid.length()
							- (friendid + "_" + friendFishId).length() - 1);
				}

			} else if (myloverid.endsWith("," + myfishId)) {
				// Last entry: "3,5" with id 5 keeps 3 - 1 - 1 = 1 character, giving "3".
				myloverid = myloverid.substring(0, myloverid.length() - myfishId.length() - 1);

				if (myloverfriendid.equals(friendid + "_" + friendFishId)) {
					myloverfriendid = "-1";
				} else if (("," + myloverfriendid).contains("," + friendid + "_"
						+ friendFishId + ",")) {
					myloverfriendid = ("," + myloverfriendid).replace("," + friendid
							+ "_" + friendFishId + ",", ",").substring(1);
				} else if (myloverfriendid.endsWith("," + friendid + "_"
						+ friendFishId)) {
					myloverfriendid = myloverfriendid.substring(0, myloverfriendid.length()
							- (friendid + "_" + friendFishId).length() - 1);
				}
			}

			// When myfishId is in none of the checked positions both lists are written back
			// unchanged, yet the row still gets lovevalue 0; this branch always returns true.
			values.put("loverid", myloverid);
			values.put("loverfriendid", myloverfriendid);
			Log.e("LoveDao", "defuse myFish=" + myfish);
			db.update("fish", values, "oid=?",
					new String[] { (String) myfish.get("oid") });
		}
		return true;
	}

	/**
	 * A null id reads rows at growstage 3 with lovevalue 0 from fish; any other id reads those
	 * rows from friendfish for that owner. In SQLite lovevalue=0 and lovevalue==0 are the same
	 * test.
	 */
	public ArrayList getAvailableLoveFish(String id) {

		Cursor cursor;
		if (id == null) {
			cursor = db.query("fish", null,
					"growstage=3 and lovevalue=0", null, null, null,
					null);
		} else {
			cursor = db.query("friendfish", null,
					"growstage=3 and lovevalue==0 and ownerid=?",
					new String[] { id }, null, null, null);
		}
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();
		return arrayList;
	}

	/**
	 * Same query as getFriendFishByOwner; addInvitation uses this one.
	 */
	public HashMap findFriendFishByOwner(String ownerid, String friendFishId) {
		Cursor cursor = db.query("friendfish", null,
				"ownerid=? and oid=?", new String[] { ownerid,
						friendFishId }, null, null, null);
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();
		if (arrayList.size() < 1)
			return null;
		return (HashMap) arrayList.get(0);
	}

	/**
	 * Sets loverid to "-1" on every friendfish row of every owner whose lovevalue is not 1,
	 * dropping ids appended by addInvitation except on rows marked accepted; rows with a NULL
	 * lovevalue do not match != 1 and keep their loverid.
	 */
	public void resetLoverIds() {
		ContentValues values = new ContentValues();
		values.put("loverid", "-1");
		db.update("friendfish", values, "lovevalue!=1", null);
	}

	/**
	 * The own grown, free fish whose invitation list does not hold the friend's id as a whole entry.
	 */
	public ArrayList getFishNotInvitedBy(String friendFishId) {

		// The argument is matched against invitation, which addInvitation fills with owner ids;
		// invitation "4,9" becomes ",4,9," and excludes 9 but not 94.
		Cursor cursor = db
				.query("fish",
						null,
						"growstage=3 and lovevalue=0 and ',' || invitation || ',' not like ?",
						new String[] { "%," + friendFishId + ",%" }, null, null,
						null);
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();
		return arrayList;
	}

	public ArrayList getFishWithLovers() {
		// Rows at growstage 3 with lovevalue 0 whose loverid is not -1.
		Cursor cursor = db.query("fish", null,
				"growstage=3 and lovevalue=0 and loverid!=-1",
				null, null, null, null);
		ArrayList arrayList = this.parseCursor(cursor);
		cursor.close();
		return arrayList;
	}

	/**
	 * A friend fish is named by its owner and its id: another owner's fish may have the same id.
	 */
	public void markLoveAccepted(String ownerid, String id) {
		// Only lovevalue changes; loverid and the other columns of the row stay as they are.
		ContentValues value = new ContentValues();
		value.put("lovevalue", "1");

		db.update("friendfish", value, "oid=? and ownerid=?", new String[] { id, ownerid });
	}

	/**
	 * Deletes only the row matching both oid and owner; with no match nothing is deleted.
	 */
	public void deleteFriendFish(String ownerid, String id) {
		db.delete("friendfish", "oid=? and ownerid=?", new String[] { id, ownerid });
	}
}
