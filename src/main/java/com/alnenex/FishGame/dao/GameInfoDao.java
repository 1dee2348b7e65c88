/*
 * Builds UPDATE, DELETE, INSERT and SELECT statements as strings from table names, column lists
 * and condition arrays, then runs them on the inherited db. Update values, update conditions and
 * insert values are bound as ? parameters, while the condition triples of delete2 and selectWhere
 * and the order column are written into the SQL text as given. SQL errors are logged rather than
 * thrown, and results come back as return codes or arrays of column-to-string maps.
 */
package com.alnenex.FishGame.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GameInfoDao extends DBHelper {
	public GameInfoDao(Context context) {
		super(context);
	}

	/**
	 * Returns 1 when the statement ran and -1 when fv is null or empty or execution fails; 1 says
	 * nothing about how many rows changed. A null or empty con adds no WHERE, so every row of the
	 * table is updated. Values are cast to String, so other types throw ClassCastException.
	 */
	public long update3(String table, HashMap fv, HashMap con) {

		StringBuilder sbsql = new StringBuilder("UPDATE " + table + " SET");

		if (fv != null && fv.size() > 0) {
			// values are bound as parameters
			ArrayList<Object> args = new ArrayList<Object>();
			Set fvkey = fv.keySet();
			String value;
			// Each key adds " key = ?," and its value goes into args at the same moment, so
			// placeholders and arguments stay in the same order; e.g. {a:"1", b:"2"} gives "UPDATE
			// t SET a = ?, b = ?," in the map's iteration order.
			for (String key : (Set<String>) fvkey) {
				sbsql.append(" ");
				sbsql.append(key);
				sbsql.append(" = ?");
				value = (String) fv.get(key);
				args.add(value);
				sbsql.append(",");
			}
			// 删除最后一个逗号
			int index = sbsql.length();
			// Drops the trailing comma left by the last SET entry.
			sbsql.delete(index - 1, index);

			// add where conditions
			if (con != null && con.size() > 0) {
				sbsql.append(" ");
				sbsql.append("WHERE");

				Set conkey = con.keySet();
				String conValue;
				for (String key : (Set<String>) conkey) {
					sbsql.append(" ");
					sbsql.append(key);
					sbsql.append(" = ?");

					conValue = (String) con.get(key);
					args.add(conValue);
					sbsql.append(" ");

					sbsql.append("and");
					sbsql.append(" ");
				}
				int index2 = sbsql.length();
				// Each condition ends in " and ", so cutting four characters removes "and " and
				// leaves a space: "WHERE a = ? and b = ? and " becomes "WHERE a = ? and b = ? ".
				sbsql.delete(index2 - 4, index2);
			}
			// add ending
			sbsql.append(";");
			// excute update
			try {
				db.execSQL(sbsql.toString(), args.toArray());
				return 1;
			} catch (SQLException e) {
				Log.v("GameInfoDao", e.getMessage() + " in DBHelper method update(,)");
				return -1;
			}
		}
		return -1;
	}

	/**
	 * where is read in triples of column, operator and value joined without spaces, e.g.
	 * {"oid","=","'5'"} gives "oid='5'", so string values must carry their own quotes. Elements
	 * past the last full triple are ignored, and fewer than three elements delete every row of the
	 * table.
	 */
	public void delete2(String table, String[] where) {

		StringBuilder sbsql = new StringBuilder("DELETE FROM ");
		sbsql.append(table);
		if (where != null && where.length / 3 > 0) {
			int times = where.length / 3;
			sbsql.append(" WHERE");
			for (int i = 0; i < times; i++) {
				sbsql.append(" ");
				sbsql.append(where[i * 3]);
				sbsql.append(where[i * 3 + 1]);
				sbsql.append(where[i * 3 + 2]);
				sbsql.append(" and");
			}
			// Cuts the " and" (four characters) appended after the final triple.
			sbsql.delete(sbsql.length()-4,sbsql.length());
		}
		try {
			db.execSQL(sbsql.toString());
		} catch (SQLException e) {
			Log.v("GameInfoDao", e.getMessage() + " in DBHelper method delete(,)");
		}
	}
	
	/**
	 * Builds "INSERT INTO table(c1,c2) VALUES(?,?)" with one placeholder per column, e.g. columns
	 * {"oid","name"} give "INSERT INTO fish(oid,name) VALUES(?,?)"; object supplies the values in
	 * column order and must have the same length.
	 */
	public void insert(String table, String[] columns, Object[] object) {
		int len = columns.length;
		StringBuffer stringBuffer = new StringBuffer("VALUES(");
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < len; i++)
		{
			stringBuffer.append("?").append(",");
			sb.append(columns[i]).append(",");
		}
		// Both buffers end with a comma after the loop; substring drops it before the closing
		// parenthesis is added.
		String value = stringBuffer.toString().substring(0, stringBuffer.length() - 1);
		StringBuffer sbuffer = (new StringBuffer(value)).append(")");
		String valueString = sb.toString().substring(0, sb.length() - 1);
		StringBuffer sbuffer2 = (new StringBuffer(valueString)).append(")");

		try
		{
			db.execSQL("INSERT INTO " + table + sbuffer2 + " " + sbuffer,
					object);
			Log.v("GameInfoDao", "save...");
		} catch (SQLException e) {

			Log.v("GameInfoDao",
					e.getMessage() + " in DBHelper method save(,)");
		}
	}
	//select order by column, ASC or DESC
	public HashMap[] selectOrdered(String table, String[] colums,String column,int order){
		
		// Null or empty colums selects *. A null column adds no ORDER BY; order 0 appends ASC, 1
		// DESC, and any other value leaves only the column name, so SQLite's default ascending
		// order applies.
		StringBuilder sbsql = new StringBuilder("SELECT ");
		if (colums != null && colums.length > 0) {
			for (int i = 0; i < colums.length; i++) {
				sbsql.append(colums[i]);
				sbsql.append(",");
			}
			// remove the last ","
			sbsql.delete(sbsql.length() - 1, sbsql.length());
		} else
			sbsql.append("*");

		sbsql.append(" FROM " + table);
		if(column != null){
			sbsql.append(" ");
			sbsql.append("Order By");
			sbsql.append(" ");
			sbsql.append(column);
			sbsql.append(" ");
			switch(order){
				case 0:
					sbsql.append("ASC");
					break;
				case 1:
					sbsql.append("DESC");
					break;
				default:break;
			}
		}
		// add ending
		sbsql.append(";");
		Cursor c;
		HashMap[] maps;
		try {
			// No bind arguments: table, columns and order column are all part of the text.
			c = db.rawQuery(sbsql.toString(), null);
			int total = c.getCount();
			// The array has one slot per row; an empty result gives an empty array, while any
			// exception, including a failed query, returns null.
			maps = new HashMap[total];
			int count = c.getColumnCount();
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String[] cols = new String[count];
					String[] columns2 = new String[count];
					for (int i = 0; i < count; i++) {
						columns2[i] = c.getColumnName(i);
						cols[i] = c.getString(i);
						map.put(columns2[i], cols[i]);
					}
					// Rows are filled from the start of the array, so maps keeps the cursor order.
					maps[c.getPosition()] = map;
				}
			}
			c.close();
		} catch (Exception e) {
			Log.v("GameInfoDao", e.getMessage() + " in DBHelper method select(,)");
			maps = null;
		}
		return maps;
	}

	/**
	 * Same select and row conversion as selectOrdered, but filtered by where triples joined as in
	 * delete2 and with no ordering; where should hold whole triples.
	 */
	public HashMap[] selectWhere(String table, String[] colums, String[] where) {

		StringBuilder sbsql = new StringBuilder("SELECT ");
		if (colums != null && colums.length > 0) {
			for (int i = 0; i < colums.length; i++) {
				sbsql.append(colums[i]);
				sbsql.append(",");
			}
			// remove the last ","
			sbsql.delete(sbsql.length() - 1, sbsql.length());
		} else
			sbsql.append("*");

		sbsql.append(" FROM " + table);

		if (where != null && where.length > 0) {
			// add WHERE
			sbsql.append(" ");
			sbsql.append("WHERE");

			for (int i = 0; i < where.length / 3; i++) {
				sbsql.append(" ");
				sbsql.append(where[i * 3]);
				sbsql.append(where[i * 3 + 1]);
				sbsql.append(where[i * 3 + 2]);
				sbsql.append(" ");

				sbsql.append("and");
				sbsql.append(" ");
			}
			int index2 = sbsql.length();
			// Removes the "and " after the last triple, leaving a trailing space before the
			// semicolon.
			sbsql.delete(index2 - 4, index2);

		}
		// add ending
		sbsql.append(";");
		Cursor c;
		HashMap[] maps;
		try {
			c = db.rawQuery(sbsql.toString(), null);

			int total = c.getCount();
			maps = new HashMap[total];
			int count = c.getColumnCount();
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String[] cols = new String[count];
					String[] columns2 = new String[count];
					for (int i = 0; i < count; i++) {
						columns2[i] = c.getColumnName(i);
						cols[i] = c.getString(i);
						map.put(columns2[i], cols[i]);
					}
					// total counts down from the row count, so the first row lands in the last
					// slot and the array is in reverse cursor order; rows A, B, C give {C, B, A}.
					total--;
					maps[total] = map;
				}
			}
			c.close();
		} catch (Exception e) {
			Log.v("GameInfoDao", e.getMessage() + " in DBHelper method select(,)");
			maps = null;
		}
		return maps;
	}
}
