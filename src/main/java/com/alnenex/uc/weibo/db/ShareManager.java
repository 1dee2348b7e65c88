/*
 * Reads and writes shared-platform login records in the weibouser table through the db handle and
 * close() inherited from DBHelper. saveAccount stores a ShareAccount under a mark, getAccount
 * rebuilds it from that mark, markSaved sets its issave flag to "1", and clearAll empties the
 * table. Each method closes the database on its normal path before returning.
 */
package com.alnenex.uc.weibo.db;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.uc.weibo.model.ShareAccount;

public class ShareManager extends DBHelper{
	
	
	public ShareManager(Context ctx) {
		super(ctx);
	}

	/**
	 * Returns null when no row has this mark, the cursor is null or the query throws; with several
	 * matching rows only the first row's fields are copied, and the issave column is never read.
	 */
	public ShareAccount getAccount(String mark){
		ShareAccount account = new ShareAccount();
		Cursor cs = null;
		try {
			cs = db.rawQuery("select * from weibouser where mark=?", new String[]{mark});
			if(cs != null){
				if(cs.getCount()>0){
					if(cs.moveToNext()){
							account.setMark(cs.getString(cs.getColumnIndex("mark")));
							account.setUserId(cs.getString(cs.getColumnIndex("userid")));
							account.setToken(cs.getString(cs.getColumnIndex("token")));
							account.setTokenSecret(cs.getString(cs.getColumnIndex("tokensecret")));
							account.setUserName(cs.getString(cs.getColumnIndex("username")));
					}
					return account;
				}else{
					return null;
				}
			}
		} catch (Exception e) {
			return null;
		} finally{
			if(cs != null){
				cs.close();
			}
			db.close();
		}
		return null;
	}
	
	public boolean clearAll(){
		db.execSQL("delete from weibouser");
		close();
		return true;
	}
	
	/**
	 * The username argument, not account.getMark(), goes into the mark column that getAccount
	 * looks up.
	 */
	public boolean saveAccount(ShareAccount account,String username,String isSave) {
		db.execSQL("insert into weibouser(userid,token,tokensecret,mark,issave) values(?,?,?,?,?)", new Object[]{account.getUserId(),account.getToken(),account.getTokenSecret(),username,isSave});
		close();
		return true;
	}

	public boolean markSaved(String mark){
		db.execSQL("update weibouser set issave=?where mark=?", new Object[]{new String("1"),mark});
		db.close();
		return true;
	}
}
