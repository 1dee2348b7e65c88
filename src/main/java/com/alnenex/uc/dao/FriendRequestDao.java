/*
 * Stores and updates friend requests in the friendreq table through the inherited db handle. Rows
 * are keyed by mid: saveRequest adds one unless a row already matches its mid or fromid, and
 * markRead, isNew, ban and delete then act on that mid. The isnew column is 0 for an unseen
 * request and 1 once read, and ban is set to 1 to block. Most methods close db when done.
 */
package com.alnenex.uc.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.FriendRequest;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestDao extends DBHelper {

	public FriendRequestDao(Context context) {
		super(context);

	}

	/**
	 * 获取全部好友请求，按时间倒序，没有数据时返回null
	 */
	public List getAll() {

		// No try block here, so a query error reaches the caller. Results are ordered newest first
		// by datetime.
		Cursor c = db.rawQuery("select * from friendreq order by datetime desc",
				null);
		List fri = new ArrayList();
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				int mid = c.getInt(c.getColumnIndex("mid"));
				int fromid = c.getInt(c.getColumnIndex("fromid"));
				int cate = c.getInt(c.getColumnIndex("cate"));
				int isnew = c.getInt(c.getColumnIndex("isnew"));
				String avatar = c.getString(c.getColumnIndex("avatar"));
				String name = c.getString(c.getColumnIndex("name"));
				String username = c.getString(c.getColumnIndex("username"));
				int gender = c.getInt(c.getColumnIndex("gender"));
				int level = c.getInt(c.getColumnIndex("level"));
				int country = c.getInt(c.getColumnIndex("country"));
				int province = c.getInt(c.getColumnIndex("province"));
				int city = c.getInt(c.getColumnIndex("city"));
				int ban = c.getInt(c.getColumnIndex("ban"));
				String birthDay = c.getString(c.getColumnIndex("birthday"));
				String datetime = c.getString(c.getColumnIndex("datetime"));
				fri.add(new FriendRequest(mid, fromid, cate, isnew, avatar,
						name, gender, level, country, province, city, ban,
						birthDay, datetime, username));
			}
			c.close();
			db.close();
			return fri;
		}
		c.close();
		db.close();
		// An empty table gives null, not an empty list.
		return null;
	}

	/**
	 * 保存friend_request
	 * 
	 * @param friendRequest
	 * @return 1成功，-1已存在，-2出错
	 */
	public int saveRequest(FriendRequest friendRequest) {
		Cursor cursor = null;
		try {
			// A row counts as a duplicate if either id matches. For example, with a stored row
			// mid=5, fromid=9, a new request with mid=6, fromid=9 returns -1.
			cursor = db.rawQuery("select * from friendreq where  mid=? or fromid=?",
					new String[] { new Integer(friendRequest.getMid()).toString(),
					new Integer(friendRequest.getFromId()).toString()});
			if (cursor != null && cursor.getCount() > 0) {
				// The finally block still closes the cursor and db on this early return.
				return -1;
			}
			AppUtils.logInfo("db", "freindreq" + friendRequest.toString());
			db.execSQL(
							"insert into friendreq(mid,fromid,username,cate,isnew,avatar,name,gender,level,country,province,city," +
									    "ban,birthday,datetime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { friendRequest.getMid(),
									friendRequest.getFromId(),
									friendRequest.getUsername(),
									friendRequest.getCate(),
									friendRequest.getIsNew(),
									friendRequest.getAvatar(),
									friendRequest.getName(),
									friendRequest.getGender(),
									friendRequest.getLevel(),
									friendRequest.getCountry(),
									friendRequest.getProvince(),
									friendRequest.getCity(),
									friendRequest.getBan(),
									friendRequest.getBirthDay(),
									friendRequest.getDatetime() });

		} catch (Exception ex) {
			AppUtils.logInfo("db", "friendresponse error!!!!");
			// Any failure in the query or the insert maps to -2, distinct from -1 for an existing
			// row.
			return -2;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return 1;
	}

	/**
	 * 将friend_request表的isnew字段置为1，0是新请求1是旧请求
	 * 
	 * @param mid
	 * @return
	 */
	public boolean markRead(int mid) {
		try{
			// Setting isnew to 1 makes isNew report false for this mid afterwards; a mid with no
			// row changes nothing and still returns true.
			db.execSQL("update friendreq set isnew=1 where mid=?", new Object[] { mid });
		}catch(Exception ex){
			Log.i("UserServiceTest", ex.getMessage());
			return false;
		}finally{
			db.close();
		}
		return true;
	}

	/**
	 * 是否是新的添加好友请求 0是新请求信息1是旧请求信息
	 * 
	 * @param mid
	 * @return
	 */
	public boolean isNew(int mid) {
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select isnew from friendreq where mid=?", 
					new String[]{new Integer(mid).toString()});
			// Only the first matching row is read. A missing mid, or any isnew other than 0, gives
			// false.
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToNext()){
				if(cursor.getInt(cursor.getColumnIndex("isnew")) == 0)
					return true;
			}
		}catch(Exception ex){
			cursor.close();
		    return false;
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * 拉黑 1是拉黑0是不拉黑
	 * 
	 * @param mid
	 * @return
	 */
	public int ban(int mid) {
		try{
			// Returns 1 even when no row has this mid, and -1 only when execSQL throws.
			db.execSQL("update friendreq set ban=1 where mid=?", new Object[] { mid });
		}catch(Exception ex){
			Log.i("UserServiceTest", ex.getMessage());
			return -1;
		}finally{
			db.close();
		}
		return 1;
	}

	/**
	 * 删除指定的好友请求
	 * 
	 * @param mid
	 */
	public void delete(int mid) {
		// Without a try block, an execSQL error reaches the caller and the close below is skipped.
		db.execSQL("delete from friendreq where mid=?", new Object[] { mid });
		db.close();
	}
	/**
	 * 表中全部清空
	 */
	public void clear(){
		db.execSQL("delete from friendreq");
		db.close();
	}
}
