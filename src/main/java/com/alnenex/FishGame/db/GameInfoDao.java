/*
 * Offers general insert, update, delete and select helpers for any table, built by joining SQL
 * text around the arguments. The two save methods insert rows: one binds values into a prepared
 * INSERT, and the other maps a fixed-length array onto one of two column lists. The update, delete
 * and Load helpers take filters as key/value maps or as flat column-operator-value triples.
 * SQLException from execSQL is logged rather than thrown, and the select helpers return null when
 * the query throws.
 */
package com.alnenex.FishGame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 此类为操作 GameInfo表的类，提供基本的增、删、改、查操作
 * <p/>
 */
public class GameInfoDao extends DBHelper {
    private static final String TAG = "GameInfoDao";

    public GameInfoDao(Context mContext) {
        super(mContext);
    }

	/*
     * <p>Title: insert</p> <p>Description:单步往表里插入数据 </p>
	 */

    public void insert() {
        // Inserts one gameinfo row of fixed starting values through the three-argument save.
        save("gameinfo", new String[]{"name", "level", "exp",
                        "photo", "bg", "createtime", "boxnum", "boxmax",
                        "jewel", "gold", "lasttime"},
                new String[]{"张一", "1", "500",
                        "2130837545", "301",
                        "1234658789", "20", "100", "200", "0", "65432100000"});
    }

	/*
     * <p>Title: save</p> <p>Description:插入控制器，把数据插入指定表中
	 * 
	 * </p>
	 * 
	 * @param Table 指定操作的表名
	 * 
	 * @param paramskey 传递过来的键生成的数组
	 * 
	 * @param paramsvalues 传递过来的值生成的数组
	 */

    public void save(String Table, String[] paramskey, Object[] paramsvalues) {
        // Builds one column list and one list of ? marks of the same length. Keys {"a","b"} give
        // "INSERT INTO T(a,b) VALUES(?,?)", and paramsvalues are bound in order.
        int paramsint = paramskey.length;
        StringBuffer interrogationint = new StringBuffer("VALUES(");
        StringBuffer paramskeyname = new StringBuffer("(");
        String valueAndInterrogation;
        String stringName;
        for (int i = 0; i < paramsint; i++) {
            interrogationint.append("?").append(",");
            paramskeyname.append(paramskey[i]).append(",");
        }
        // Each loop pass adds a trailing comma, so the last character is cut before the closing
        // parenthesis is added.
        valueAndInterrogation = interrogationint.toString().substring(0,
                interrogationint.length() - 1);
        valueAndInterrogation = new StringBuffer(valueAndInterrogation)
                .append(")").toString();

        stringName = paramskeyname.toString().substring(0,
                paramskeyname.length() - 1);
        stringName = new StringBuffer(stringName).append(")").toString();

        /*
         * insert into player (ekey,vvalue) values(?,?),
         * save(表名，(键1，键2，..键n)，(值1，值2，..值n))
		 */
        try {

            // An SQLException is only logged, so the caller gets no sign that the insert failed.
            db.execSQL("INSERT INTO " + Table + stringName + " "
                    + valueAndInterrogation, paramsvalues);
            Log.v(TAG, "save...");
        } catch (SQLException e) {
            Log.v(TAG,
                    e.getMessage() + " in DBHelper method save(,)");
        }

    }

	/*
     * <p>Title: save</p> <p>Description:插入 </p>
	 * 
	 * @param Table
	 * 
	 * @param params 必须是以下两种格式,否则抛出异常
	 * 
	 * {"name", "level", "exp", "photo", "bg", "createtime", "boxnum",
	 * "boxmax", "jewel", "gold", "lasttime"}
	 * 
	 * SQLiteDatabase.insert(String, String, ContentValues); <br>
	 * {"name", "gender", "fishtype", "createtime", "memoirstime", "otherinfo",
	 * "jewelnumber"};
	 * 
	 * SQLiteDatabase.insert(String, String, ContentValues);
	 */

    public long save(String Table, Object[] params) {
        // The array length chooses the column list: 11 values go to the gameinfo-style columns and
        // 7 go to the fish-style columns.
        ContentValues cv = new ContentValues();
        String data[] = {"name", "level", "exp", "photo", "bg",
                "createtime", "boxnum", "boxmax", "jewel", "gold",
                "lasttime"};

        String data1[] = {"name", "gender", "fishtype", "createtime",
                "memoirstime", "otherinfo", "jewelnumber"};

        if (params.length == data.length) {
            for (int i = 0; i < params.length; i++) {
                // createtime, the sixth of the 11 columns, is parsed as a long, so a non-numeric
                // value throws NumberFormatException from outside the try.
                if (i == 5) {
                    cv.put(data[i], Long.parseLong(params[i].toString()));
                } else {
                    cv.put(data[i], params[i].toString());
                }
            }
        } else if (params.length == data1.length) {
            for (int i = 0; i < params.length; i++) {
                // In the 7-value form createtime is the fourth column and is parsed as a long in
                // the same way.
                if (i == 3) {
                    cv.put(data1[i], Long.parseLong(params[i].toString()));
                } else {
                    cv.put(data1[i], params[i].toString());
                }
            }
        } else {
            // Any other length throws before any database work is done.
            throw new IllegalArgumentException("wrong params, need:" + data
                    + ",but put:" + params);
        }
        long mark = -1;

        // 执行插入语句，获取返回值
        try {
            // mark stays -1 if the insert throws, and otherwise holds the row id that db.insert
            // returns.
            if (cv != null && cv.size() > 0) {
                // 执行insert操作
                mark = db.insert(Table, null, cv);
            } else {
                Log.v(TAG, "no such table");
            }

        } catch (Exception e) {
            Log.v(TAG,
                    e.getMessage() + " in DBHelper method save(,)");
        }

        return mark;

    }

    /*
     * <p>Title: update</p> <p>Description:根据条件修改</p>
	 * 
	 * @param Table 要操作的表
	 * 
	 * @param keys 要修改的列和新值的键值对
	 * 
	 * @param values 筛选条件的键值对
     */

    public long update(String Table, HashMap<String, String> keys,
                       HashMap<String, String> values) {
        // keys become "col = ?" pairs after SET, and values become "col = ?" pairs joined by "and"
        // after WHERE. All of them are bound as strings through args.
        StringBuilder sql = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();

        sql.append("UPDATE " + Table + " SET");
        // Without any SET column no SQL runs and the result is -1. Without filter values, the
        // UPDATE applies to every row.
        if (keys != null && keys.size() > 0) {
            Set<String> key = keys.keySet();
            Iterator<String> it = key.iterator();
            String s;
            while (it.hasNext()) {
                s = it.next();
                sql.append(" ");
                sql.append(s);
                sql.append(" = ?,");
                // Arguments are added in the same pass that appends each placeholder, so the
                // binding order always matches the placeholder order, whatever order the HashMap
                // iterates in.
                args.add(String.valueOf(keys.get(s)));
            }
            // Removes the comma after the last SET pair.
            sql.delete(sql.length() - 1, sql.length());

            if (values != null && values.size() > 0) {
                sql.append(" ");
                sql.append("WHERE");
                key = values.keySet();
                it = key.iterator();
                while (it.hasNext()) {
                    s = it.next();
                    sql.append(" ");
                    sql.append(s);
                    sql.append(" = ? ");
                    args.add(String.valueOf(values.get(s)));
                    sql.append("and");
                    sql.append(" ");
                }
                // Each filter ends with "and ", so removing 4 characters leaves "col = ? " before
                // the semicolon.
                sql.delete(sql.length() - 4, sql.length());
            }

            sql.append(";");
            try {
                // Returns 1 whenever the statement runs without error, whether or not any row
                // matched.
                db.execSQL(sql.toString(), args.toArray());
                return 1;
            } catch (SQLException e) {
                Log.v(TAG,
                        e.getMessage() + " in DBHelper method "
                                + "update(,)");
                return -1;
            }

        } else {
            return -1;
        }

    }

    /*
     * <p>Title: delete</p> <p>Description: 根据条件删除</p>
	 * 
	 * @param Table 要删除的表
	 * 
	 * @param values 筛选条件，每三个元素一组（列、运算符、值）;传入null时将全删
     */

    public void delete(String Table, String[] values) {
        // Each filter is three strings written together with no spaces, so {"id","=","3"} becomes
        // "id=3". Filters are joined with "and" and put into the SQL as plain text.
        StringBuilder sql = new StringBuilder();

        sql.append("DELETE FROM ");
        sql.append(Table);
        // Fewer than three strings, or null, give a DELETE with no WHERE, which removes every row.
        if (values != null && (values.length / 3) > 0) {
            int len = values.length / 3;
            sql.append(" WHERE");
            for (int i = 0; i < len; i++) {
                sql.append(" ");
                sql.append(values[i * 3]);
                sql.append(values[i * 3 + 1]);
                sql.append(values[i * 3 + 2]);
                sql.append(" and");
            }
            // Removes the trailing " and" left by the last triple.
            sql.delete(sql.length() - 4, sql.length());
        }

        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            Log.v(TAG,
                    e.getMessage()
                            + " in DBHelper method delete(,)");
        }
    }

	/*
     * <p>Title: Load</p> <p>Description:从表里查出数据</p>
     */

    public HashMap<String, String>[] Load(String Table, String[] values, String[] terms) {
        // Selects the given columns, or * when none are given, with optional column-operator-value
        // triples joined by "and". Each row becomes a string map.
        StringBuilder sql;
        HashMap<String, String>[] mMaps = null;
        Cursor c;
        int count, i;
        String key;
        HashMap<String, String> temp;
        int colCount;
        sql = new StringBuilder();

        sql.append("SELECT ");
        if (values != null && values.length > 0) {
            for (i = 0; i < values.length; i++) {
                sql.append(values[i]);
                sql.append(",");
            }
            sql.delete(sql.length() - 1, sql.length());

        } else {
            sql.append("*");
        }

        sql.append(" FROM " + Table);

        if (terms != null && terms.length > 0) {
            sql.append(" ");
            sql.append("WHERE");

            // Only whole triples are used, and any one or two strings left over are ignored.
            for (i = 0; i != terms.length / 3; i++) {
                sql.append(" ");
                sql.append(terms[i * 3]);
                sql.append(terms[i * 3 + 1]);
                sql.append(terms[i * 3 + 2]);
                sql.append(" ");
                sql.append("and");
                sql.append(" ");
            }
            sql.delete(sql.length() - 4, sql.length());
        }

        sql.append(";");
        try {
            // mMaps is sized to the row count, so an empty result gives an empty array rather than
            // null.
            c = db.rawQuery(sql.toString(), null);
            count = c.getCount();
            mMaps = new HashMap[count];
            colCount = c.getColumnCount();
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    temp = new HashMap<String, String>();
                    for (i = 0; i < colCount; i++) {
                        key = c.getColumnName(i);
                        temp.put(key, c.getString(i));
                        key = null;
                    }
                    // Rows are stored from the end of the array back, so the result is in reverse
                    // cursor order: with 3 rows, the first row read lands at index 2.
                    mMaps[--count] = temp;
                    temp = null;
                }
            }
            c.close();
        } catch (Exception e) {
            Log.v(TAG,
                    e.getMessage() + " in DBHelper method "
                            + "select(,)");
            // Any exception during the query or the copying gives null instead of an array.
            mMaps = null;
        }
        c = null;
        return mMaps;
    }

    /*
     * <p>Title: LoadOrderBy</p> <p>Description:排序后查出数据</p>
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, String>[] LoadOrderBy(String Table, String[] values, String terms, int sort) {
        // Selects the given columns, or *, from Table, optionally ordered by the raw terms text.
        // The rows are stored in cursor order.
        StringBuilder sql;
        HashMap<String, String>[] mMaps = null;
        Cursor c;
        int count, i;
        String key;
        HashMap<String, String> temp;
        int colCount;
        sql = new StringBuilder();

        sql.append("SELECT ");
        if (values != null && values.length > 0) {
            for (i = 0; i < values.length; i++) {
                sql.append(values[i]);
                sql.append(",");
            }
            sql.delete(sql.length() - 1, sql.length());

        } else {
            sql.append("*");
        }

        sql.append(" FROM " + Table);

        // sort 0 adds ASC and 1 adds DESC. Any other value adds no direction, so SQLite's default
        // ascending order applies.
        if (terms != null) {
            sql.append(" ");
            sql.append("Order By");
            sql.append(" ");
            sql.append(terms);
            sql.append(" ");

            switch (sort) {
                case 0:
                    sql.append("ASC");
                    break;
                case 1:
                    sql.append("DESC");
                    break;
            }
        }

        sql.append(";");
        try {
            c = db.rawQuery(sql.toString(), null);
            count = c.getCount();
            mMaps = new HashMap[count];
            colCount = c.getColumnCount();
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    temp = new HashMap<String, String>();
                    for (i = 0; i < colCount; i++) {
                        key = c.getColumnName(i);
                        temp.put(key, c.getString(i));
                        key = null;
                    }
                    // Rows are filled in cursor order, so sort 0 returns the rows smallest
                    // first.
                    mMaps[c.getPosition()] = temp;
                    temp = null;
                }
            }
            c.close();
        } catch (Exception e) {
            Log.v(TAG,
                    e.getMessage() + " in DBHelper method "
                            + "select(,)");
            mMaps = null;
        }
        c = null;
        return mMaps;
    }

}
