/*
 * Reads and writes saved microblog credentials in the weibouser table, where the mark column names
 * the service and issave holds a text flag. Methods that touch the database end by calling
 * db.close() or the inherited close(), so callers such as SinaWeiBo build a new UserDao for each
 * operation.
 */
package com.alnenex.uc.oauth.db;

import android.content.Context;
import android.database.Cursor;

import com.alnenex.FishGame.db.DBHelper;
import com.alnenex.uc.oauth.domain.WeiBoUser;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends DBHelper{

	public UserDao(Context context) {
		super(context);
	}
	
	public List<WeiBoUser> getUserList(){
		List<WeiBoUser> users=new ArrayList<WeiBoUser>();
		Cursor cursor=db.rawQuery("select * from weibouser",null);
		cursor.moveToFirst();
		// Stops at the end of the rows or at the first row whose second column is null; rows after
		// that one are not read even if they are filled.
		while(cursor.isAfterLast()==false&&cursor.getString(1)!=null){
			WeiBoUser user=new WeiBoUser();
			user.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			user.setToken(cursor.getString(cursor.getColumnIndex("token")));
			user.setTokenSecret(cursor.getString(cursor.getColumnIndex("tokensecret")));
			user.setMark(cursor.getString(cursor.getColumnIndex("mark")));
			users.add(user);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return users;
	}
	
	/**
	 * Returns the first row whose mark matches, including username, or null when no row matches or
	 * the query throws.
	 */
	public WeiBoUser getMark(String mark){
		WeiBoUser user=new WeiBoUser();
		Cursor cursor=null;
		try{
			cursor=db.rawQuery("select * from weibouser where mark=?",new String[]{mark});
			if(cursor!=null && cursor.getCount()>0){
				if(cursor.moveToNext()){
					user.setMark(cursor.getString(cursor.getColumnIndex("mark")));
					user.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
					user.setToken(cursor.getString(cursor.getColumnIndex("token")));
					user.setTokenSecret(cursor.getString(cursor.getColumnIndex("tokensecret")));
					user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
					
				}
			}else{
				return null;
			}
		}catch (Exception e) {
			return null;
		}finally{
			cursor.close();
			db.close();
		}
		return user;
	}
	
	/**
	 * True only when the first matching row's issave is exactly "1"; no row, any other value, a
	 * null value (which throws and is caught) or an error all give false.
	 */
	public boolean isSave(String mark){
		WeiBoUser user=new WeiBoUser();
		Cursor cursor=null;
		try{
			cursor=db.rawQuery("select issave from weibouser where mark=?",new String[]{mark});
			if(cursor!=null && cursor.getCount()>0){
				if(cursor.moveToNext()){
					String isSave=cursor.getString(cursor.getColumnIndex("issave"));
					if(isSave.equals("1")){
						return true;
					}
				}
			}else{
				return false;
			}
		}catch (Exception e) {
			return false;
		}finally{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		return false;
	}
	
	/**
	 * Sets issave to "1" on every row with this mark and reports true.
	 */
	public boolean update(String mark){
	   	db.execSQL("update weibouser set issave=?where mark=?",new Object[]{"1",mark});
		db.close();
		return true;
	}
	
	public boolean hasUser(){
		return false;
	}
	
	public boolean updateUser(){
		return false;
	}
	
	/**
	 * Each call inserts a new row, so saving the same mark twice leaves two rows and getMark reads
	 * only the first.
	 */
	public boolean saveUser(WeiBoUser user,String mark,String issave){
	     db.execSQL("insert into weibouser(" +
				"userid,"+
				"token,"+
				"tokensecret,"+
				"mark,"+
				"issave"+
				") values(?,?,?,?,?)",
				new Object[]{
				user.getUserId(),
				user.getToken(),
				user.getTokenSecret(),
				mark,
				issave
				});
		close();
		return true;
	}
	
	/**
	 * Removes the saved credentials of every service, not just one mark.
	 */
	public boolean delUser(){
		db.execSQL("delete from weibouser");
		close();
		return true;
	}
	
}
