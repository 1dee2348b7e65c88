/*
 * Looks up display names by oid in friendinfo, fish and friendfish, for friends, the player's own
 * fish and friends' fish. Each lookup reads at most one row and returns a single space when
 * nothing matches.
 */
package com.alnenex.FishGame.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用来获取好友、自己仔鱼、他人仔鱼的名字
 */
public class GameMessageDao extends DBHelper {
    public static final String TAG = "MessageDao";

    public GameMessageDao(Context context) {
        super(context);
    }

    /**
     * Trims the oid before binding it, so a null oid throws NullPointerException. A missing row
     * gives " ".
     */
    public String getFriendName(String oid) {
        String str = " ";
        String where = "oid =?";
        Cursor cur = db.query("friendinfo", new String[]{"name"}, where, new String[]{oid.trim()}, null, null, null, "1");
        ArrayList<HashMap<String, String>> rst = wrapDatas(cur);
        cur.close();
        if (rst != null && rst.size() >= 1) {
            str = rst.get(0).get("name");
        }
        return str;

    }

    /**
     * Same lookup against the player's own fish table.
     */
    public String getMyFishName(String oid) {
        String str = " ";
        String where = "oid =?";
        Cursor cur = db.query("fish", new String[]{"name"}, where, new String[]{oid.trim()}, null, null, null, "1");
        ArrayList<HashMap<String, String>> rst = wrapDatas(cur);
        cur.close();
        if (rst != null && rst.size() >= 1) {
            str = rst.get(0).get("name");
        }
        return str;

    }

    /**
     * Same lookup against the friendfish table.
     */
    public String getFriendFishName(String oid) {
        String str = " ";
        String where = "oid =?";
        Cursor cur = db.query("friendfish", new String[]{"name"}, where, new String[]{oid.trim()}, null, null, null, "1");
        ArrayList<HashMap<String, String>> rst = wrapDatas(cur);
        cur.close();
        if (rst != null && rst.size() >= 1) {
            str = rst.get(0).get("name");
        }
        return str;

    }

    /**
     * Turns each cursor row into a map from column name to its string value. An empty cursor gives
     * an empty list.
     */
    @Override
    public ArrayList<HashMap<String, String>> wrapDatas(Cursor c) {
        ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            String[] colNames = c.getColumnNames();
            for (String name : colNames) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            rst.add(map);
            c.moveToNext();
        }
        return rst;
    }

    public static void debug(String msg) {
        Log.e(TAG, "msg: " + msg);
    }
}
