/*
 * Reads and writes rows of the chat table, where each line of fish chat is tagged with a
 * personality category, a stage and a language code, plus the chat version kept in gameinfo. The
 * loaders build a WHERE clause, turn the cursor into one string map per row with wrapDatas, and
 * return one row chosen at random. When loadChat finds nothing for the asked language, it repeats
 * the same query for "zh" through loadChat1.
 */
package com.alnenex.FishGame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatDao extends DBHelper {
    public static final String TAG = "ChatDao";

    public static final String ID = "id";
    public static final String OID = "oid";
    public static final String CATE = "cate"; //个性分类 没有是-1
    public static final String STAGE = "stage";
    public static final String LANG = "lang"; //国际化
    public static final String CHAT = "chat";

    public ChatDao(Context context) {
        super(context);
    }

    /*
     *
     * cate:鱼个性
     * growStage:成长阶段
     */
    public HashMap<String, String> loadChat(String cate, int growStage, String lang) {
        Log.e(TAG, TAG + " cate=" + cate + "growStage=" + growStage + "lang=" + lang);
        HashMap<String, String> map = null;
        // Only stages 0 to 3 have chat, so any other stage returns null before the database is
        // touched.
        if (growStage < 0 || growStage > 3) {
            return null;
        }
        String where = "";
        // Maps the fish stage to chat stages: 0 reads stage 0, 1 and 2 both read stage 1, and 3
        // reads stage 1 or 2. Each choice also accepts rows with category -1, so generic lines mix
        // with the fish's own category.
        if (growStage == 0) {
            where = STAGE + "=0 and (" + CATE + "=? or " + CATE + "=-1)";
        } else if (growStage == 3) {
            where = "(" + STAGE + "=1 or " + STAGE + "=2) and (" + CATE + "=? or " + CATE + "=-1)";
        } else {
            where = STAGE + "=1 and (" + CATE + "=? or " + CATE + "=-1)";
        }

        ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
        // The arguments bind in placeholder order, so lang fills the first ? and cate the one
        // inside the stage clause.
        Cursor c = db.query(CHAT, null, LANG + "=? and " + where, new String[]{lang, cate}, null, null, null);
        rst = wrapDatas(c);
        c.close();
        // wrapDatas always returns a list, so the size check is what decides between a pick and
        // the fallback.
        if (rst != null && rst.size() >= 1) {
            //随机取一条数据
            int len = rst.size();
            // The row index comes from Util.GetRandomNum with the row count, so a row list of 4
            // passes 4.
            map = rst.get(Util.GetRandomNum(len));


        } else { //当前语言找不到 到中文里找
            // If the "zh" query also finds nothing, loadChat1 returns null, and so does this
            // method.
            map = loadChat1(cate, growStage);
        }
        return map;
    }

    /**
     * Same query as loadChat but with the language fixed to "zh" and no further fallback, so it
     * returns null when nothing matches.
     */
    public HashMap<String, String> loadChat1(String cate, int growStage) {
        String lang = "zh";
        Log.e(TAG, TAG + " cate=" + cate + "growStage=" + growStage + "lang=" + lang);
        HashMap<String, String> map = null;
        if (growStage < 0 || growStage > 3) {
            return null;
        }
        String where = "";
        if (growStage == 0) {
            where = STAGE + "=0 and (" + CATE + "=? or " + CATE + "=-1)";
        } else if (growStage == 3) {
            where = "(" + STAGE + "=1 or " + STAGE + "=2) and (" + CATE + "=? or " + CATE + "=-1)";
        } else {
            where = STAGE + "=1 and (" + CATE + "=? or " + CATE + "=-1)";
        }

        ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
        Cursor c = db.query(CHAT, null, LANG + "=? and " + where, new String[]{lang, cate}, null, null, null);
        rst = wrapDatas(c);
        c.close();
        if (rst != null && rst.size() >= 1) {
            //随机取一条数据
            int len = rst.size();
            map = rst.get(Util.GetRandomNum(len));
        }
        return map;
    }

    public void deleteChat(String oid, String lang) {
        db.delete(CHAT, OID + "=? and " + LANG + "=?", new String[]{oid, lang});
    }

    /**
     * Writes the version into every gameinfo row and returns true if at least one row changed.
     */
    public boolean setChatVersion(int chat_version) {
        ContentValues cv = new ContentValues();
        cv.put("chat_version", chat_version);
        return db.update("gameinfo", cv, null, null) > 0;
    }

    /**
     * Reads chat_version from the first gameinfo row, so at least one row must exist.
     */
    public int getChatVersion() {
        Cursor c = db.query("gameinfo", new String[]{"chat_version"}, null, null, null, null, null);
        c.moveToFirst();
        int version = c.getInt(0);
        return version;
    }

    /**
     * Matches the category exactly, with no stage filter, no -1 generic rows and no fallback
     * language, so it returns null when that language has no rows for cate.
     */
    public HashMap<String, String> loadHelpChat(String cate, String lang) {
        Log.e(TAG, TAG + "");
        Cursor c = db.query(CHAT, null, LANG + "=? and " + CATE + "=?", new String[]{lang, cate}, null, null, null);
        ArrayList<HashMap<String, String>> rst = wrapDatas(c);
        c.close();
        HashMap<String, String> map = null;
        if (rst != null && rst.size() >= 1) {
            //随机取一条数据
            int len = rst.size();
            map = rst.get(Util.GetRandomNum(len));
        }
        return map;
    }


    /**
     * Joins the oid of every row in the language with commas and no trailing comma, so oids 3, 7
     * and 9 give "3,7,9". It gives "" when no rows match.
     */
    public String getIdList(String lang) {
        String str = "";
        Cursor c = db.query(CHAT, new String[]{OID}, LANG + "=?", new String[]{lang}, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.isLast()) {
                str += c.getString(0);
            } else {
                str += c.getString(0) + ",";
            }
            c.moveToNext();
        }
        c.close();
        Log.e(TAG, "getIdList=" + str);
        return str;
    }

    public long add(ContentValues cv) {
        return db.insert(CHAT, null, cv);
    }

    /**
     * Turns each cursor row into a map from column name to its value read as a string, keeping
     * cursor order. An empty cursor gives an empty list.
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
