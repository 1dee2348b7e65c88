/*
 * Stores and reads rows of the ucmessage table and counts unread items. saveMessage keys rows on
 * mid and refuses duplicates, and getMessagesByCate returns one category newest first. markRead,
 * isUnread and getUnreadCounts share one convention: isnew 0 means unread and 1 means read. Most
 * methods close the inherited db handle before returning.
 */
package com.alnenex.uc.dao;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.UcMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends DBHelper {
	public MessageDao(Context ctx) {
		super(ctx);
	}

	/**
	 * Builds a UcMessage from every row of the category, ordered by the datetime column
	 * descending. No rows gives null rather than an empty list, and query errors are not caught
	 * here.
	 */
	public List getMessagesByCate(int cate) {
		Cursor cursor = db.rawQuery(
				"select * from ucmessage where  cate=? order by datetime desc",
				new String[] { new Integer(cate).toString() });
		List list = new ArrayList();
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			cursor.close();
			db.close();
			return null;
		}
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			int mid = cursor.getInt(cursor.getColumnIndex("mid"));
			int pid = cursor.getInt(cursor.getColumnIndex("pid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String datetime = cursor
					.getString(cursor.getColumnIndex("datetime"));
			int fromid = cursor.getInt(cursor.getColumnIndex("fromid"));
			int toid = cursor.getInt(cursor.getColumnIndex("toid"));
			int cate1 = cursor.getInt(cursor.getColumnIndex("cate"));
			String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			int isnew = cursor.getInt(cursor.getColumnIndex("isnew"));
			int isme = cursor.getInt(cursor.getColumnIndex("isme"));

			UcMessage message = new UcMessage(_id, mid, pid, title, content,
					datetime, fromid, toid, cate1, isnew, avatar, isme);
			list.add(message);
		}

		cursor.close();
		db.close();
		return list;
	}

	public void createTables() {
		// Deletes every row of ucmessage.
		db.execSQL("delete from ucmessage");
		db.close();
	}

	/**
	 * Returns false without inserting when a row with the same mid exists, so saving one mid twice
	 * adds one row. The avatar, isnew and isme columns are filled from getExtra, getFlag and
	 * getState.
	 */
	public boolean saveMessage(UcMessage message) {
		Cursor c = null;
		try {
			c = db.rawQuery("select * from ucmessage where  mid=?",
					new String[] { new Integer(message.getMid()).toString() });

			if ((c != null) && (c.getCount() > 0)) {
				AppUtils.logInfo("db", "this req is exist");
				return false;
			}
			db.execSQL(
					"insert into ucmessage(mid,pid,title,cate,content,datetime,fromid,toid,avatar,isnew,isme) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { message.getMid(), message.getPid(),
							message.getTitle(), message.getCate(),
							message.getContent(), message.getDatetime(),
							message.getFromId(), message.getToId(),
							message.getExtra(), message.getFlag(),
							message.getState() });
			AppUtils.logInfo("Friend", "this req is success");
			return true;
		} catch (Exception e) {
			AppUtils.logInfo("db", "ucmessage error!!!!");
			return false;
		} finally {
			if (c != null)
				c.close();
			db.close();
		}

	}

	/**
	 * Matches on the local _id, not on mid. True only means the statement ran, even if no row
	 * matched.
	 */
	public boolean markRead(int _id) {
		try {
			db.execSQL("update ucmessage set isnew=1 where _id=?",
					new Object[] { _id });
			return true;
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return false;
	}

	// Unread counts: system messages, user messages, friend requests
	public int[] getUnreadCounts() {
		Cursor cursor = null;
		// The counters start at 0 so the catch can return whatever was counted before a failure.
		// For example, if the friendreq query throws, the result is {sys, user, 0}.
		int sysnum = 0;
		int anum = 0;
		int fnum = 0;
		try {
			// Each count is the row count of a full select, not a SELECT COUNT. Unread rows with
			// cate 0 or 7 count as system messages, and those with cate 6 as user messages.
			cursor = db.rawQuery(
					"select * from ucmessage where isnew=0 and (cate=0 or cate=7)",
					null);

			if ((cursor != null) && (cursor.getCount() > 0)) {
				sysnum = cursor.getCount();
				AppUtils.logInfo("db", "sys" + sysnum);
			} else {
				sysnum = 0;
			}
			// Each cursor is closed before the variable is reused, because the finally block
			// closes only the last one.
			if (cursor != null)
				cursor.close();
			cursor = db.rawQuery(
					"select * from ucmessage where isnew=0 and cate=6", null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				anum = cursor.getCount();
				AppUtils.logInfo("db", "user" + anum);
			} else {
				anum = 0;
			}
			if (cursor != null)
				cursor.close();
			cursor = db.rawQuery(
					"select * from friendreq where isnew=0", null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				fnum = cursor.getCount();
				AppUtils.logInfo("db", "req" + anum);
			} else {
				fnum = 0;
			}
			int[] counts = { sysnum, anum, fnum };
			return counts;
		} catch (Exception e) {
			AppUtils.logInfo("db", "error" + e.getMessage());
			int[] partialCounts = { sysnum, anum, fnum };
			return partialCounts;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}

	}

	/**
	 * True only when a row with this mid exists and its isnew is below 1. A missing row counts as
	 * read.
	 */
	public boolean isUnread(int mid) {
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select isnew from ucmessage where mid=?",
					new String[] { new Integer(mid).toString() });

			if ((cursor == null) || (cursor.getCount() <= 0)
					|| (!cursor.moveToNext())) {
				return false;
			}
			int isnew = cursor.getInt(cursor.getColumnIndex("isnew"));
			if (isnew < 1) {
				return true;
			}
			return false;
		} catch (Exception e) {
			cursor.close();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * Removes every row sharing this mid. Errors propagate to the caller.
	 */
	public void deleteMessagesByMid(int mid) {
		db.execSQL("delete from ucmessage where mid=?",
				new Object[] { Integer.valueOf(mid) });
		db.close();
	}
}
