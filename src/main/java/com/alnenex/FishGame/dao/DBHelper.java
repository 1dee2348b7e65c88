/*
 * Opens the app's private SQLite database fish.db and keeps it as the store for the fish game:
 * shop catalogue, owned wares, fish, friends, chat lines, social tables and caches. On each
 * construction the helper first builds a localized item catalogue, then checks the stored schema
 * version. Any version other than 2 drops every table, recreates them and seeds shop, ware and
 * chat before writing version 2. After that, callers write rows through insert() with positional
 * parameters, read and delete by oid, update, clear whole tables and wrap work in begin/commit/end
 * transaction calls. The only state shared across instances is the static chat oid counter.
 */
package com.alnenex.FishGame.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alnenex.FishGame.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one open handle to fish.db from construction until close(), and every method runs on that
 * handle. Each new instance repeats the version test, but seeding only runs while the stored
 * version is not 2.
 */
public class DBHelper
{
	/**
	 * The connection every method below uses. It is protected so subclasses work on the same
	 * handle. The constructor sets it, and close() releases it.
	 */
	protected SQLiteDatabase db = null;
	/**
	 * Static catalogue used to seed the shop and ware tables. The first index is the group: 0
	 * holds fish (type "1"), 1 holds backgrounds and decorations (type "2") and 2 holds props (type
	 * "3"). As the shop reads them, backgrounds are above 400 (the sheet's frame is the position)
	 * and decorations 310 to 339 (type = oid - 309, frame = position - 11). Each row
	 * must have exactly 9 entries in the order of the shop keys in insert(): oid, title,
	 * description, price, cate, type, paytype, position, level.
	 */
	public String[][][] shopItems;
	/**
	 * Kept so the catalogue and the seeded chat lines can be read from localized string resources.
	 */
	private Context context;
	/**
	 * Next oid that insert() gives a chat row. It is static, so every DBHelper in the process
	 * shares it. createTables() treats the value 1 as "not yet loaded from the table". Dropping
	 * the old schema sets it back to 1, so seeded chats number from 1.
	 */
	private static long nextChatOid = 1l;

	/**
	 * Opens or creates the database, builds shopItems from string resources in the current locale,
	 * then checks the schema. shopItems must exist before createTables() because seeding reads it.
	 * Seeded rows keep the text of the locale that was active when they were written. Seeding only
	 * runs while the version is not 2, so a later locale change does not rewrite them.
	 */
	public DBHelper(Context ctx)
	{
		context = ctx;
		if (db != null && db.isOpen())
		{
			Log.e("123", "SQLiteDatabase " + "created never closed!");
			db.close();
		}
	    // A newly created file reports version 0, SQLite's default user_version, which sends
	    // createTables() down the drop-and-seed path.
	    db = context.openOrCreateDatabase("fish.db", Context.MODE_PRIVATE , null);		
		// The rows are rebuilt from resources on every construction, even when the tables are
		// already seeded. Descriptions that take a format argument get it here: props 201, 202,
		// 206, 209, 210 and 211 pass a number or text that getString() places into the
		// description.
		shopItems = new String[][][] {
				{
				{"1", context.getString(R.string.fish_name_1), context.getString(R.string.fish_tilte_1), "400", "1", "1", "0", "1", "1"},
				{ "2", context.getString(R.string.fish_name_2), context.getString(R.string.fish_tilte_2), "800", "2", "1", "0", "2", "1"} ,
				{ "3", context.getString(R.string.fish_name_3),context.getString(R.string.fish_tilte_3), "450", "3", "1", "0", "3", "1"} ,
				{ "4", context.getString(R.string.fish_name_4), context.getString(R.string.fish_tilte_4), "900", "4", "1", "0", "4", "1"} ,
				{ "5", context.getString(R.string.fish_name_5),context.getString(R.string.fish_tilte_5), "550", "5", "1", "0", "5", "1"} ,
				{ "6", context.getString(R.string.fish_name_6), context.getString(R.string.fish_tilte_6), "1100", "6", "1", "0", "6", "1"} ,
				{ "7", context.getString(R.string.fish_name_7), context.getString(R.string.fish_tilte_7), "700", "7", "1", "0", "7", "1"} ,
				{ "8", context.getString(R.string.fish_name_8),context.getString(R.string.fish_tilte_8), "720", "8", "1", "0", "8", "1"} ,
				{ "9", context.getString(R.string.fish_name_9), context.getString(R.string.fish_tilte_9), "1200", "9", "1", "0", "9", "1"} ,
				{ "10", context.getString(R.string.fish_name_10), context.getString(R.string.fish_tilte_10), "600", "10", "1", "0", "10", "1"} ,
				{ "11", context.getString(R.string.fish_name_11), context.getString(R.string.fish_tilte_11), "1500", "11", "1", "0", "11", "1"} ,
				{ "12", context.getString(R.string.fish_name_12), context.getString(R.string.fish_tilte_12), "820", "12", "1", "0", "12", "1"} ,
				{ "13", context.getString(R.string.fish_name_13),context.getString(R.string.fish_tilte_13), "1750", "13", "1", "0", "13", "1"} ,
				{ "14", context.getString(R.string.fish_name_14),context.getString(R.string.fish_tilte_14), "1050", "14", "1", "0", "14", "1"} ,
				{ "15", context.getString(R.string.fish_name_15), context.getString(R.string.fish_tilte_15), "660", "15", "1", "0", "15", "1"} ,
				{ "16", context.getString(R.string.fish_name_16), context.getString(R.string.fish_tilte_16), "1650", "16", "1", "0", "16", "1"} ,
				{ "17", context.getString(R.string.fish_name_17),context.getString(R.string.fish_tilte_17), "1160", "17", "1", "0", "17", "1"} ,
				{ "18", context.getString(R.string.fish_name_18), context.getString(R.string.fish_tilte_18), "1720", "18", "1", "0", "18", "1"} ,
				{ "19", context.getString(R.string.fish_name_19),context.getString(R.string.fish_tilte_19), "1700", "19", "1", "0", "19", "1"} ,
				{ "20", context.getString(R.string.fish_name_20),context.getString(R.string.fish_tilte_20), "2600", "20", "1", "0", "20", "1"} 
				},
				{
				{ "401", context.getString(R.string.background_name_1),context.getString(R.string.background_tilte_1), "0", "401", "2", "0", "1", "1"} ,
				{ "402", context.getString(R.string.background_name_2), context.getString(R.string.background_tilte_2), "6000", "402", "2", "0", "2", "1"} ,
				{ "403", context.getString(R.string.background_name_3), context.getString(R.string.background_tilte_3), "6000", "403", "2", "0", "3", "1"} ,
				{ "404", context.getString(R.string.background_name_4),context.getString(R.string.background_tilte_4), "6000", "404", "2", "0", "4", "1"} ,
				{ "405", context.getString(R.string.background_name_5),context.getString(R.string.background_tilte_5), "8000", "405", "2", "0", "5", "1"} ,
				{ "406", context.getString(R.string.background_name_6),context.getString(R.string.background_tilte_6), "8000", "406", "2", "0", "6", "1"} ,
				{ "407", context.getString(R.string.background_name_7),context.getString(R.string.background_tilte_7), "8000", "407", "2", "0", "7", "1"} ,
				{ "408", context.getString(R.string.background_name_8),context.getString(R.string.background_tilte_8), "8000", "408", "2", "0", "8", "1"} ,
				{ "409", context.getString(R.string.background_name_9),context.getString(R.string.background_tilte_9), "8000", "409", "2", "0", "9", "1"} ,
				{ "310", context.getString(R.string.background_name_10),context.getString(R.string.background_tilte_10), "2000", "310", "2", "0", "12", "1"} ,
				{ "311", context.getString(R.string.background_name_11), context.getString(R.string.background_tilte_11), "2000", "311", "2", "0", "13", "1"} ,
				{ "312", context.getString(R.string.background_name_12), context.getString(R.string.background_tilte_12), "2000", "312", "2", "0", "14", "1"} ,
				{ "313", context.getString(R.string.background_name_13),context.getString(R.string.background_tilte_13), "2000", "313", "2", "0", "15", "1"} ,
				{ "314", context.getString(R.string.background_name_14),context.getString(R.string.background_tilte_14), "2500", "314", "2", "0", "16", "1"} ,
				{ "315", context.getString(R.string.background_name_15),context.getString(R.string.background_tilte_15), "2500", "315", "2", "0", "17", "1"} ,
				{ "316", context.getString(R.string.background_name_16),context.getString(R.string.background_tilte_16), "2500", "316", "2", "0", "18", "1"} ,
				{ "317", context.getString(R.string.background_name_17),context.getString(R.string.background_tilte_17), "3000", "317", "2", "0", "20", "1"} ,
				{ "318", context.getString(R.string.background_name_18),context.getString(R.string.background_tilte_18), "3000", "318", "2", "0", "21", "1"} ,
				{ "319", context.getString(R.string.background_name_19),context.getString(R.string.background_tilte_19), "4000", "319", "2", "0", "22", "1"} ,
				{ "320", context.getString(R.string.background_name_20),context.getString(R.string.background_tilte_20), "4000", "320", "2", "0", "23", "1"} ,
				{ "321", context.getString(R.string.background_name_21),context.getString(R.string.background_tilte_21), "4000", "321", "2", "0", "24", "1"} ,
				{ "322", context.getString(R.string.background_name_22),context.getString(R.string.background_tilte_22), "4000", "322", "2", "0", "25", "1"} ,
				{ "323", context.getString(R.string.background_name_23),context.getString(R.string.background_tilte_23), "5500", "323", "2", "0", "27", "1"} ,
				{ "324", context.getString(R.string.background_name_24),context.getString(R.string.background_tilte_24), "5500", "324", "2", "0", "28", "1"} ,
				{ "325", context.getString(R.string.background_name_25),context.getString(R.string.background_tilte_25), "8000", "325", "2", "0", "34", "1"} ,
				{ "326", context.getString(R.string.background_name_26), context.getString(R.string.background_tilte_26),"8000", "326", "2", "0", "35", "1"} ,
				{ "327", context.getString(R.string.background_name_27), context.getString(R.string.background_tilte_27),"8000", "327", "2", "0", "36", "1"} ,
				{ "328", context.getString(R.string.background_name_28), context.getString(R.string.background_tilte_28),"3000", "328", "2", "0", "19", "1"} ,
				{ "329", context.getString(R.string.background_name_29),  context.getString(R.string.background_tilte_29),"6500", "329", "2", "0", "29", "1"} ,
				{ "330", context.getString(R.string.background_name_30), context.getString(R.string.background_tilte_30), "4500", "330", "2", "0", "26", "1"} ,
				{ "331", context.getString(R.string.background_name_31),context.getString(R.string.background_tilte_31), "9000", "331", "2", "0", "39", "1"} ,
				{ "332", context.getString(R.string.background_name_32),  context.getString(R.string.background_tilte_32),"6500", "332", "2", "0", "30", "1"} ,
				{ "333", context.getString(R.string.background_name_33),context.getString(R.string.background_tilte_33), "7000", "333", "2", "0", "33", "1"} ,
				{ "334", context.getString(R.string.background_name_34), context.getString(R.string.background_tilte_34), "8500", "334", "2", "0", "38", "1"} ,
				{ "335", context.getString(R.string.background_name_35), context.getString(R.string.background_tilte_35),"8000", "335", "2", "0", "37", "1"} ,
				{ "336", context.getString(R.string.background_name_36), context.getString(R.string.background_tilte_36), "7000", "336", "2", "0", "32", "1"} ,
				{ "337", context.getString(R.string.background_name_37),  context.getString(R.string.background_tilte_37), "7000", "337", "2", "0", "31", "1"} ,
				{ "338", context.getString(R.string.background_name_38),  context.getString(R.string.background_tilte_38),  "9000", "338", "2", "0", "40", "1"} ,
				{ "339", context.getString(R.string.background_name_39),context.getString(R.string.background_tilte_39), "9500", "339", "2", "0", "41", "1"} 

				},
				{
				{ "204", context.getString(R.string.props_name_4), context.getString(R.string.props_tilte_4), "100", "204", "3", "0", "1", "1"} ,
				{ "201", context.getString(R.string.props_name_1),context.getString(R.string.props_tilte_1, 100), "300", "201", "3", "0", "2", "1"} ,
				{ "202", context.getString(R.string.props_name_2),context.getString(R.string.props_tilte_2, 250), "600", "202", "3", "0", "3", "1"} ,
				{ "203", context.getString(R.string.props_name_3),context.getString(R.string.props_tilte_3), "600", "203", "3", "0", "4", "1"} ,
				{ "205", context.getString(R.string.props_name_5), context.getString(R.string.props_tilte_5),"300", "205", "3", "0", "5", "1"} ,
				{ "206", context.getString(R.string.props_name_6), context.getString(R.string.props_tilte_6, 10),"200", "206", "3", "0", "6", "1"} ,
				{ "207", context.getString(R.string.props_name_7), context.getString(R.string.props_tilte_7), "500", "207", "3", "0", "7", "1"} ,
				{ "208", context.getString(R.string.props_name_8), context.getString(R.string.props_tilte_8), "900", "208", "3", "0", "8", "1"} ,
				{ "209", context.getString(R.string.props_name_9),context.getString(R.string.props_tilte_9, 3000), "9000", "209", "3", "0", "9", "1"} ,
				{ "210", context.getString(R.string.props_name_10),context.getString(R.string.props_tilte_10, 5000), "9900", "210", "3", "0", "10", "1"} ,
				{ "211", context.getString(R.string.props_name_11),context.getString(R.string.props_tilte_11, "3"), "9900", "211", "3", "0", "11", "1"} 

				} };

		createTables();
	}

	/**
	 * Runs on every construction. With version 2 it only makes sure each table exists and loads
	 * the chat oid counter. With any other version, including 0 for a new file, it drops all
	 * tables, recreates them, seeds shop, ware and chat, and then stores version 2. Any exception
	 * is logged and swallowed, so the constructor still returns, possibly with only part of the
	 * schema in place.
	 */
	private void createTables()
	{
		try
		{
			// Every table created below is dropped here, so moving from any other version discards
			// player data as well as the catalogue. Resetting nextChatOid makes seeded chat oids
			// start at 1 even if another helper in this process had already advanced the counter.
			if (db.getVersion() != 2) {
				
				dropTable("shop");
				dropTable("ware");
				dropTable("fish");
				dropTable("friendinfo");
				dropTable("friendfish");
				dropTable("chat");
				dropTable("memoirs");
				dropTable("gameinfo");
				dropTable("magiclog");
				dropTable("decoration");
				dropTable("cache");
				dropTable("monster");
				dropTable("desvalue");
				dropTable("fishvalue");
				dropTable("userinfo");
				dropTable("ucfresh");
				dropTable("ucmessage");
				dropTable("ucfriend");
				dropTable("friendreq");
				dropTable("weibouser");
				
				nextChatOid = 1l;
				Log.v("DBHelper", "Drop Old table " + db.getVersion() + " ok");
			}
// Create Table
			db.execSQL("CREATE TABLE IF NOT EXISTS friendinfo (id INTEGER PRIMARY KEY autoincrement,oid NVARCHAR(20),createtime NVARCHAR(20),name NVARCHAR(10),level NVARCHAR(10),exp NVARCHAR(15),photo NVARCHAR(10),bg NVARCHAR(10),boxnum NVARCHAR(10),boxmax NVARCHAR(10),lovetag NVARCHAR(1),decoration NVARCHAR(255))");
			// IF NOT EXISTS turns each CREATE into a no-op when the table is already there, which
			// is why these statements can run on every open. It also means a changed column list
			// only takes effect after the drop above, that is, when the stored version differs
			// from 2.
			db.execSQL("CREATE TABLE IF NOT EXISTS gameinfo(id INTEGER PRIMARY KEY autoincrement,name NVARCHAR(10),level NVARCHAR(10),exp NVARCHAR(15),photo NVARCHAR(10),bg NVARCHAR(10),createtime NVARCHAR(20),boxnum NVARCHAR(10),boxmax NVARCHAR(10),jewel NVARCHAR(20),gold NVARCHAR(20),lasttime NVARCHAR(20),day NVARCHAR(2),dayexp NVARCHAR(3),login_loop NVARCHAR(5),music_on NVARCHAR(1) default 1,chat_version INTEGER(4),expansion NVARCHAR(1),effort NVARCHAR(15))");
			db.execSQL("CREATE TABLE IF NOT EXISTS magiclog(id INTEGER PRIMARY KEY autoincrement,pid NVARCHAR(10),fishid NVARCHAR(10),stage NVARCHAR(1))");
			db.execSQL("CREATE TABLE IF NOT EXISTS memoirs (id INTEGER PRIMARY KEY autoincrement,name NVARCHAR(30),gender NVARCHAR(5),fishtype NVARCHAR(10),createtime NVARCHAR(20),memoirstime NVARCHAR(20),otherinfo NVARCHAR(255),jewelnumber NVARCHAR(10),date NVARCHAR(20))");
			db.execSQL("CREATE TABLE IF NOT EXISTS decoration (id INTEGER PRIMARY KEY autoincrement,type NVARCHAR(3),x NVARCHAR(3),y NVARCHAR(3))");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS cache (id INTEGER PRIMARY KEY autoincrement,oid NVARCHAR(10),data NVARCHAR(25))");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS monster (id INTEGER PRIMARY KEY autoincrement,uid NVARCHAR(10),type NVARCHAR(25),username NVARCHAR(10),mnum NVARCHAR(25),mexp NVARCHAR(10),mday NVARCHAR(25),usetime NVARCHAR(25))");
			// oid is declared NVARCHAR, so SQLite's TEXT affinity stores the numeric oid that
			// insert() supplies as text. This is why the max lookup further down casts it back to
			// an integer.
			db.execSQL("CREATE TABLE IF NOT EXISTS chat (id INTEGER PRIMARY KEY autoincrement,oid NVARCHAR(20),cate NVARCHAR(10),stage NVARCHAR(5),chat NVARCHAR(500),lang NVARCHAR(10));");

			
			// rateprice and endtime are not in insert()'s shop key list, so seeded rows leave them
			// NULL. position has INTEGER affinity, so the string positions from shopItems are
			// stored as integers.
			db.execSQL("CREATE TABLE IF NOT EXISTS shop (id INTEGER PRIMARY KEY autoincrement,oid NVARCHAR(10),title NVARCHAR(50),description NVARCHAR(200),price NVARCHAR(10),cate NVARCHAR(10),type NVARCHAR(10),paytype NVARCHAR(5),position INTEGER(5),rateprice INTEGER(10),endtime INTEGER(11),level NVARCHAR(3));");
			// In insert()'s ware key list, count and gender take the slots that paytype and level
			// hold for shop. time is not in that list and stays NULL for rows added through
			// insert().
			db.execSQL("CREATE TABLE IF NOT EXISTS ware (id INTEGER PRIMARY KEY autoincrement,oid NVARCHAR(10),title NVARCHAR(50),description NVARCHAR(200),price NVARCHAR(10),cate NVARCHAR(10),type NVARCHAR(10),count NVARCHAR(10),gender NVARCHAR(10),time NVARCHAR(11),position INTEGER(5));");
			
			// insert()'s fish key list names every column here except id, in the same order.
			// Adding a column therefore also means extending that list and every params array
			// passed for fish.
			db.execSQL("CREATE TABLE IF NOT EXISTS fish (id INTEGER PRIMARY KEY autoincrement,oid NVARCHAR(10),createtime NVARCHAR(25),fishtype NVARCHAR(10),growspeed NVARCHAR(10),hungerspeed NVARCHAR(10),jewelspeed NVARCHAR(10),growlevel NVARCHAR(50),growstage NVARCHAR(5),fulllevel NVARCHAR(10),lovevalue NVARCHAR(10),loverid NVARCHAR(100),loverfriendid NVARCHAR(100),gender NVARCHAR(5),name NVARCHAR(15),angry NVARCHAR(10),loveid NVARCHAR(5),hour NVARCHAR(2),day NVARCHAR(2),lovenum NVARCHAR(3),lovername NVARCHAR(30),loverowername NVARCHAR(30),loverson NVARCHAR(30),luck NVARCHAR(3),lastangry NVARCHAR(25),lastaction NVARCHAR(25),producejewel NVARCHAR(4),invitation NVARCHAR(100),disease NVARCHAR(1),lastdisease NVARCHAE(25),lastaddlove NVARCHAE(25));");
			// Like fish, each column except id has a matching entry, in order, in insert()'s
			// friendfish key list, so the two must change together.
			db.execSQL("CREATE TABLE IF NOT EXISTS friendfish (id INTEGER PRIMARY KEY autoincrement,oid NVARCHAR(10),createtime NVARCHAR(50),fishtype NVARCHAR(10),growspeed NVARCHAR(10),hungerspeed NVARCHAR(10),jewelspeed NVARCHAR(10),growlevel NVARCHAR(50),growstage NVARCHAR(5),fulllevel NVARCHAR(10),lovevalue NVARCHAR(10),loverid NVARCHAR(100),ownerid NVARCHAR(10),gender NVARCHAR(5),name NVARCHAR(15),angry NVARCHAR(10),lasttime NVARCHAR(14));");

			
			// insert() has no key list for userinfo or any table created after it. Calling
			// insert() with one of these names writes nothing, logs and returns -1.
			db.execSQL("CREATE TABLE IF NOT EXISTS userinfo(userkey VARCHAR(50),username VARCHAR(50),name VARCHAR(50),u_id INT,birthday varchar(20),gender integer,country integer,province integer,city integer,level integer,applist varchar(50),lasttime varchar(20),score INT,nextscore int,msgid int);");
			db.execSQL("CREATE TABLE IF NOT EXISTS ucfriend(_id integer primary key,friendid integer,username nvarchar(50),name nvarchar(50),avatar nvarchar(50),level integer,gender integer,birthday nvarchar(20),country integer,province integer,city integer,applist varchar(50));");
			db.execSQL("CREATE TABLE IF NOT EXISTS ucmessage(_id integer primary key autoincrement,mid integer ,pid integer,title nvarchar(50),cate integer,content nvarchar(255),datetime nvarchar(20),fromid integer,toid integer,avatar nvarchar(50),isme integer,isnew integer);");
			db.execSQL("CREATE TABLE IF NOT EXISTS friendreq(_id integer primary key autoincrement,mid integer,fromid integer,username nvarchar(50),name nvarchar(50),avatar nvarchar(50),level integer,gender integer,country integer,province integer,city integer,ban integer,cate integer,birthday nvarchar(20),datetime nvachar(20),isnew integer);" );
			db.execSQL("CREATE TABLE IF NOT EXISTS ucfriend(_id integer primary key,name nvarchar(50),avatar nvarchar(50),level integer,gender integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS ucfresh(_id integer primary key,feedid integer,time nvarchar(30),content nvarchar(255))");
			db.execSQL("CREATE TABLE IF NOT EXISTS weibouser(id integer primary key,userid varchar,token varchar,tokensecret varchar,username varchar,mark varchar,issave varchar)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS desvalue(_id integer primary key autoincrement,pid integer,frame integer);");
		
			db.execSQL("CREATE TABLE IF NOT EXISTS fishvalue(_id integer primary key autoincrement,pid integer,stage integer,fish_cate_value nvarchar(50),frame integer,max_grow_rate integer,action_frame integer);");

			// Initial Data
			if (db.getVersion() != 2) {
				// Shop rows go in group by group: fish, then backgrounds and decorations, then
				// props. Their autoincrement ids follow that order. Each catalogue row is passed
				// to insert()'s shop branch unchanged, and its 9 keys line up with the 9 entries.
				for (int i = 0; i < shopItems.length; i++) 
				for (int j = 0; j < shopItems[i].length; j++)
					insert("shop", shopItems[i][j]);
				
				for (int i = 0; i < shopItems.length; i++) 
				for (int j = 0; j < shopItems[i].length; j++) {
					// Ware rows reuse the first six catalogue entries (oid, title, description,
					// price, cate, type), then take count in slot 6, gender in slot 7 and the
					// catalogue position in slot 8. paytype and level are not carried over.
					// Example: prop 204 becomes oid 204, price 100, cate 204, type 3, count 0,
					// gender 1, position 1.
					String[] values = new String[9];
					values[6] = "0";
					values[7] = "1";
					// Background 401 is the only item seeded as already owned, with count "1". Its
					// price is "0", and resetColumn() skips it.
					if ("401".equals(shopItems[i][j][0])) values[6] = "1";
					for (int t = 0; t < 6; t++) 
						values[t] = shopItems[i][j][t];
					values[8] = shopItems[i][j][7];
					insert("ware", values);
				}
				// a second ware entry per fish with gender 0 and oid + 100
				for (int j = 0; j < shopItems[0].length; j++) {
					String[] values = new String[9];
					values[6] = "0";
					values[7] = "0";

					for (int t = 0; t < 6; t++) {
						// Example: fish "7" gives ware oid "107" with cate "7", type "1", gender 0
						// and position 7. So each fish oid n gets a partner row n + 100 that
						// shares its cate and position. parseInt needs a numeric oid, which every
						// fish row in the catalogue has.
						if (t == 0)
							values[t] = (Integer.parseInt(shopItems[0][j][t]) + 100) + "";
						else values[t] = shopItems[0][j][t];
					}
					
					values[8] = shopItems[0][j][7];
					insert("ware", values);
				}
				// Fish 21 to 23 go into ware only, with no shop row. They have an empty
				// description, price 0 and count 0, and follow the same pairing as the loop above:
				// gender 1 at oid n and gender 0 at oid n + 100. Their cate and position equal the
				// base oid.
				insert("ware", new String[] {"21", context.getString(R.string.fish_21), "", "0", "21", "1", "0", "1", "21" });
				insert("ware", new String[] {"121", context.getString(R.string.fish_21), "", "0", "21", "1", "0", "0", "21" });
				insert("ware", new String[] {"22", context.getString(R.string.fish_22), "", "0", "22", "1", "0", "1", "22" });
				insert("ware", new String[] {"122", context.getString(R.string.fish_22), "", "0", "22", "1", "0", "0", "22" });
				insert("ware", new String[] {"23", context.getString(R.string.fish_23), "", "0", "23", "1", "0", "1", "23" });
				insert("ware", new String[] {"123", context.getString(R.string.fish_23), "", "0", "23", "1", "0", "0", "23" });

				// Chat params are cate, stage, text and lang; insert() adds the oid from
				// nextChatOid. After the drop above these rows therefore get oids 1, 2, 3 and so
				// on, in the order written here. lang is "zh" on every seeded row, whichever
				// locale the string resources resolved to.
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_18), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_19), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_20), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_21), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_22), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_23), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_24), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_25), "zh" });
				insert("chat", new String[] {"0", "-1", context.getResources().getString( R.string.chat_mainfish_random_26), "zh" });
				// These nine rows swap the pair used above: cate -1 with stage 0, instead of cate
				// 0 with stage -1.
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_1), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_2), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_3), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_4), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_5), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_6), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_7), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_8), "zh" });
				insert("chat", new String[] {"-1", "0", context.getResources().getString( R.string.chat_fish_random_9), "zh" });
				
				
				//	0.0
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_10), "zh" });
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_11), "zh" });
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_12), "zh" });
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_13), "zh" });
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_1), "zh" });
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_15), "zh" });
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_16), "zh" });
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.chat_mainfish_random_17), "zh" });
				//1.1
				insert("chat", new String[] {"1", "1", context.getResources().getString(R.string.chat_fish1_random_1), "zh" });
				insert("chat", new String[] {"1", "1", context.getResources().getString(R.string.chat_fish1_random_2), "zh" });
				insert("chat", new String[] {"1", "1", context.getResources().getString(R.string.chat_fish1_random_3), "zh" });
				//2
				insert("chat", new String[] {"2", "1", context.getResources().getString(R.string.chat_fish1_random_4), "zh" });
				insert("chat", new String[] {"2", "1", context.getResources().getString(R.string.chat_fish1_random_5), "zh" });
				insert("chat", new String[] {"2", "1", context.getResources().getString(R.string.chat_fish1_random_6), "zh" });
				//3
				insert("chat", new String[] {"3", "1", context.getResources().getString(R.string.chat_fish1_random_7), "zh" });
				insert("chat", new String[] {"3", "1", context.getResources().getString(R.string.chat_fish1_random_8), "zh" });
				insert("chat", new String[] {"3", "1", context.getResources().getString(R.string.chat_fish1_random_9), "zh" });
				insert("chat", new String[] {"3", "1", context.getResources().getString(R.string.chat_fish1_random_10), "zh"});
				insert("chat", new String[] {"3", "1", context.getResources().getString(R.string.chat_fish1_random_11), "zh"});
				//4
				insert("chat", new String[] {"4", "1", context.getResources().getString(R.string.chat_fish1_random_12), "zh"});
				insert("chat", new String[] {"4", "1", context.getResources().getString(R.string.chat_fish1_random_13), "zh"});
				insert("chat", new String[] {"4", "1", context.getResources().getString(R.string.chat_fish1_random_14), "zh"});
				
				//5
				insert("chat", new String[] {"5", "1", context.getResources().getString(R.string.chat_fish1_random_15), "zh"});
				insert("chat", new String[] {"5", "1", context.getResources().getString(R.string.chat_fish1_random_16), "zh"});
				insert("chat", new String[] {"5", "1", context.getResources().getString(R.string.chat_fish1_random_17), "zh"});
				//6
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_18), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_19), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_20), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_21), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_22), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_23), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_24), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_25), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_26), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_27), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.chat_fish1_random_28), "zh"});
				//7
				insert("chat", new String[] {"7", "1", context.getResources().getString(R.string.chat_fish1_random_29), "zh"});
				insert("chat", new String[] {"7", "1", context.getResources().getString(R.string.chat_fish1_random_30), "zh"});
				insert("chat", new String[] {"7", "1", context.getResources().getString(R.string.chat_fish1_random_31), "zh"});
				//8
				insert("chat", new String[] {"8", "1", context.getResources().getString(R.string.chat_fish1_random_32), "zh"}); 
				insert("chat", new String[] {"8", "1", context.getResources().getString(R.string.chat_fish1_random_33), "zh"});
				insert("chat", new String[] {"8", "1", context.getResources().getString(R.string.chat_fish1_random_34), "zh"});
				//9
				insert("chat", new String[] {"9", "1", context.getResources().getString(R.string.chat_fish1_random_35), "zh"});
				insert("chat", new String[] {"9", "1", context.getResources().getString(R.string.chat_fish1_random_36), "zh"});
				insert("chat", new String[] {"9", "1", context.getResources().getString(R.string.chat_fish1_random_37), "zh"});
				insert("chat", new String[] {"9", "1", context.getResources().getString(R.string.chat_fish1_random_38), "zh"});
				//10
				insert("chat", new String[] {"10", "1", context.getResources().getString(R.string.chat_fish1_random_39), "zh"});
				insert("chat", new String[] {"10", "1", context.getResources().getString(R.string.chat_fish1_random_40), "zh"});
				insert("chat", new String[] {"10", "1", context.getResources().getString(R.string.chat_fish1_random_41), "zh"});
				//11
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.chat_fish1_random_42), "zh"});
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.chat_fish1_random_43), "zh"});
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.chat_fish1_random_44), "zh"});
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.chat_fish1_random_45), "zh"});
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.chat_fish1_random_46), "zh"});
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.chat_fish1_random_47), "zh"});
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.chat_fish1_random_48), "zh"});
				//12
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_49), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_50), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_51), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_52), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_53), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_54), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_55), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_56), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.chat_fish1_random_57), "zh"});
				//13
				insert("chat", new String[] {"13", "1", context.getResources().getString(R.string.chat_fish1_random_58), "zh"});
				insert("chat", new String[] {"13", "1", context.getResources().getString(R.string.chat_fish1_random_59), "zh"});
				insert("chat", new String[] {"13", "1", context.getResources().getString(R.string.chat_fish1_random_60), "zh"});
				//14
				insert("chat", new String[] {"14", "1", context.getResources().getString(R.string.chat_fish1_random_61), "zh"});
				insert("chat", new String[] {"14", "1", context.getResources().getString(R.string.chat_fish1_random_62), "zh"});
				insert("chat", new String[] {"14", "1", context.getResources().getString(R.string.chat_fish1_random_63), "zh"});
				insert("chat", new String[] {"14", "1", context.getResources().getString(R.string.chat_fish1_random_64), "zh"});
				//15
				insert("chat", new String[] {"15", "1", context.getResources().getString(R.string.chat_fish1_random_65), "zh"});
				insert("chat", new String[] {"15", "1", context.getResources().getString(R.string.chat_fish1_random_66), "zh"});
				insert("chat", new String[] {"15", "1", context.getResources().getString(R.string.chat_fish1_random_67), "zh"});
				insert("chat", new String[] {"15", "1", context.getResources().getString(R.string.chat_fish1_random_68), "zh"});
				//16
				insert("chat", new String[] {"16", "1", context.getResources().getString(R.string.chat_fish1_random_69), "zh"});
				insert("chat", new String[] {"16", "1", context.getResources().getString(R.string.chat_fish1_random_70), "zh"});
				insert("chat", new String[] {"16", "1", context.getResources().getString(R.string.chat_fish1_random_71), "zh"});
				//17
				insert("chat", new String[] {"17", "1", context.getResources().getString(R.string.chat_fish1_random_72), "zh"});
				insert("chat", new String[] {"17", "1", context.getResources().getString(R.string.chat_fish1_random_73), "zh"});
				insert("chat", new String[] {"17", "1", context.getResources().getString(R.string.chat_fish1_random_74), "zh"});
				insert("chat", new String[] {"17", "1", context.getResources().getString(R.string.chat_fish1_random_75), "zh"});
				insert("chat", new String[] {"17", "1", context.getResources().getString(R.string.chat_fish1_random_76), "zh"});
				//18
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_77), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_78), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_79), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_80), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_81), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_82), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_83), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_84), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_85), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.chat_fish1_random_86), "zh"});
				//19
				insert("chat", new String[] {"19", "1", context.getResources().getString(R.string.chat_fish1_random_87), "zh"});
				insert("chat", new String[] {"19", "1", context.getResources().getString(R.string.chat_fish1_random_88), "zh"});
				insert("chat", new String[] {"19", "1", context.getResources().getString(R.string.chat_fish1_random_89), "zh"});
				//20
				insert("chat", new String[] {"20", "1", context.getResources().getString(R.string.chat_fish1_random_90), "zh"});
				insert("chat", new String[] {"20", "1", context.getResources().getString(R.string.chat_fish1_random_91), "zh"});
				insert("chat", new String[] {"20", "1", context.getResources().getString(R.string.chat_fish1_random_92), "zh"});
			
				// These lines are added to cates that were already seeded, so they get higher oids
				// than the earlier lines of the same cate. The cate -1, stage 1 rows form a set
				// separate from the cate -1, stage 0 rows above.
				insert("chat", new String[] {"0", "0", context.getResources().getString(R.string.fish_chat_new_1), "zh"});
				insert("chat", new String[] {"11", "1", context.getResources().getString(R.string.fish_chat_new_2), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.fish_chat_new_3), "zh"});
				insert("chat", new String[] {"18", "1", context.getResources().getString(R.string.fish_chat_new_4), "zh"});
				insert("chat", new String[] {"3", "1", context.getResources().getString(R.string.fish_chat_new_5), "zh"});
				insert("chat", new String[] {"6", "1", context.getResources().getString(R.string.fish_chat_new_6), "zh"});
				insert("chat", new String[] {"17", "1", context.getResources().getString(R.string.fish_chat_new_7), "zh"});
				insert("chat", new String[] {"8", "1", context.getResources().getString(R.string.fish_chat_new_8), "zh"});
				insert("chat", new String[] {"9", "1", context.getResources().getString(R.string.fish_chat_new_9), "zh"});
				insert("chat", new String[] {"20", "1", context.getResources().getString(R.string.fish_chat_new_10), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_11), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_12), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_13), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_14), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_15), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_16), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_17), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_18), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_19), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_20), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_21), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_22), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_23), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_24), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_25), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_26), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_27), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_28), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_29), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_30), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_31), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_32), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_33), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_34), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_35), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_36), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_37), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_38), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_39), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_40), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_41), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_42), "zh"});		
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_43), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_44), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_45), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_46), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_47), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_48), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_49), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_50), "zh"});
				
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_61), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_62), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_63), "zh"});	
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_64), "zh"});		
				insert("chat", new String[] {"14", "1", context.getResources().getString(R.string.fish_chat_new_65), "zh"});
				insert("chat", new String[] {"1", "1", context.getResources().getString(R.string.fish_chat_new_66), "zh"});
				insert("chat", new String[] {"12", "1", context.getResources().getString(R.string.fish_chat_new_67), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_68), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_69), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_70), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_71), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_72), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_73), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_74), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_75), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_76), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_77), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_78), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_79), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_80), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_81), "zh"});
				insert("chat", new String[] {"-1", "1", context.getResources().getString(R.string.fish_chat_new_82), "zh"});

			}

			// Continue chat oids after the highest one already stored, once a process: after that the
			// counter has moved.
			if (nextChatOid == 1) {
				// The cast is needed because oids are stored as text. A text MAX over "9" and "10"
				// returns "9", while the integer MAX returns 10, which makes the next oid 11.
				Cursor maxCursor = db.rawQuery("SELECT MAX(CAST(oid AS INTEGER)) FROM chat", null);
				try {
					// MAX over an empty table still returns one row, holding NULL. An empty chat
					// table therefore leaves the counter at 1.
					if (maxCursor.moveToFirst() && !maxCursor.isNull(0))
						nextChatOid = Math.max(nextChatOid, maxCursor.getLong(0) + 1);
				} finally {
					// Closed in finally, so the cursor is released even if reading the value
					// throws.
					maxCursor.close();
				}
			}

			// Version 2 is written last, so it is only stored once every drop, create and seed
			// step has finished without throwing. If any step throws, the old version stays, and
			// the next construction drops and reseeds again.
			db.setVersion(2);
		}
		catch (Exception ex)
		{
			// The exception is only logged. The helper stays usable on whatever tables did get
			// created.
			Log.v("DBHelper", ex.getMessage() + "Create Table err");
		}
	}

	/**
	 * IF EXISTS lets the drop list run on a new file where none of the tables exist yet. tableName
	 * is concatenated into the SQL, so only fixed names belong here.
	 */
	private void dropTable(String tableName)
	{
		this.db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * Passes straight through to SQLiteDatabase.update. whereArgs fill the ? placeholders of
	 * whereClause in order, a null whereClause updates every row, and the return value is the
	 * number of rows changed.
	 */
	public int update2(String tableName, ContentValues values, String whereClause, String[] whereArgs)
	{
		return db.update(tableName, values, whereClause, whereArgs);
	}

	/**
	 * Hook for turning a query cursor into a list of rows. Here it returns null, so queryByOid()
	 * yields null unless a subclass overrides this. queryByOid() closes the cursor right after
	 * this call and casts the first element to HashMap. An override must therefore copy values out
	 * of the cursor and return HashMap elements.
	 */
	protected ArrayList parseCursor(Cursor cursor)
	{
		return null;
	}

	/**
	 * Maps a positional params array onto the column names listed for tableName and inserts one
	 * row. It returns the new row id, or -1 when the name has no key list here or the database
	 * insert fails. A params array of the wrong length throws IllegalArgumentException out of this
	 * method before anything is written. Only errors on the database side are caught and logged.
	 */
	public long insert(String tableName, String[] params)
	{
		ContentValues values = new ContentValues();
		String[] keys;
		// Names are matched with ==, that is, by reference. String literals are interned, so
		// passing a literal, as createTables() does, matches. A name built at runtime with the
		// same text matches no branch and ends in the no-such-table path.
		if (tableName == "shop")
		{
			keys = new String[] { "oid", "title", "description", "price", "cate", "type", "paytype", "position", "level" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
		}else
		if (tableName == "ware") 
		{
			keys = new String[] { "oid", "title", "description", "price", "cate", "type", "count", "gender", "position"};
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
		}
		else if (tableName == "fish")
		{
			keys = new String[] { "oid", "createtime", "fishtype", "growspeed", "hungerspeed", "jewelspeed", "growlevel", "growstage", "fulllevel", "lovevalue", "loverid", "loverfriendid", "gender", "name", "angry", "loveid", "hour", "day", "lovenum", "lovername", "loverowername", "loverson", "luck", "lastangry", "lastaction", "producejewel", "invitation","disease","lastdisease","lastaddlove" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
		}
		else if (tableName == "friendinfo")
		{
			keys = new String[] { "oid", "createtime", "name", "level", "exp", "photo", "bg", "boxnum", "boxmax", "lovetag","decoration" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
		}
		else if (tableName == "friendfish") 
		{
			keys = new String[] { "oid", "createtime", "fishtype", "growspeed", "hungerspeed", "jewelspeed", "growlevel", "growstage", "fulllevel", "lovevalue", "loverid", "ownerid", "gender", "name", "angry", "lasttime" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
		}
		else if (tableName == "gameinfo") 
		{
			// chat_version is an INTEGER column but arrives as a string like every other value.
			// SQLite's INTEGER affinity stores numeric text such as "3" as the integer 3.
			keys = new String[] { "name", "level", "exp", "photo", "bg", "createtime", "boxnum", "boxmax", "jewel", "gold", "lasttime", "day", "dayexp", "login_loop","music_on","chat_version","expansion","effort" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
		}
		else if (tableName == "chat") 
		{
			// The key list has no oid. The branch supplies oid itself from the shared counter, so
			// callers pass only four values.
			keys = new String[] { "cate", "stage", "chat", "lang" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
			
			// The counter advances on every call, even when the row then fails to insert. Oids can
			// therefore skip values, but they are not handed out twice within the process.
			values.put("oid", nextChatOid++);
		}
		else if  (tableName == "memoirs")
		{
			keys = new String[] { "name", "gender", "fishtype", "createtime", "memoirstime", "otherinfo", "jewelnumber", "date" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);			
		}
		else if (tableName == "decoration")
		{
			keys = new String[] { "type" ,"x" ,"y"};
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);			
		}
		else if (tableName == "magiclog") 
		{		  
			keys = new String[] { "pid", "fishid" , "stage"};
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);			
		}
        else if (tableName == "cache")
		{		  
			keys = new String[] { "oid", "data" };
			if (params.length != keys.length) throw new IllegalArgumentException("wrong params, need:" + keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++) 
				values.put(keys[i], params[i]);
		}
		else if (tableName == "monster") {

			// Seven values in this order: uid, type, username, mnum, mexp, mday, usetime. The
			// table's id is assigned by SQLite.
			keys = new String[] { "uid", "type", "username", "mnum", "mexp","mday","usetime" };
			if (params.length != keys.length)
				throw new IllegalArgumentException("wrong params, need:"
						+ keys + ",but put:" + params);
			for (int i = 0; i < params.length; i++)
				values.put(keys[i], params[i]);

		}
		
		// Stays -1 for an unknown table name or when the write throws.
		long ret = -1;
		try {
			// values ends up empty only when no branch above matched tableName. That case is
			// logged as an unknown table, and -1 is returned.
			if (null != values && values.size() > 0)
			{
				// SQLiteDatabase.insert returns the new rowid, or -1 if the row could not be
				// written.
				ret = this.db.insert(tableName, null, values);
			}
			else 
			{
				Log.v("DBHelper", "no such table");
			}

		} catch (Exception e) {
			Log.v("DBHelper", e.getMessage() +" in DBHelper method save(,)");
		}
		return ret;	
	}

	/**
	 * Returns the first row whose oid equals the given text, as built by parseCursor(). It returns
	 * null when nothing matches, when parseCursor() yields nothing or when the query throws. The
	 * oid columns hold text, so "07" does not match a stored "7".
	 */
	public HashMap queryByOid(String tableName, String oid)
	{
		ArrayList result = null;
		Cursor cursor = null;
		try
		{
			String[] columns = null;
			// A null column list selects every column. The oid is bound as an argument rather than
			// spliced into the SQL, so quotes inside it need no escaping.
			cursor = db.query(tableName, columns, "oid=?", new String[] { oid }, null, null, null);
			result = parseCursor(cursor);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			// The cursor is always closed here, even when parseCursor() throws.
			if (cursor != null) cursor.close();
		}
		return (result == null || result.size() < 1)  ? null : (HashMap) result.get(0);	
	}

	/**
	 * Closes only if the handle is still open, so a second call does nothing. Of the other
	 * methods, only the transaction ones check isOpen() before using the handle.
	 */
	public void close()
	{
		if (db != null && db.isOpen())
		{
			db.close();
		}
	}

	/**
	 * Sets the column to 0 on every row except oid '401', the seeded default background. table and
	 * column are concatenated into the SQL, so both must be fixed names.
	 */
	public void resetColumn(String tableName, String column)
	{
		// A row whose oid is NULL makes the comparison NULL rather than true, so such a row is
		// left unchanged as well.
		db.execSQL("UPDATE " + tableName + " SET " + column + " = 0 where oid <> '401'");
	}

	/**
	 * Empties the six game tables plus userinfo, ucfresh, ucmessage, ucfriend and friendreq. shop,
	 * ware, chat, decoration, cache, monster, desvalue, fishvalue and weibouser keep their rows.
	 * The stored version stays 2, so nothing is reseeded on the next construction.
	 */
	public void clearTables()
	{
		clearTable("fish");
		clearTable("friendinfo");
		clearTable("friendfish");
		clearTable("memoirs");
		clearTable("gameinfo");
		clearTable("magiclog");
		
	    clearTable("userinfo");
	    clearTable("ucfresh");
	    clearTable("ucmessage");
	    clearTable("ucfriend");
	    clearTable("friendreq");
		
	}

	/**
	 * DELETE without WHERE removes every row but keeps the table. For AUTOINCREMENT tables it also
	 * keeps the sqlite_sequence counter, so new ids continue after the old highest. tableName is
	 * concatenated into the SQL.
	 */
	public void clearTable(String tableName)
	{
		db.execSQL("DELETE FROM " + tableName);
	}

	/**
	 * oid is not unique in these tables, so every row carrying that oid is removed. The value is
	 * bound as an argument.
	 */
	public void deleteByOid(String tableName, String oid)
	{
		db.delete(tableName, "oid=?", new String[] { oid });
	}

	/**
	 * Empties the same six game tables that clearTables() starts with, but leaves the social
	 * tables and everything seeded untouched.
	 */
	public void clearGameTables()
	{
		clearTable("fish");
		clearTable("friendinfo");
		clearTable("friendfish");
		clearTable("memoirs");
		clearTable("gameinfo");
		clearTable("magiclog");
	}

	/**
	 * Does nothing when the handle is closed. Each call is meant to be paired with exactly one
	 * commitTransaction() or endTransaction().
	 */
	public void beginTransaction()
	{		
		if(db != null && db.isOpen())
			db.beginTransaction();
	}

	/**
	 * Marks the transaction successful and ends it in one call, so its writes are kept. Calls to
	 * SQLiteDatabase nest: an inner commit only takes effect when the outermost transaction also
	 * commits.
	 */
	public void commitTransaction()
	{		
		if(db != null && db.isOpen())
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}	
	}

	/**
	 * Ends the transaction without marking it successful, so its writes are rolled back. With
	 * nested transactions on SQLiteDatabase, one inner end like this causes the outermost
	 * transaction to roll back as well.
	 */
	public void endTransaction()
	{
		if (db != null && db.isOpen())
		{
			db.endTransaction();
		}
	}
}
