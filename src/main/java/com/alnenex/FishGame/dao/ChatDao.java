/*
 * Picks one random row from the "chat" table for a fish category, growth stage and language, using
 * the db handle inherited from DBHelper. Each query result passes through parseCursor, which turns
 * every row into a map from column name to string value. The caller gets one map chosen by an
 * index from ImageUtils.randomInt, or null when nothing matches. The language-aware lookup retries
 * with the fixed "zh" lookup when its own query finds no rows.
 */
package com.alnenex.FishGame.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatDao extends DBHelper {

	public ChatDao(Context ctx) {
		super(ctx);
	}

	/**
	 * Walks the cursor from the first row until it is past the last, copying every column as a
	 * string keyed by its column name; an empty cursor gives an empty list. The cursor is left
	 * open, so each caller closes it after this returns.
	 */
	@Override
	public ArrayList<HashMap<String, String>> parseCursor(Cursor cursor) {
		ArrayList<HashMap<String, String>> histories = new ArrayList<HashMap<String, String>>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// geting corresponding column names
			HashMap<String, String> history = new HashMap<String, String>();
			String[] columnNames = cursor.getColumnNames();
			for (String columnName : columnNames) {
				history.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
			}
			histories.add(history);
		}
		return histories;
	}

	public HashMap<String, String> findChatByStage(String type, int stage) {
		ArrayList<HashMap<String, String>> chats = new ArrayList<HashMap<String, String>>();
		String selection = "stage=1 and (cate=? or cate=-1)";
		Log.e("ChatDao", "ChatDao cate=" + type + "growStage=" + stage + "lang=" + "zh");
		// Stages outside 0 to 3 return null before any query runs. Stage 1 and stage 2 both keep
		// the default "stage=1" clause, so stage 2 reads stage 1 rows, while stage 3 matches rows
		// of stage 1 or 2. Rows with cate=-1 match every category.
		if (stage < 0 || stage > 3) {
			return null;
		}
		if (stage == 0) {
			selection = "stage=0 and (cate=? or cate=-1)";
		} else if (stage == 3) {
			selection = "(stage=1 or stage=2) and (cate=? or cate=-1)";
		}
		// The bind values follow placeholder order: "zh" fills lang=? and type fills the cate=?
		// inside the selection.
		Cursor cursor = db.query("chat", null, "lang=? and " + selection, new String[] { "zh", type }, null, null, null);
		chats = parseCursor(cursor);
		cursor.close();
		if (chats != null && chats.size() >= 1) {
			int index = ImageUtils.randomInt(chats.size());
			return chats.get(index);
		} else {
			return null;
		}
	}

	public HashMap<String, String> findChatByStageAndLang(String type, int stage, String lang) {
		ArrayList<HashMap<String, String>> chats = new ArrayList<HashMap<String, String>>();
		String selection = "stage=1 and (cate=? or cate=-1)";
		Log.e("ChatDao", "ChatDao cate=" + type + "growStage=" + stage + "lang=" + lang);
		if (stage < 0 || stage > 3) {
			return null;
		}
		if (stage == 0) {
			selection = "stage=0 and (cate=? or cate=-1)";
		} else if (stage == 3) {
			selection = "(stage=1 or stage=2) and (cate=? or cate=-1)";
		}
		// Same stage mapping as findChatByStage, but the caller's lang is bound to the first
		// placeholder.
		Cursor cursor = db.query("chat", null, "lang=? and " + selection, new String[] { lang, type }, null, null, null);
		chats = parseCursor(cursor);
		cursor.close();
		if (chats != null && chats.size() >= 1) {
			int index = ImageUtils.randomInt(chats.size());
			return chats.get(index);
		} else {
			return findChatByStage(type, stage); // no data in this language,
													// fall back to chinese
		}
	}

	/**
	 * Ignores stage and requires an exact cate match, so cate=-1 rows are not returned here; with
	 * no match it returns null and does not retry another language.
	 */
	public HashMap<String, String> findChatByLang(String type, String lang) {
		Log.e("ChatDao", "ChatDao");
		ArrayList<HashMap<String, String>> chats = new ArrayList<HashMap<String, String>>();
		String selection = "lang=? and cate=?";
		Cursor cursor = db.query("chat", null, selection, new String[] { lang, type }, null, null, null);
		chats = parseCursor(cursor);
		cursor.close();
		if (chats != null && chats.size() >= 1) {
			int index = ImageUtils.randomInt(chats.size());
			return chats.get(index);
		} else {
			return null;
		}
	}

}
