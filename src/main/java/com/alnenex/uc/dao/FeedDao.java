/*
 * Reads, saves, clears and counts feed entries in the ucfresh table through the inherited db
 * handle. getAll returns them newest first, saveAll parses "feedid_=time_=content" strings and
 * inserts them while trimming the table, and getUnreadCount counts rows newer than the lasttime
 * stored in userinfo. Each method closes db when it finishes, so each call needs the handle open
 * on entry.
 */
package com.alnenex.uc.dao;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.FreshItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class FeedDao extends DBHelper {
	
	public FeedDao(Context context) {
		super(context);
	}

	/**
	 * 获取全部动态，按时间倒序，没有数据时返回null
	 */
    public List getAll(){
		List<FreshItem> list = new ArrayList<FreshItem>();
		Cursor cursor = null;
		try{
			// Rows come back newest first; a cursor with zero rows takes the else branch and
			// returns null rather than an empty list.
			cursor = db.rawQuery("select * from ucfresh order by time desc", null);
			if(cursor != null && cursor.getCount() > 0){
				 while(cursor.moveToNext()){
					long time = cursor.getLong(cursor.getColumnIndex("time"));
				    String content = cursor.getString(cursor.getColumnIndex("content"));
					FreshItem item = new FreshItem(time,content);
					list.add(item);
				}
			}else{
				return null;
			}
		}catch(Exception ex){
			AppUtils.logInfo("db", "fresh get all Error ->"+ ex.getMessage());
			// Any read error also yields null, so callers cannot tell an error from an empty
			// table.
			return null;
		}finally{
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return list;
    }

	/**
	 * 将动态消息保存到数据库，表中超过19条时先删除最早的一条
	 * 
	 * @param freshList
	 */
	public boolean saveAll(List freshList) {
		AppUtils.logInfo("124", freshList.size() + "");
		Cursor cursor = null;
		try {
			for (int i = 0; i < freshList.size(); i++) {
				// The row count is re-read on every loop pass. With 20 or more rows, the row with
				// the lowest _id is deleted before the insert, so a table holding 20 stays at 20.
				cursor = db.rawQuery("select * from ucfresh", null);
				if (cursor != null && cursor.getCount() > 19) {
					db.execSQL("delete from ucfresh where _id like (select _id from ucfresh order by _id asc limit 1)");
				}
				if (cursor != null) {
					cursor.close();
				}
				// 格式：feedid_=time_=内容
				String ress = (String) freshList.get(i);
				AppUtils.logInfo("124", ress);
				// Pieces after the second "_=" are joined with no separator. For example,
				// "42_=1500_=a_=b" gives feedid 42, time "1500" and content "ab".
				String[] params = ress.split("_=");
				String feedid = params[0];
				// A non-numeric feedid throws here and the method returns false, but rows inserted
				// on earlier passes stay in the table.
				int mfeedid=Integer.parseInt(feedid);
				String time = params[1];
				String divs = "";
				for (int m = 2; m < params.length; m++) {
					divs += params[m];
				}
				cursor = db.rawQuery("select * from ucfresh where feedid=?", new String[]{(String)feedid});
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();
					// The first feedid already in the table ends the whole loop, so later items
					// are not saved and the method still returns true.
					break;
				}
				db.execSQL("insert into ucfresh(time,content,feedid) values(?,?,?)",
						new Object[] { time, divs ,mfeedid});
				AppUtils.logInfo("db", "fresh is good");
				if (cursor != null)
					cursor.close();
			}
			return true;
		} catch (Exception ex) {
			AppUtils.logInfo("db", ex.getMessage());
			return false;
		} finally {
			if(cursor != null)
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}
	}
	
	/**
	 * 删除所有数据
	 */
	public void clear(){
		db.execSQL("delete from ucfresh");
		db.close();
	}
	
	/**
	 * 未读的动态消息数
	 * 
	 * @return
	 */
	public int getUnreadCount() {
		Cursor c = null;
		try {
			long lastTime = 0;
			c = db.rawQuery(
					"select lasttime from userinfo", null);
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToNext()) {
						// The stored lasttime is in milliseconds; dividing by 1000 puts it in
						// seconds to compare with ucfresh.time. For example, 1500000 becomes 1500,
						// so only rows with time above 1500 are counted. With no userinfo row,
						// lastTime stays 0.
						lastTime = c.getLong(c
								.getColumnIndex("lasttime")) / 1000;
					}
				}
			}
			c.close();
			c = db.rawQuery(
					"select * from ucfresh where time>?",
					new String[] { String.valueOf(lastTime) });
			if (c == null)
				return 0;
			int num = c.getCount();
			if (c != null) {
				if (num > 0) {
					return num;
				}
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null){
				c.close();
			}
			db.close();
		}
		return 0;
	}
}
