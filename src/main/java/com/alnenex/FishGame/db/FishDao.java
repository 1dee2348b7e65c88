/*
 * Stores the player's fish in the fish table. addFish fills a new row with starting values and a
 * jewel speed taken from the GameView category tables, and the other methods read or change rows
 * matched by oid. The love fields move through states across calls: updateRequestInfo sets a
 * suitor with lovevalue 0, hasInvitation finds adult fish in that state, and updateAcceptedInfo
 * sets lovevalue to 1 and records the partner.
 */
package com.alnenex.FishGame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alnenex.FishGame.GameView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fish数据库
 */
public class FishDao extends DBHelper {
    public static final String ID = "id";
    public static final String OID = "oid";
    public static final String NAME = "name";
    public static final String FISH_TYPE = "fishtype";
    public static final String CREATE_TIME = "createtime";
    public static final String GROW_STAGE = "growstage";
    public static final String FULL_LEVEL = "fulllevel";
    public static final String GROW_LEVEL = "growlevel";
    public static final String HUNGER_SPEED = "hungerspeed"; //饥饿速度
    public static final String GROW_SPEED = "growspeed"; //成长速度
    public static final String GENDER = "gender"; //性别

    public static final String JEWEL_SPEED = "jewelspeed"; //生产宝石速度

    public static final String LOVE_VALUE = "lovevalue";
    public static final String LOVER_ID = "loverid";
    public static final String LOVER_FRIEND_ID = "loverfriendid";
    public static final String LOVEROWERNAME = "loverowername"; // 请求连爱情的鱼主人名字
    public static final String ANGRY = "angry";
    public static final String LOVE_ID = "loveid";
    public static final String DAY = "day";
    public static final String HOUR = "hour";
    public static final String LASTANGRY = "lastangry"; //上一次生气时间
    public static final String LOVERNAME = "lovername";
    public static final String LOVERSON = "loverson";
    public static final String LASTACTION = "lastaction"; //上一次动作修改值时间
    public static final String PRODUCEJEWEL = "producejewel"; //记录鱼幸运宝石数量
    public static final String LOVENUM = "lovenum";

    public static final String LUCK = "luck"; //幸运值
    public static final String INVITATION = "invitation"; //请求连爱情的鱼id
    public static final String OWNER_ID = "ownerid";
    public static final String LASTDISEASE = "lastdisease"; // 上一次生病的时间
    public static final String DISEASE = "disease"; //生病的概率

    public static final String LASTADDLOVE = "lastaddlove"; //上一次爱心增加的时间

    public FishDao(Context context) {
        super(context);
    }

    /**
     * Returns every fish row as a string map, in the order the database gives them.
     */
    public ArrayList<HashMap<String, String>> loadFishes() {
        Cursor cur = db.query("fish", null, null, null, null, null, null, null);
        ArrayList<HashMap<String, String>> rst = wrapDatas(cur);
        cur.close();
        return rst;
    }

    /**
     * Expects the keys "cate", "fid", "name" and "gender" in map, with "fid" stored as the oid.
     * Every new fish starts at stage 0, grow level 0 and full level 80, with fixed grow and hunger
     * speeds. It returns the new row id, or -1 if the insert fails.
     */
    public long addFish(HashMap<String, String> map) {
        ContentValues cv = new ContentValues();
        cv.put(FISH_TYPE, map.get("cate"));
        cv.put(OID, map.get("fid"));
        // The creation time is stored in milliseconds since the epoch.
        cv.put(CREATE_TIME, System.currentTimeMillis());
        cv.put(GROW_STAGE, 0);
        cv.put(NAME, map.get("name"));
        cv.put(FULL_LEVEL, 80);
        cv.put(GENDER, map.get("gender"));
        cv.put(GROW_LEVEL, 0);
        cv.put(GROW_SPEED, 60000);
        cv.put(HUNGER_SPEED, 900000);

        // A missing or non-numeric category throws NumberFormatException here, before anything is
        // inserted.
        int cate = Integer.parseInt(map.get("cate"));

        // 超过100的类型减去100后按同样规则取值
        if (cate > 100) {
            if (cate - 100 < GameView.fishResId.length + 1) {
                cv.put(JEWEL_SPEED, GameView.fishCateValue[cate - 101][3]);
            } else {
                if (GameView.newFishCateValue != null && GameView.newFishCateValue.length > cate - (GameView.fishResId.length + 1 + 100)) {
                    cv.put(JEWEL_SPEED, GameView.newFishCateValue[cate - (GameView.fishResId.length + 1 + 100)][3]);
                } else {
                    cv.put(JEWEL_SPEED, 5);
                }
            }
        } else {
            // Categories from 1 to fishResId.length index fishCateValue at cate - 1. Higher ones
            // index newFishCateValue, starting at 0 for fishResId.length + 1.
            if (cate < GameView.fishResId.length + 1) {
                cv.put(JEWEL_SPEED, GameView.fishCateValue[cate - 1][3]);
            } else {
                // When newFishCateValue is null or too short for the index, the jewel speed falls
                // back to 5.
                if (GameView.newFishCateValue != null && GameView.newFishCateValue.length > cate - (GameView.fishResId.length + 1)) {
                    cv.put(JEWEL_SPEED, GameView.newFishCateValue[cate - (GameView.fishResId.length + 1)][3]);
                } else {///////////数据异常情况
                    cv.put(JEWEL_SPEED, 5); //创造幸运宝石速度5
                }
            }
        }

        // A new fish has no love state: lover, friend, love id, day and hour are -1, so
        // hasInvitation does not treat it as invited.
        cv.put(LOVE_VALUE, 0);
        cv.put(LOVER_ID, -1);
        cv.put(LOVER_FRIEND_ID, -1);
        cv.put(ANGRY, 0);
        cv.put(LOVE_ID, -1);
        cv.put(DAY, -1);
        cv.put(HOUR, -1);
        cv.put(LASTANGRY, "0");
        cv.put(LASTACTION, "0");
        cv.put(PRODUCEJEWEL, "0");
        cv.put(LOVENUM, 0);
        cv.put(LOVERNAME, "");
        cv.put(LOVEROWERNAME, "");
        cv.put(LOVERSON, "");
        cv.put(INVITATION, "-1");
        cv.put(LASTDISEASE, "-1");
        cv.put(DISEASE, "0");
        cv.put(LASTADDLOVE, "0");
        return db.insert("fish", null, cv);
    }

    /**
     * Renames the row whose oid equals map's "oid" and returns the number of rows changed.
     */
    public int changeFishName(HashMap<String, String> map) {
        ContentValues cv = new ContentValues();
        cv.put(FishDao.NAME, map.get("name"));
        return db.update("fish", cv, OID + "=?", new String[]{map.get("oid")});
    }

    /**
     * Records a suitor fish and its owner and sets lovevalue back to 0. This is the pending state
     * that hasInvitation looks for.
     */
    public int updateRequestInfo(HashMap<String, String> fish) {
        ContentValues cv = new ContentValues();
        Log.e("onLoveInvited", "update request info " + fish.toString());
        cv.put(LOVER_ID, fish.get("loverid"));
        cv.put(LOVER_FRIEND_ID, fish.get("loverfriendid"));
        cv.put(LOVE_VALUE, "0");

        return db.update("fish", cv, OID + "=?", new String[]{fish.get("oid")});
    }

    public HashMap<String, String> loadFish(String oid) {
        Cursor cur = db.query("fish", null, OID + "=?", new String[]{oid}, null, null, null);
        ArrayList<HashMap<String, String>> rst = wrapDatas(cur);
        cur.close();
        if (rst != null && rst.size() >= 1) {
            return rst.get(0);
        }
        return null;
    }

    /**
     * True when any fish at stage 3 has lovevalue 0 and a loverid other than -1, meaning an adult
     * has a suitor it has not yet accepted.
     */
    public boolean hasInvitation() {
        //成年 爱情未确认 有求爱对象id
        String where = GROW_STAGE + "=3 and " + LOVE_VALUE + "=0 and " + LOVER_ID + "!=-1";
        Cursor cur = db.query("fish", null, where, null, null, null, null);
        ArrayList<HashMap<String, String>> rst = wrapDatas(cur);
        cur.close();
        return rst != null && rst.size() > 0;
    }

    /*
     * 接受爱情后记录对方的鱼、好友和爱情id
     */
    public int updateAcceptedInfo(String fishOid, String loveId, String frFishOid, String frOid) {
        // Sets lovevalue to 1, which takes the fish out of hasInvitation's pending state, and
        // clears invitation to -1. Returns the number of rows changed.
        ContentValues cv = new ContentValues();
        cv.put(LOVER_ID, frFishOid);
        cv.put(LOVER_FRIEND_ID, frOid);
        cv.put(LOVE_ID, loveId);
        cv.put(LOVE_VALUE, "1");
        cv.put(INVITATION, "-1");
        return db.update("fish", cv, OID + "=?", new String[]{fishOid});
    }


    /**
     * Clears invitation on every fish row, not just one.
     */
    public void resetInvitation() {
        ContentValues cv = new ContentValues();
        cv.put(INVITATION, "-1");
        db.update("fish", cv, null, null);
    }

    /**
     * Returns the row with the largest id, which is the latest inserted. The table must have at
     * least one row, or get(0) throws.
     */
    public HashMap<String, String> loadNewAddFishes() {
        String orderBy = ID + " desc";
        Cursor cur = db.query("fish", null, null, null, null, null, orderBy, "1");
        HashMap<String, String> rst = wrapDatas(cur).get(0);
        cur.close();
        return rst;
    }

    /**
     * cv must hold the oid. It is used to pick the row, and is also written back to that row with
     * the same value.
     */
    public int updateFish(ContentValues cv) {
        int flag = db.update("fish", cv, OID + "=?", new String[]{cv.getAsString(OID)});
        return flag;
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
}
