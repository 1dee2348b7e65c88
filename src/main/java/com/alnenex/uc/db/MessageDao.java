package com.alnenex.uc.db;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.db.DBHelper;
import com.alnenex.FishGame.net.StreamTool;
import com.alnenex.uc.UCMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends DBHelper {

	public MessageDao(Context context) {
		super(context);
	}

	public boolean save(UCMessage msg) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from ucmessage where  mid=?",
					new String[] { new Integer(msg.getMid()).toString() });
			if (cursor != null && cursor.getCount() > 0) {
				StreamTool.debug("db", "this req is exist");
				return false;
			}
			db.execSQL(
					"insert into ucmessage(mid,pid,title,cate,content,datetime,fromid,toid,avatar,isnew,isme) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { msg.getMid(), msg.getPid(), msg.getTitle(),
							msg.getCate(), msg.getContent(), msg.getDatetime(),
							msg.getFromid(), msg.getToid(), msg.getAvatar(),
							msg.getIsnew(), msg.getIsme() });
			StreamTool.debug("Friend", "this req is success");
			return true;
		} catch (Exception e) {
			StreamTool.debug("db", "ucmessage error!!!!");
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	public UCMessage findMid(int id) {
		int _id, mid, pid, cate, fromid, toid, isnew, isme;
		String title, content, datetime, avatar;
		Cursor cursor = db.rawQuery("select * from ucmessage where mid=?",
				new String[] { new Integer(id).toString() });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				mid = cursor.getInt(cursor.getColumnIndex("mid"));
				pid = cursor.getInt(cursor.getColumnIndex("pid"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				fromid = cursor.getInt(cursor.getColumnIndex("fromid"));
				toid = cursor.getInt(cursor.getColumnIndex("toid"));
				cate = cursor.getInt(cursor.getColumnIndex("cate"));
				isnew = cursor.getInt(cursor.getColumnIndex("isnew"));
				avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				isme = cursor.getInt(cursor.getColumnIndex("isme"));
				cursor.close();
				db.close();
				return new UCMessage(_id, mid, pid, title, content, datetime,
						fromid, toid, cate, isnew, avatar, isme);
			}
		}
		cursor.close();
		db.close();
		return null;
	}

	public List<UCMessage> findNew(int category) {
		int _id, mid, pid, cate, fromid, toid, isnew, isme;
		String title, content, datetime, avatar;
		Cursor cursor = db.rawQuery(
				"select * from ucmessage where  cate=? order by datetime desc",
				new String[] { new Integer(category).toString() });
		List<UCMessage> list = new ArrayList<UCMessage>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				mid = cursor.getInt(cursor.getColumnIndex("mid"));
				pid = cursor.getInt(cursor.getColumnIndex("pid"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				fromid = cursor.getInt(cursor.getColumnIndex("fromid"));
				toid = cursor.getInt(cursor.getColumnIndex("toid"));
				cate = cursor.getInt(cursor.getColumnIndex("cate"));
				avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				isnew = cursor.getInt(cursor.getColumnIndex("isnew"));
				isme = cursor.getInt(cursor.getColumnIndex("isme"));
				list.add(new UCMessage(_id, mid, pid, title, content, datetime,
						fromid, toid, cate, isnew, avatar, isme));
			}
			cursor.close();
			db.close();
			return list;
		}
		cursor.close();
		db.close();
		return null;
	}

	public UCMessage findPId(int mid) {
		int _id, pid, cate, fromid, toid, isnew, isme;
		String title, content, datetime, avatar;
		Cursor cursor = db
				.rawQuery("select * from ucmessage where  mid=? and pid=0",
						new String[] { new Integer(mid).toString() });
		UCMessage ucMessage = null;
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				mid = cursor.getInt(cursor.getColumnIndex("mid"));
				pid = cursor.getInt(cursor.getColumnIndex("pid"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				fromid = cursor.getInt(cursor.getColumnIndex("fromid"));
				toid = cursor.getInt(cursor.getColumnIndex("toid"));
				cate = cursor.getInt(cursor.getColumnIndex("cate"));
				avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				isnew = cursor.getInt(cursor.getColumnIndex("isnew"));
				isme = cursor.getInt(cursor.getColumnIndex("isme"));
				ucMessage = new UCMessage(_id, mid, pid, title, content,
						datetime, fromid, toid, cate, isnew, avatar, isme);
			}
			cursor.close();
			db.close();
			return ucMessage;
		}
		cursor.close();
		db.close();
		return null;
	}

	public boolean updateIsnew(int id) {
		try {
			db.execSQL("update ucmessage set isnew=1 where _id=?",
					new Object[] { id });
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
	}

	public boolean isnew(int mid) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select isnew from ucmessage where mid=?",
					new String[] { new Integer(mid).toString() });
			int isnewValue;
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					isnewValue = cursor.getInt(cursor.getColumnIndex("isnew"));
					return (isnewValue < 1) ? true : false;
				}
			}
		} catch (Exception e) {
			cursor.close();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public void delId(int id) {
		db.execSQL("delete from ucmessage where mid=?", new Object[] { id });
		db.close();
	}

	public void del() {
		db.execSQL("delete from ucmessage");
		db.close();
	}

	public int[] getNewCount() {
		Cursor cursor = null;
		int sys = 0;
		int user = 0;
		int req = 0;
		try {
			cursor = db.rawQuery("select * from ucmessage where isnew=0 and (cate=0 or cate=7)", null);
			if (cursor != null && cursor.getCount() > 0) {
				sys = cursor.getCount();
				StreamTool.debug("db", "sys" + sys);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			cursor = db.rawQuery("select * from ucmessage where isnew=0 and cate=6", null);
			if (cursor != null && cursor.getCount() > 0) {
				user = cursor.getCount();
				StreamTool.debug("db", "user" + user);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			cursor = db.rawQuery("select * from friendreq where isnew=0", null);
			if (cursor != null && cursor.getCount() > 0) {
				req = cursor.getCount();
				StreamTool.debug("db", "req" + req);
			}
			return new int[] { sys, user, req };
		} catch (Exception e) {
			StreamTool.debug("db", "error" + e.getMessage());
			return new int[] { sys, user, req };
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

}
