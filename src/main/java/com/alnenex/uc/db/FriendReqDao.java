package com.alnenex.uc.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.db.DBHelper;
import com.alnenex.FishGame.net.StreamTool;
import com.alnenex.uc.FriendReq;

import java.util.ArrayList;
import java.util.List;

public class FriendReqDao extends DBHelper {

	public FriendReqDao(Context context) {
		super(context);
	}

	public int save(FriendReq fReq) {
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select * from friendreq where  mid=? or fromid=?",
							new String[] {
									new Integer(fReq.getMid()).toString(),
									new Integer(fReq.getFromid()).toString() });
			if (cursor != null && cursor.getCount() > 0) {
				return -1;
			}
			StreamTool.debug("db", "freindreq" + fReq.toString());
			db.execSQL(
					"insert into friendreq(mid,fromid,username,cate,isnew,avatar,name,gender,level,country,province,city,ban,birthday,datetime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { fReq.getMid(), fReq.getFromid(),
							fReq.getUsername(), fReq.getCate(),
							fReq.getIsnew(), fReq.getAvatar(), fReq.getName(),
							fReq.getGender(), fReq.getLevel(),
							fReq.getCountry(), fReq.getProvince(),
							fReq.getCity(), fReq.getBan(), fReq.getBirthDay(),
							fReq.getDatetime() });
			return 1;
		} catch (Exception e) {
			StreamTool.debug("db", "friendresponse error!!!!");
			return -2;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	public List<FriendReq> findAll() {
		int mid, fromid, cate, isnew, gender, level, country, province, city, ban;
		String username, avatar, name, birthDay, datetime;
		Cursor cursor = db.rawQuery(
				"select * from friendreq order by datetime desc", null);
		List<FriendReq> list = new ArrayList<FriendReq>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				mid = cursor.getInt(cursor.getColumnIndex("mid"));
				fromid = cursor.getInt(cursor.getColumnIndex("fromid"));
				cate = cursor.getInt(cursor.getColumnIndex("cate"));
				isnew = cursor.getInt(cursor.getColumnIndex("isnew"));
				avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				username = cursor.getString(cursor.getColumnIndex("username"));
				gender = cursor.getInt(cursor.getColumnIndex("gender"));
				level = cursor.getInt(cursor.getColumnIndex("level"));
				country = cursor.getInt(cursor.getColumnIndex("country"));
				province = cursor.getInt(cursor.getColumnIndex("province"));
				city = cursor.getInt(cursor.getColumnIndex("city"));
				ban = cursor.getInt(cursor.getColumnIndex("ban"));
				birthDay = cursor.getString(cursor.getColumnIndex("birthday"));
				datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				list.add(new FriendReq(mid, fromid, cate, isnew, avatar, name,
						gender, level, country, province, city, ban, birthDay,
						datetime, username));
			}
			cursor.close();
			db.close();
			return list;
		}
		cursor.close();
		db.close();
		return null;
	}

	public int findMid(int mid) {
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery("select * from friendreq where  mid=?",
							new String[] { new Integer(mid).toString() });
			if (cursor != null && cursor.getCount() > 0) {
				return 1;
			}
			db.close();
			return -1;
		} catch (Exception e) {
			return -1;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public boolean updateIsnew(int mid) {
		try {
			db.execSQL("update friendreq set isnew=1 where mid=?",
					new Object[] { mid });
			return true;
		} catch (Exception e) {
			Log.i("UserServiceTest", e.getMessage());
			return false;
		} finally {
			db.close();
		}
	}

	public boolean isnew(int mid) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select isnew from friendreq where mid=?",
					new String[] { new Integer(mid).toString() });
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					return (cursor.getInt(cursor.getColumnIndex("isnew")) == 0) ? true
							: false;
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

	public int updateBan(int mid) {
		try {
			db.execSQL("update friendreq set ban=1 where mid=?",
					new Object[] { mid });
			return 1;
		} catch (Exception e) {
			Log.i("UserServiceTest", e.getMessage());
			return -1;
		} finally {
			db.close();
		}
	}

	public void delId(int mid) {
		db.execSQL("delete from friendreq where mid=?", new Object[] { mid });
		db.close();
	}

	public void del() {
		db.execSQL("delete from friendreq");
		db.close();
	}

}
