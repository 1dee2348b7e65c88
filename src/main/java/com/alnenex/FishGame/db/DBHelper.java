/*
 * Wraps the app's private SQLite database fish.db. The constructor opens it, builds the GOODS shop
 * catalogue from string resources and calls CreateTable. When the stored schema version differs
 * from VERSION, CreateTable drops every table, recreates them and seeds shop, ware and chat rows.
 * Inserts go through save, which maps a positional String array onto the column list for the named
 * table, and chat rows take their oid from a static counter shared by all instances. Reads,
 * updates, deletes and transaction calls all use one connection; each beginTransection must be
 * closed by commit or rollBack on the same object.
 */
package com.alnenex.FishGame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alnenex.FishGame.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one SQLiteDatabase connection per instance, so every method here acts on the database
 * opened in the constructor until close is called.
 */
public class DBHelper {

	/** db version */
	private static final int VERSION = 2;
	/** db name */
	private static final String DATABASE_NAME = "fish.db";

	// User info
	public static final String TABLE_USER = "userinfo";
	/**
	 * Table-name constants are passed as the first argument of save, update, load and delete
	 * methods, and are concatenated straight into SQL text by several of them.
	 */
	public static final String TABLE_EXLOVE = "exlove";
	public static final String TABLE_UCFRESH = "ucfresh";
	public static final String TABLE_UCMESSAGE = "ucmessage";
	public static final String TABLE_UCFRIEND = "ucfriend";
	public static final String TABLE_FRIENDREQ = "friendreq";
	public static final String TABLE_WEIBO_USER = "weibouser";
	// game info
	public static final String TABLE_FRIEND = "friendinfo";
	/**
	 * Of the game tables, save has column lists for gameinfo, memoirs, magiclog, cache and
	 * monster; desvalue and fishvalue have none there, so save returns -1 for them.
	 */
	public static final String TABLE_GAME_INFO = "gameinfo";
	public static final String TABLE_MEMOIRS = "memoirs";
	public static final String TABLE_MAGICLOG = "magiclog";
	public static final String TABLE_CACHE = "cache";
	public static final String TABLE_MONSTER = "monster";
	public static final String TABLE_DES_VALUE= "desvalue";
	public static final String TABLE_FISH_VALUE= "fishvalue";
	//shop info
	public static final String TABLE_SHOP = "shop";
	/**
	 * The ware table gets its rows from the shop catalogue at seeding time, with the paytype and
	 * level columns replaced by count, gender and position.
	 */
	public static final String TABLE_WARE = "ware";
	// fish info
	public static final String TABLE_FISH = "fish";
	/**
	 * The friend fish, decoration and chat tables each have a column list in save; chat rows also
	 * receive an oid from chat_oid.
	 */
	public static final String TABLE_FRIEND_FISH = "friendfish";
	public static final String TABLE_DECORATION = "decoration";
	public static final String TABLE_CHAT = "chat";
	
	/**
	 * Stored as text in the shop paytype column; every row seeded from GOODS uses PAY_TYPE_JEWEL.
	 */
	public static final String PAY_TYPE_JEWEL = "0";
	public static final String PAY_TYPE_GOLD  = "1";
	
	//商店物品分类
	public static final String TYPE_FRY = "1";// 鱼苗
	/**
	 * Values of the shop and ware type column; GOODS category 0 holds TYPE_FRY rows, 1 holds
	 * TYPE_ADORN and 2 holds TYPE_ASIS.
	 */
	public static final String TYPE_ADORN = "2"; // 装饰 
	public static final String TYPE_ASIS = "3";  //公用道具

	/**
	 * Catalogue indexed as GOODS[category][row][column], where the nine columns follow the order
	 * written in the constructor and match save's TABLE_SHOP list, e.g. GOODS[1][0] is oid "301"
	 * with price "0". It is filled only in the constructor, and only when the database is opened
	 * there.
	 */
	public String GOODS[][][] ;
	
	/**
	 * Used both to open the database file and to read the localized names and chat lines that are
	 * seeded into the tables.
	 */
	private Context mContext;

	/**
	 * Set in the constructor and shared by every method; after close it stays non-null but closed,
	 * and the open check in close and the transaction methods skips the call.
	 */
	protected SQLiteDatabase db = null;

	/**
	 * Opening and seeding run synchronously, so the first construction on a fresh or outdated
	 * database also inserts every seed row before returning.
	 */
	public  DBHelper(Context context) {
		mContext = context;
		if (db != null && db.isOpen() ){
			Log.e("123", "SQLiteDatabase created never closed!");
			db.close();
		}

		// Since db is still null at this point, this branch runs on every construction. It opens
		// the app-private file and creates it if missing; a passed null cursor factory means
		// default cursors.
		if (db == null || db.isDbLockedByOtherThreads()) {
			db = mContext.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			// Titles and descriptions are read from resources now, so shop and ware rows carry the
			// device language in force when the tables were seeded. Some description strings take
			// a format argument, e.g. props_tilte_1 is formatted with 100.
			GOODS  = new String[][][]{
					//0	oid
					//1	title
					//2	description
					//3	price
					//4	cate
					//5	type
					//6	paytype
					//7	position
					//8 level
					{	//鱼苗
						{"1",mContext.getString(R.string.fish_name_1),mContext.getString(R.string.fish_tilte_1),"400","1",TYPE_FRY,PAY_TYPE_JEWEL,"1","1"},
						{"2",mContext.getString(R.string.fish_name_2),mContext.getString(R.string.fish_tilte_2),"800","2",TYPE_FRY,PAY_TYPE_JEWEL,"2","1"},
						{"3",mContext.getString(R.string.fish_name_3),mContext.getString(R.string.fish_tilte_3),"450","3",TYPE_FRY,PAY_TYPE_JEWEL,"3","1"},
						{"4",mContext.getString(R.string.fish_name_4),mContext.getString(R.string.fish_tilte_4),"900","4",TYPE_FRY,PAY_TYPE_JEWEL,"4","1"},
						{"5",mContext.getString(R.string.fish_name_5),mContext.getString(R.string.fish_tilte_5),"550","5",TYPE_FRY,PAY_TYPE_JEWEL,"5","1"},
						{"6",mContext.getString(R.string.fish_name_6),mContext.getString(R.string.fish_tilte_6),"1100","6",TYPE_FRY,PAY_TYPE_JEWEL,"6","1"},
						{"7",mContext.getString(R.string.fish_name_7),mContext.getString(R.string.fish_tilte_7),"700","7",TYPE_FRY,PAY_TYPE_JEWEL,"7","1"},
						{"8",mContext.getString(R.string.fish_name_8),mContext.getString(R.string.fish_tilte_8),"720","8",TYPE_FRY,PAY_TYPE_JEWEL,"8","1"},
						{"9",mContext.getString(R.string.fish_name_9),mContext.getString(R.string.fish_tilte_9),"1200","9",TYPE_FRY,PAY_TYPE_JEWEL,"9","1"},
						{"10",mContext.getString(R.string.fish_name_10),mContext.getString(R.string.fish_tilte_10),"600","10",TYPE_FRY,PAY_TYPE_JEWEL,"10","1"},
						{"11",mContext.getString(R.string.fish_name_11),mContext.getString(R.string.fish_tilte_11),"1500","11",TYPE_FRY,PAY_TYPE_JEWEL,"11","1"},
						{"12",mContext.getString(R.string.fish_name_12),mContext.getString(R.string.fish_tilte_12),"820","12",TYPE_FRY,PAY_TYPE_JEWEL,"12","1"},
						{"13",mContext.getString(R.string.fish_name_13),mContext.getString(R.string.fish_tilte_13),"1750","13",TYPE_FRY,PAY_TYPE_JEWEL,"13","1"},
						{"14",mContext.getString(R.string.fish_name_14),mContext.getString(R.string.fish_tilte_14),"1050","14",TYPE_FRY,PAY_TYPE_JEWEL,"14","1"},
						{"15",mContext.getString(R.string.fish_name_15),mContext.getString(R.string.fish_tilte_15),"660","15",TYPE_FRY,PAY_TYPE_JEWEL,"15","1"},
						{"16",mContext.getString(R.string.fish_name_16),mContext.getString(R.string.fish_tilte_16),"1650","16",TYPE_FRY,PAY_TYPE_JEWEL,"16","1"},
						{"17",mContext.getString(R.string.fish_name_17),mContext.getString(R.string.fish_tilte_17),"1160","17",TYPE_FRY,PAY_TYPE_JEWEL,"17","1"},
						{"18",mContext.getString(R.string.fish_name_18),mContext.getString(R.string.fish_tilte_18),"1720","18",TYPE_FRY,PAY_TYPE_JEWEL,"18","1"},
						{"19",mContext.getString(R.string.fish_name_19),mContext.getString(R.string.fish_tilte_19),"1700","19",TYPE_FRY,PAY_TYPE_JEWEL,"19","1"},
						{"20",mContext.getString(R.string.fish_name_20),mContext.getString(R.string.fish_tilte_20),"2600","20",TYPE_FRY,PAY_TYPE_JEWEL,"20","1"},
					},
					//装饰
					{
						{"301",mContext.getString(R.string.background_name_1),mContext.getString(R.string.background_tilte_1),"0","301",TYPE_ADORN,PAY_TYPE_JEWEL,"1","1"},
						{"302",mContext.getString(R.string.background_name_2),mContext.getString(R.string.background_tilte_2),"6000","302",TYPE_ADORN,PAY_TYPE_JEWEL,"2","1"},
						{"303",mContext.getString(R.string.background_name_3),mContext.getString(R.string.background_tilte_3),"6000","303",TYPE_ADORN,PAY_TYPE_JEWEL,"3","1"},
						{"304",mContext.getString(R.string.background_name_4),mContext.getString(R.string.background_tilte_4),"6000","304",TYPE_ADORN,PAY_TYPE_JEWEL,"4","1"},
						{"305",mContext.getString(R.string.background_name_5),mContext.getString(R.string.background_tilte_5),"8000","305",TYPE_ADORN,PAY_TYPE_JEWEL,"5","1"},
						{"306",mContext.getString(R.string.background_name_6),mContext.getString(R.string.background_tilte_6),"8000","306",TYPE_ADORN,PAY_TYPE_JEWEL,"6","1"},
						{"307",mContext.getString(R.string.background_name_7),mContext.getString(R.string.background_tilte_7),"8000","307",TYPE_ADORN,PAY_TYPE_JEWEL,"7","1"},
						{"308",mContext.getString(R.string.background_name_8),mContext.getString(R.string.background_tilte_8),"8000","308",TYPE_ADORN,PAY_TYPE_JEWEL,"8","1"},
						{"309",mContext.getString(R.string.background_name_9),mContext.getString(R.string.background_tilte_9),"8000","309",TYPE_ADORN,PAY_TYPE_JEWEL,"9","1"},
						{"310",mContext.getString(R.string.background_name_10),mContext.getString(R.string.background_tilte_10),"2000","310",TYPE_ADORN,PAY_TYPE_JEWEL,"10","1"},
						{"311",mContext.getString(R.string.background_name_11),mContext.getString(R.string.background_tilte_11),"2000","311",TYPE_ADORN,PAY_TYPE_JEWEL,"11","1"},
						{"312",mContext.getString(R.string.background_name_12),mContext.getString(R.string.background_tilte_12),"2000","312",TYPE_ADORN,PAY_TYPE_JEWEL,"12","1"},
						{"313",mContext.getString(R.string.background_name_13),mContext.getString(R.string.background_tilte_13),"2000","313",TYPE_ADORN,PAY_TYPE_JEWEL,"13","1"},
						{"314",mContext.getString(R.string.background_name_14),mContext.getString(R.string.background_tilte_14),"2500","314",TYPE_ADORN,PAY_TYPE_JEWEL,"14","1"},
						{"315",mContext.getString(R.string.background_name_15),mContext.getString(R.string.background_tilte_15),"2500","315",TYPE_ADORN,PAY_TYPE_JEWEL,"15","1"},
						{"316",mContext.getString(R.string.background_name_16),mContext.getString(R.string.background_tilte_16),"2500","316",TYPE_ADORN,PAY_TYPE_JEWEL,"16","1"},
						{"317",mContext.getString(R.string.background_name_17),mContext.getString(R.string.background_tilte_17),"3000","317",TYPE_ADORN,PAY_TYPE_JEWEL,"18","1"},
						{"318",mContext.getString(R.string.background_name_18),mContext.getString(R.string.background_tilte_18),"3000","318",TYPE_ADORN,PAY_TYPE_JEWEL,"19","1"},
						{"319",mContext.getString(R.string.background_name_19),mContext.getString(R.string.background_tilte_19),"4000","319",TYPE_ADORN,PAY_TYPE_JEWEL,"20","1"},
						{"320",mContext.getString(R.string.background_name_20),mContext.getString(R.string.background_tilte_20),"4000","320",TYPE_ADORN,PAY_TYPE_JEWEL,"21","1"},
						{"321",mContext.getString(R.string.background_name_21),mContext.getString(R.string.background_tilte_21),"4000","321",TYPE_ADORN,PAY_TYPE_JEWEL,"22","1"},
						{"322",mContext.getString(R.string.background_name_22),mContext.getString(R.string.background_tilte_22),"4000","322",TYPE_ADORN,PAY_TYPE_JEWEL,"23","1"},
						{"323",mContext.getString(R.string.background_name_23),mContext.getString(R.string.background_tilte_23),"5500","323",TYPE_ADORN,PAY_TYPE_JEWEL,"25","1"},
						{"324",mContext.getString(R.string.background_name_24),mContext.getString(R.string.background_tilte_24),"5500","324",TYPE_ADORN,PAY_TYPE_JEWEL,"26","1"},
						{"325",mContext.getString(R.string.background_name_25),mContext.getString(R.string.background_tilte_25),"8000","325",TYPE_ADORN,PAY_TYPE_JEWEL,"32","1"},
						{"326",mContext.getString(R.string.background_name_26),mContext.getString(R.string.background_tilte_26),"8000","326",TYPE_ADORN,PAY_TYPE_JEWEL,"33","1"},
						{"327",mContext.getString(R.string.background_name_27),mContext.getString(R.string.background_tilte_27),"8000","327",TYPE_ADORN,PAY_TYPE_JEWEL,"34","1"},
						{"328",mContext.getString(R.string.background_name_28),mContext.getString(R.string.background_tilte_28),"3000","328",TYPE_ADORN,PAY_TYPE_JEWEL,"17","1"},
						{"329",mContext.getString(R.string.background_name_29),mContext.getString(R.string.background_tilte_29),"6500","329",TYPE_ADORN,PAY_TYPE_JEWEL,"27","1"},
						{"330",mContext.getString(R.string.background_name_30),mContext.getString(R.string.background_tilte_30),"4500","330",TYPE_ADORN,PAY_TYPE_JEWEL,"24","1"},
						{"331",mContext.getString(R.string.background_name_31),mContext.getString(R.string.background_tilte_31),"9000","331",TYPE_ADORN,PAY_TYPE_JEWEL,"37","1"},
						{"332",mContext.getString(R.string.background_name_32),mContext.getString(R.string.background_tilte_32),"6500","332",TYPE_ADORN,PAY_TYPE_JEWEL,"28","1"},
						{"333",mContext.getString(R.string.background_name_33),mContext.getString(R.string.background_tilte_33),"7000","333",TYPE_ADORN,PAY_TYPE_JEWEL,"31","1"},
						{"334",mContext.getString(R.string.background_name_34),mContext.getString(R.string.background_tilte_34),"8500","334",TYPE_ADORN,PAY_TYPE_JEWEL,"36","1"},
						{"335",mContext.getString(R.string.background_name_35),mContext.getString(R.string.background_tilte_35),"8000","335",TYPE_ADORN,PAY_TYPE_JEWEL,"35","1"},
						{"336",mContext.getString(R.string.background_name_36),mContext.getString(R.string.background_tilte_36),"7000","336",TYPE_ADORN,PAY_TYPE_JEWEL,"30","1"},
						{"337",mContext.getString(R.string.background_name_37),mContext.getString(R.string.background_tilte_37),"7000","337",TYPE_ADORN,PAY_TYPE_JEWEL,"29","1"},
						{"338",mContext.getString(R.string.background_name_38),mContext.getString(R.string.background_tilte_38),"9000","338",TYPE_ADORN,PAY_TYPE_JEWEL,"38","1"},
						{"339",mContext.getString(R.string.background_name_39),mContext.getString(R.string.background_tilte_39),"9500","339",TYPE_ADORN,PAY_TYPE_JEWEL,"39","1"},

					},
					//道具
					{
						{"204",mContext.getString(R.string.props_name_4),mContext.getString(R.string.props_tilte_4),"100","204",TYPE_ASIS,PAY_TYPE_JEWEL,"1","1"},
						{"201",mContext.getString(R.string.props_name_1),mContext.getString(R.string.props_tilte_1,100),"300","201",TYPE_ASIS,PAY_TYPE_JEWEL,"2","1"},
						{"202",mContext.getString(R.string.props_name_2),mContext.getString(R.string.props_tilte_2,250),"600","202",TYPE_ASIS,PAY_TYPE_JEWEL,"3","1"},
						{"203",mContext.getString(R.string.props_name_3),mContext.getString(R.string.props_tilte_3),"600","203",TYPE_ASIS,PAY_TYPE_JEWEL,"4","1"},

						{"205",mContext.getString(R.string.props_name_5),mContext.getString(R.string.props_tilte_5),"300","205",TYPE_ASIS,PAY_TYPE_JEWEL,"5","1"},
						{"206",mContext.getString(R.string.props_name_6),mContext.getString(R.string.props_tilte_6,10),"200","206",TYPE_ASIS,PAY_TYPE_JEWEL,"6","1"},

						{"207",mContext.getString(R.string.props_name_7),mContext.getString(R.string.props_tilte_7),"500","207",TYPE_ASIS,PAY_TYPE_JEWEL,"7","1"},
						{"208",mContext.getString(R.string.props_name_8),mContext.getString(R.string.props_tilte_8),"900","208",TYPE_ASIS,PAY_TYPE_JEWEL,"8","1"},
						{"209",mContext.getString(R.string.props_name_9),mContext.getString(R.string.props_tilte_9,3000),"9000","209",TYPE_ASIS,PAY_TYPE_JEWEL,"9","1"},
						{"210",mContext.getString(R.string.props_name_10),mContext.getString(R.string.props_tilte_10,5000),"9900","210",TYPE_ASIS,PAY_TYPE_JEWEL,"10","1"},
						{"211",mContext.getString(R.string.props_name_11),mContext.getString(R.string.props_tilte_11,"3"),"9900","211",TYPE_ASIS,PAY_TYPE_JEWEL,"11","1"},
					},
			}; 

			// Runs after GOODS is built, because the seeding inside CreateTable reads GOODS row by
			// row.
			CreateTable();
		}
	}

	/**
	 * Static, so the next chat oid is shared across all DBHelper instances in the process. save
	 * hands out its current value and increments it, CreateTable resets it to 1 after dropping
	 * tables, and then moves it past the largest oid already stored.
	 */
	private static long chat_oid = 1;

	/**
	 * Reaches a consistent schema in three steps: drop everything when the version differs, create
	 * each table with IF NOT EXISTS, and seed only while the version still differs. The version is
	 * written last, so if any step throws, the catch logs it and the next construction drops and
	 * reseeds again.
	 */
	private void CreateTable() {
		// Reused buffer for each ware row; each ware insert needs nine values in ware column
		// order: oid, title, description, price, cate, type, count, gender, position.
		String[] data;// 待插入的一行数据
		try {
			// A newly created database reports version 0, so first use and any schema change both
			// take this branch and lose all stored rows.
			if (db.getVersion() != VERSION) {
				//删除所有表
				dropTable(TABLE_SHOP) ;				
				dropTable(TABLE_WARE) ;	
				dropTable(TABLE_FISH) ;
				dropTable(TABLE_FRIEND) ;
				dropTable(TABLE_FRIEND_FISH);
				dropTable(TABLE_CHAT);
				dropTable(TABLE_MEMOIRS);
				dropTable(TABLE_GAME_INFO);
				dropTable(TABLE_MAGICLOG) ;
				dropTable(TABLE_DECORATION) ;
				dropTable(TABLE_CACHE) ;
				dropTable(TABLE_MONSTER) ;
				dropTable(TABLE_DES_VALUE) ;
				dropTable(TABLE_FISH_VALUE) ;
				dropTable(TABLE_USER) ;
				dropTable(TABLE_UCFRESH);
				dropTable(TABLE_UCMESSAGE);
				dropTable(TABLE_UCFRIEND);
				dropTable(TABLE_FRIENDREQ);
				dropTable(TABLE_WEIBO_USER);
				// The chat table was just dropped, so numbering restarts at 1 and the seed rows
				// below get oids 1, 2, 3 and so on in insertion order.
				chat_oid = 1;
				// getVersion still returns the old number here, because setVersion is called only
				// at the end of CreateTable.
				Log.v("DBHelper", "Drop Old table " + db.getVersion() + " ok");
			}
			
			// 好友信息
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FRIEND
					+ " (" + "id INTEGER PRIMARY KEY autoincrement," // id
					+ "oid NVARCHAR(20)," 
					+ "createtime NVARCHAR(20)," 
					+ "name NVARCHAR(10),"
					+ "level NVARCHAR(10)," 
					+ "exp NVARCHAR(15)," 
					+ "photo NVARCHAR(10),"
					+ "bg NVARCHAR(10)," 
					+ "boxnum NVARCHAR(10)," 
					+ "boxmax NVARCHAR(10)," 
					+ "lovetag NVARCHAR(1)," 
					+ "decoration NVARCHAR(255)" 
					+ ")");
			// 游戏信息 (jewel 钻石, gold 金币)
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GAME_INFO
							+ "(" 
							+ "id INTEGER PRIMARY KEY autoincrement,"// id
							+ "name NVARCHAR(10)," 
							+ "level NVARCHAR(10),"
							+ "exp NVARCHAR(15)," 
							+ "photo NVARCHAR(10),"
							+ "bg NVARCHAR(10)," 
							+ "createtime NVARCHAR(20),"// 创建时间
							+ "boxnum NVARCHAR(10)," // 背包中鱼数量
							+ "boxmax NVARCHAR(10)," // 背包中鱼数量的最大值
							+ "jewel NVARCHAR(20)," 
							+ "gold NVARCHAR(20)," 
							+ "lasttime NVARCHAR(20)," 
							+ "day NVARCHAR(2)," 
							+ "dayexp NVARCHAR(3)," 
							+ "login_loop NVARCHAR(5)," 
							+ "music_on NVARCHAR(1) default 1," 
							+ "chat_version INTEGER(4)," 
							+ "expansion NVARCHAR(1),"//是否扩展鱼债
							+ "effort NVARCHAR(15)"//内心戏点数

							+ ")");

			// 魔法碎片信息
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MAGICLOG
							+ "(" 
							+ "id INTEGER PRIMARY KEY autoincrement,"// id
							+ "pid NVARCHAR(10),"
							+ "fishid NVARCHAR(10),"
							+ "stage NVARCHAR(1)" // 阶段
							+ ")");
			// 回忆录
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEMOIRS
							+ " (" 
							+ "id INTEGER PRIMARY KEY autoincrement," // id
							+ "name NVARCHAR(30)," 
							+ "gender NVARCHAR(5)," 
							+ "fishtype NVARCHAR(10)," 
							+ "createtime NVARCHAR(20)," 
							+ "memoirstime NVARCHAR(20)," 
							+ "otherinfo NVARCHAR(255)," 
							+ "jewelnumber NVARCHAR(10)," 
							+ "date NVARCHAR(20)"
							+")");
			// 装饰物品
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DECORATION
					+ " (" 
					+ "id INTEGER PRIMARY KEY autoincrement," // id
					+ "type NVARCHAR(3)," 
					+ "x NVARCHAR(3),"
					+ "y NVARCHAR(3)" 
					+ ")");
			// 数据管理缓存
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE
					+ " (" 
					+ "id INTEGER PRIMARY KEY autoincrement," // id
					+ "oid NVARCHAR(10)," 
					+ "data NVARCHAR(25)"
					+ ")");
			// 死亡小鱼
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MONSTER
					+ " (" 
					+ "id INTEGER PRIMARY KEY autoincrement," // id
					+ "uid NVARCHAR(10)," 
					+ "type NVARCHAR(25),"
					+ "username NVARCHAR(10)," 
					+ "mnum NVARCHAR(25)," 
					+ "mexp NVARCHAR(10)," 
					+ "mday NVARCHAR(25)," 
					+ "usetime NVARCHAR(25)"
					+ ")");
			// 聊天内容表
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHAT
					+ " (" 
					+ "id INTEGER PRIMARY KEY autoincrement," // id
					+ "oid NVARCHAR(20)," // 主鱼的id
					+ "cate NVARCHAR(10)," // 聊天类型
					+ "stage NVARCHAR(5)," // 鱼的阶段
					+ "chat NVARCHAR(500),"// 聊天内容
					+ "lang NVARCHAR(10)"//语言
					+ ");");
	
			// 商店表
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHOP
							+ " (" 
							+ "id INTEGER PRIMARY KEY autoincrement," // id
							+ "oid NVARCHAR(10)," // 每个商品都有自己的id
							+ "title NVARCHAR(50)," // 名称
							+ "description NVARCHAR(200)," // 介绍
							+ "price NVARCHAR(10)," // 售价
							+ "cate NVARCHAR(10)," // 购买类型
							+ "type NVARCHAR(10)," // 鱼, 装饰,公用道具
							+ "paytype NVARCHAR(5)," // 付费方式 钻石 0 ／游戏币
							
							+ "position INTEGER(5)," // 位置
							+ "rateprice INTEGER(10)," // 价格比
							+ "endtime INTEGER(11)," // 结束日期
							+ "level NVARCHAR(3)," //等级 游戏的鱼等级
							+ "producecash INTEGER(10)," //营造现金
							+ "growupvalue INTEGER(10)," //成长值
							+ "freeexp INTEGER(10)," //提升经验
							+ "feedfishNum INTEGER(10)" //可使用的鱼数量
							+ " );");
			// 我的表
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_WARE
					+ " (" + "id INTEGER PRIMARY KEY autoincrement,"// id
					+ "oid NVARCHAR(10)," // 每个商品都有自己的id
					+ "title NVARCHAR(50)," // 名称
					+ "description NVARCHAR(200)," // 介绍
					+ "price NVARCHAR(10)," // 价格
					+ "cate NVARCHAR(10),"// 购买类型
					+ "type NVARCHAR(10)," // 鱼, 装饰,公用道具
					+ "count NVARCHAR(10),"// 剩余数量
					+ "gender NVARCHAR(10)," // 性别
					+ "time NVARCHAR(11),"// 孵化时间
					+ "position INTEGER(5)" // 位置

					+ ");");
			// 我的鱼表
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FISH
							+ " (" 
							+ "id INTEGER PRIMARY KEY autoincrement,"// id
							+ "oid NVARCHAR(10)," // 主鱼的id
							+ "createtime NVARCHAR(25)," // 创建时间
							+ "fishtype NVARCHAR(10)," // 鱼种类
							+ "growspeed NVARCHAR(10)," // 成长速度
							+ "hungerspeed NVARCHAR(10)," // 饥饿速度
							+ "jewelspeed NVARCHAR(10)," // 生钻速度
							+ "growlevel NVARCHAR(50)," // 成长阶段
							+ "growstage NVARCHAR(5)," // 鱼成长阶段
							+ "fulllevel NVARCHAR(10),"
							+ "lovevalue NVARCHAR(10)," // 爱情值
							+ "loverid NVARCHAR(100)," // 伴侣id
							+ "loverfriendid NVARCHAR(100)," // 伴侣朋友id
							+ "gender NVARCHAR(5)," // 性别
							+ "name NVARCHAR(15)," // 名字
							+ "angry NVARCHAR(10)," // 饥饿
							+ "loveid NVARCHAR(5)," // 最后怀孕Loveid != 0 子鱼Loveid =0
							+ "hour NVARCHAR(2),"// 自增
							+ "day NVARCHAR(2)," // 天数
							+ "lovenum NVARCHAR(3)," // 简单产卵次数
							+ "lovername NVARCHAR(30),"// 情侣名字
							+ "loverowername NVARCHAR(30),"// 情侣的主人名字

							+ "loverson NVARCHAR(30)," // 情侣的子女
							+ "luck NVARCHAR(3)," // 简单自由产卵是否是吉时
							+ "lastangry NVARCHAR(25)," // 最后一次喂食时间
							+ "lastaction NVARCHAR(25)," // 最后一次小时累加时间
							+ "producejewel NVARCHAR(4)," // 产的钻
							+ "invitation NVARCHAR(100)," // 一周的钻数量
							+ "disease NVARCHAR(1)," // 是否生病
							+ "lastdisease NVARCHAE(25)," // 最后一次生病时间
							+ "lastaddlove NVARCHAE(25)," // 上次加心时间
							+ "fulltime NVARCHAE(25)"// 上次满鱼的时间
							+ ");");

			// 好友鱼表
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FRIEND_FISH
							+ " (" 
							+ "id INTEGER PRIMARY KEY autoincrement,"// id
							+ "oid NVARCHAR(10)," // 主鱼的id
							+ "createtime NVARCHAR(50)," // 创建时间
							+ "fishtype NVARCHAR(10)," // 鱼种类
							+ "growspeed NVARCHAR(10)," // 成长速度
							+ "hungerspeed NVARCHAR(10)," // 饥饿速度
							+ "jewelspeed NVARCHAR(10)," // 生钻速度
							+ "growlevel NVARCHAR(50)," // 成长阶段
							+ "growstage NVARCHAR(5)," // 鱼成长阶段
							+ "fulllevel NVARCHAR(10),"
							+ "lovevalue NVARCHAR(10)," // 爱情值
							+ "loverid NVARCHAR(100)," // 伴侣id
							+ "ownerid NVARCHAR(10)," // 主人的id
							+ "gender NVARCHAR(5)," // 性别
							+ "name NVARCHAR(15)," // 名字
							+ "angry NVARCHAR(10),"// 饥饿
							+ "lasttime NVARCHAR(14)"// 最后时间
							+ ");");

			// 用户表
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER + "("
					+ "uin integer," + "bornday integer," + "bornmonth integer,"
					+ "bornyear integer," + "pic varchar(50)," + "city varchar(50),"
					+ "cityname varchar(50)," + "emotion varchar(50),"
					+ "mask integer," + "nickname varchar(50)," + "point integer,"
					+ "province integer," + "provincename varchar(50),"
					+ "truename varchar(50)" + ");");


			// UChome用户表
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_UCFRIEND+"(_id integer primary key,friendid integer,username nvarchar(50),name nvarchar(50),avatar nvarchar(50),level integer,gender integer,birthday nvarchar(20),country integer,province integer,city integer,applist varchar(50));");
			// UChome消息表
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_UCMESSAGE+"(_id integer primary key autoincrement,mid integer ,pid integer,title nvarchar(50),cate integer,content nvarchar(255),datetime nvarchar(20),fromid integer,toid integer,avatar nvarchar(50),isme integer,isnew integer);");
			// UChome好友请求表
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_FRIENDREQ+"(_id integer primary key autoincrement,mid integer,fromid integer,username nvarchar(50),name nvarchar(50),avatar nvarchar(50),level integer,gender integer,country integer,province integer,city integer,ban integer,cate integer,birthday nvarchar(20),datetime nvachar(20),isnew integer);");
			// UChome好友表
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_UCFRIEND+"(_id integer primary key,name nvarchar(50),avatar nvarchar(50),level integer,gender integer)");

			// UChome得瑟表
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_UCFRESH+"(_id integer primary key,feedid integer,time nvarchar(30),content nvarchar(255))");

			// 微博用户表
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_WEIBO_USER+"(id integer primary key,userid varchar,token varchar,tokensecret varchar,username varchar,mark varchar,issave varchar)");
			
			// desvalue and fishvalue tables; save has no branch for them, so rows can only be
			// added through other code paths using the same connection.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_DES_VALUE+"(_id integer primary key autoincrement,pid integer,frame integer);");
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_FISH_VALUE+"(_id integer primary key autoincrement,pid integer,stage integer,fish_cate_value nvarchar(50),frame integer,max_grow_rate integer,action_frame integer);");

			// Same test as the drop above, since the version is not written until later, so
			// seeding happens exactly once after the tables were emptied by dropping. This keeps a
			// normal restart from inserting duplicate shop, ware and chat rows.
			if (db.getVersion() != 2) {
				// Copies every catalogue row into the shop table unchanged: 20 fry, 39 backgrounds
				// and 11 props, 70 rows in all, each with the nine values save expects for
				// TABLE_SHOP.
				for(int i= 0;i<GOODS.length;i++){
					for(int j= 0;j<GOODS[i].length;j++){
						save(TABLE_SHOP, GOODS[i][j]);
					}
				}
				// Builds one ware row per catalogue entry, 70 in all. GOODS columns 0–5 are
				// copied, count starts at "0", gender is "1" and position takes GOODS column 7.
				for(int i= 0;i<GOODS.length;i++){
					for(int j= 0;j<GOODS[i].length;j++){
						data = new String[9];
						data[6] = "0";
						data[7] = "1";
						// The "301" entry, priced "0" in the catalogue, is the only one seeded
						// with count "1"; clearAll also leaves rows with this oid untouched.
						if("301".equals(GOODS[i][j][0])){
							data[6] = "1";
						}
						// Only the first six GOODS columns carry over; paytype (index 6) and level
						// (index 8) are dropped because the ware table has count, gender and
						// position there instead.
						for(int k= 0;k<6;k++){
							data[k] = GOODS[i][j][k];
						}
						// Example: GOODS[1][16] (oid "317") gives a ware row whose position is
						// "18", taken from the catalogue's position column rather than its row
						// index.
						data[8] = GOODS[i][j][7];
						save(TABLE_WARE, data);
					}
				}

				// Adds a second ware row for each of the 20 fry with gender "0" and oid raised by
				// 100. Example: fry "5" becomes oid "105", cate "5", count "0", gender "0",
				// position "5".
				for(int i= 0;i<GOODS[0].length;i++){
					data = new String[9];
					data[6] = "0";
					data[7] = "0";
					for(int k= 0;k<6;k++){
						if(k ==0){
							// Integer.parseInt needs each fry oid in GOODS to be a plain decimal
							// number; a non-numeric value would throw and abort the rest of
							// CreateTable.
							data[k] = (100+Integer.parseInt(GOODS[0][i][k])) +"";
						}else{
							data[k] = GOODS[0][i][k];
						}
					}
					// Position comes from the original fry row, so the "0" and "1" gender rows of
					// one fry share a position.
					data[8] = GOODS[0][i][7];
					save(TABLE_WARE, data);
				}

				// Fish 21 to 23 are not in GOODS, so they get no shop row; each is added to ware
				// in a gender "1" form (oid 21–23) and a gender "0" form (oid 121–123), following
				// the same +100 rule. Each array fills the ware columns in order, so
				// PAY_TYPE_JEWEL lands in count, giving "0", and position equals the fish number.
				data = new String[] { "21", mContext.getString(R.string.fish_21), "",
						"0", "21", TYPE_FRY,PAY_TYPE_JEWEL, "1","21" };
				// The return value is ignored here and below, so a failed seed insert goes
				// unnoticed apart from the log line written by save.
				save(TABLE_WARE, data);
				data  = new String[] { "121",mContext.getString(R.string.fish_21), "",
						"0", "21", TYPE_FRY,PAY_TYPE_JEWEL, "0","21" };
				save(TABLE_WARE, data);
				// Same pair pattern as fish 21: oid 22 with gender "1" and oid 122 with gender
				// "0", both with cate "22" and position "22".
				data  = new String[] { "22",mContext.getString(R.string.fish_22), "",
						"0", "22", TYPE_FRY,PAY_TYPE_JEWEL, "1","22" };
				save(TABLE_WARE, data);
				data = new String[] { "122",mContext.getString(R.string.fish_22), "",
						"0", "22", TYPE_FRY,PAY_TYPE_JEWEL, "0","22" };
				save(TABLE_WARE, data);
				// Last pair of ware-only fish: oid 23 and 123, both with price "0" and position
				// "23".
				data  = new String[] { "23", mContext.getString(R.string.fish_23), "",
						"0", "23", TYPE_FRY,PAY_TYPE_JEWEL, "1","23" };
				save(TABLE_WARE, data);
				data  = new String[] { "123",mContext.getString(R.string.fish_23), "",
						"0", "23", TYPE_FRY,PAY_TYPE_JEWEL, "0","23" };
				save(TABLE_WARE, data);
				
				//初始聊天语句
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_18),"zh" });
				// Each chat seed array fills cate, stage, chat and lang in that order, and save
				// adds the oid. This block uses cate "0" with stage "-1", all tagged "zh".
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_19),"zh" });
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_20),"zh" });
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_21),"zh" });
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_22),"zh" });
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_23),"zh" });
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_24),"zh" });
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_25),"zh" });
				save(TABLE_CHAT, new String[] { "0","-1",mContext.getResources().getString(R.string.chat_mainfish_random_26),"zh" });

				// Rows with cate "-1" and stage "0"; the text is read from resources at seeding
				// time.
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_1),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_2),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_3),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_4),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_5),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_6),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_7),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_8),"zh" });
				save(TABLE_CHAT, new String[] { "-1","0",mContext.getResources().getString(R.string.chat_fish_random_9),"zh" });

				// Rows with cate "0" and stage "0"; the list runs 10 to 13 and then uses
				// chat_mainfish_random_1 before continuing at 15.
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_10),"zh" });
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_11),"zh" });
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_12),"zh" });
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_13),"zh" });
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_1),"zh" });
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_15),"zh" });
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_16),"zh" });
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.chat_mainfish_random_17),"zh" });

				// Rows with stage "1", grouped by cate from "1" up to "20"; the number of lines
				// per cate varies, e.g. cate "6" gets eleven lines and cate "18" gets ten.
				save(TABLE_CHAT, new String[] { "1","1",mContext.getResources().getString(R.string.chat_fish1_random_1),"zh" });
				save(TABLE_CHAT, new String[] { "1","1",mContext.getResources().getString(R.string.chat_fish1_random_2),"zh" });
				save(TABLE_CHAT, new String[] { "1","1",mContext.getResources().getString(R.string.chat_fish1_random_3),"zh" });
				save(TABLE_CHAT, new String[] { "2","1",mContext.getResources().getString(R.string.chat_fish1_random_4),"zh" });
				save(TABLE_CHAT, new String[] { "2","1",mContext.getResources().getString(R.string.chat_fish1_random_5),"zh" });
				save(TABLE_CHAT, new String[] { "2","1",mContext.getResources().getString(R.string.chat_fish1_random_6),"zh" });
				save(TABLE_CHAT, new String[] { "3","1",mContext.getResources().getString(R.string.chat_fish1_random_7),"zh" });
				save(TABLE_CHAT, new String[] { "3","1",mContext.getResources().getString(R.string.chat_fish1_random_8),"zh" });
				save(TABLE_CHAT, new String[] { "3","1",mContext.getResources().getString(R.string.chat_fish1_random_9),"zh" });
				save(TABLE_CHAT, new String[] { "3","1",mContext.getResources().getString(R.string.chat_fish1_random_10),"zh" });
				save(TABLE_CHAT, new String[] { "3","1",mContext.getResources().getString(R.string.chat_fish1_random_11),"zh" });
				save(TABLE_CHAT, new String[] { "4","1",mContext.getResources().getString(R.string.chat_fish1_random_12),"zh" });
				save(TABLE_CHAT, new String[] { "4","1",mContext.getResources().getString(R.string.chat_fish1_random_13),"zh" });
				save(TABLE_CHAT, new String[] { "4","1",mContext.getResources().getString(R.string.chat_fish1_random_14),"zh" });
				save(TABLE_CHAT, new String[] { "5","1",mContext.getResources().getString(R.string.chat_fish1_random_15),"zh" });
				save(TABLE_CHAT, new String[] { "5","1",mContext.getResources().getString(R.string.chat_fish1_random_16),"zh" });
				save(TABLE_CHAT, new String[] { "5","1",mContext.getResources().getString(R.string.chat_fish1_random_17),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_18),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_19),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_20),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_21),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_22),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_23),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_24),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_25),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_26),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_27),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.chat_fish1_random_28),"zh" });
				save(TABLE_CHAT, new String[] { "7","1",mContext.getResources().getString(R.string.chat_fish1_random_29),"zh" });
				save(TABLE_CHAT, new String[] { "7","1",mContext.getResources().getString(R.string.chat_fish1_random_30),"zh" });
				save(TABLE_CHAT, new String[] { "7","1",mContext.getResources().getString(R.string.chat_fish1_random_31),"zh" });
				save(TABLE_CHAT, new String[] { "8","1",mContext.getResources().getString(R.string.chat_fish1_random_32),"zh" });
				save(TABLE_CHAT, new String[] { "8","1",mContext.getResources().getString(R.string.chat_fish1_random_33),"zh" });
				save(TABLE_CHAT, new String[] { "8","1",mContext.getResources().getString(R.string.chat_fish1_random_34),"zh" });
				save(TABLE_CHAT, new String[] { "9","1",mContext.getResources().getString(R.string.chat_fish1_random_35),"zh" });
				save(TABLE_CHAT, new String[] { "9","1",mContext.getResources().getString(R.string.chat_fish1_random_36),"zh" });
				save(TABLE_CHAT, new String[] { "9","1",mContext.getResources().getString(R.string.chat_fish1_random_37),"zh" });
				save(TABLE_CHAT, new String[] { "9","1",mContext.getResources().getString(R.string.chat_fish1_random_38),"zh" });
				save(TABLE_CHAT, new String[] { "10","1",mContext.getResources().getString(R.string.chat_fish1_random_39),"zh" });
				save(TABLE_CHAT, new String[] { "10","1",mContext.getResources().getString(R.string.chat_fish1_random_40),"zh" });
				save(TABLE_CHAT, new String[] { "10","1",mContext.getResources().getString(R.string.chat_fish1_random_41),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.chat_fish1_random_42),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.chat_fish1_random_43),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.chat_fish1_random_44),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.chat_fish1_random_45),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.chat_fish1_random_46),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.chat_fish1_random_47),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.chat_fish1_random_48),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_49),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_50),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_51),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_52),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_53),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_54),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_55),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_56),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.chat_fish1_random_57),"zh" });
				save(TABLE_CHAT, new String[] { "13","1",mContext.getResources().getString(R.string.chat_fish1_random_58),"zh" });
				save(TABLE_CHAT, new String[] { "13","1",mContext.getResources().getString(R.string.chat_fish1_random_59),"zh" });
				save(TABLE_CHAT, new String[] { "13","1",mContext.getResources().getString(R.string.chat_fish1_random_60),"zh" });
				save(TABLE_CHAT, new String[] { "14","1",mContext.getResources().getString(R.string.chat_fish1_random_61),"zh" });
				save(TABLE_CHAT, new String[] { "14","1",mContext.getResources().getString(R.string.chat_fish1_random_62),"zh" });
				save(TABLE_CHAT, new String[] { "14","1",mContext.getResources().getString(R.string.chat_fish1_random_63),"zh" });
				save(TABLE_CHAT, new String[] { "14","1",mContext.getResources().getString(R.string.chat_fish1_random_64),"zh" });
				save(TABLE_CHAT, new String[] { "15","1",mContext.getResources().getString(R.string.chat_fish1_random_65),"zh" });
				save(TABLE_CHAT, new String[] { "15","1",mContext.getResources().getString(R.string.chat_fish1_random_66),"zh" });
				save(TABLE_CHAT, new String[] { "15","1",mContext.getResources().getString(R.string.chat_fish1_random_67),"zh" });
				save(TABLE_CHAT, new String[] { "15","1",mContext.getResources().getString(R.string.chat_fish1_random_68),"zh" });
				save(TABLE_CHAT, new String[] { "16","1",mContext.getResources().getString(R.string.chat_fish1_random_69),"zh" });
				save(TABLE_CHAT, new String[] { "16","1",mContext.getResources().getString(R.string.chat_fish1_random_70),"zh" });
				save(TABLE_CHAT, new String[] { "16","1",mContext.getResources().getString(R.string.chat_fish1_random_71),"zh" });
				save(TABLE_CHAT, new String[] { "17","1",mContext.getResources().getString(R.string.chat_fish1_random_72),"zh" });
				save(TABLE_CHAT, new String[] { "17","1",mContext.getResources().getString(R.string.chat_fish1_random_73),"zh" });
				save(TABLE_CHAT, new String[] { "17","1",mContext.getResources().getString(R.string.chat_fish1_random_74),"zh" });
				save(TABLE_CHAT, new String[] { "17","1",mContext.getResources().getString(R.string.chat_fish1_random_75),"zh" });
				save(TABLE_CHAT, new String[] { "17","1",mContext.getResources().getString(R.string.chat_fish1_random_76),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_77),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_78),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_79),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_80),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_81),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_82),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_83),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_84),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_85),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.chat_fish1_random_86),"zh" });
				save(TABLE_CHAT, new String[] { "19","1",mContext.getResources().getString(R.string.chat_fish1_random_87),"zh" });
				save(TABLE_CHAT, new String[] { "19","1",mContext.getResources().getString(R.string.chat_fish1_random_88),"zh" });
				save(TABLE_CHAT, new String[] { "19","1",mContext.getResources().getString(R.string.chat_fish1_random_89),"zh" });
				save(TABLE_CHAT, new String[] { "20","1",mContext.getResources().getString(R.string.chat_fish1_random_90),"zh" });
				save(TABLE_CHAT, new String[] { "20","1",mContext.getResources().getString(R.string.chat_fish1_random_91),"zh" });
				save(TABLE_CHAT, new String[] { "20","1",mContext.getResources().getString(R.string.chat_fish1_random_92),"zh" });


				// Additional lines mixed into existing cate and stage groups, so one cate's lines
				// are not stored in consecutive oids. For example, cate "18" stage "1" has rows
				// here as well as in the block above.
				save(TABLE_CHAT, new String[] { "0","0",mContext.getResources().getString(R.string.fish_chat_new_1),"zh" });
				save(TABLE_CHAT, new String[] { "11","1",mContext.getResources().getString(R.string.fish_chat_new_2),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.fish_chat_new_3),"zh" });
				save(TABLE_CHAT, new String[] { "18","1",mContext.getResources().getString(R.string.fish_chat_new_4),"zh" });
				save(TABLE_CHAT, new String[] { "3","1",mContext.getResources().getString(R.string.fish_chat_new_5),"zh" });
				save(TABLE_CHAT, new String[] { "6","1",mContext.getResources().getString(R.string.fish_chat_new_6),"zh" });
				save(TABLE_CHAT, new String[] { "17","1",mContext.getResources().getString(R.string.fish_chat_new_7),"zh" });
				save(TABLE_CHAT, new String[] { "8","1",mContext.getResources().getString(R.string.fish_chat_new_8),"zh" });
				save(TABLE_CHAT, new String[] { "9","1",mContext.getResources().getString(R.string.fish_chat_new_9),"zh" });
				save(TABLE_CHAT, new String[] { "20","1",mContext.getResources().getString(R.string.fish_chat_new_10),"zh" });
				// Rows with cate "-1" and stage "1". The resource numbers jump from 50 to 61, and
				// the inserted rows follow this list, not the numbering.
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_11),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_12),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_13),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_14),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_15),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_16),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_17),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_18),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_19),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_20),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_21),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_22),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_23),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_24),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_25),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_26),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_27),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_28),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_29),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_30),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_31),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_32),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_33),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_34),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_35),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_36),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_37),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_38),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_39),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_40),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_41),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_42),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_43),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_44),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_45),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_46),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_47),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_48),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_49),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_50),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_61),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_62),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_63),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_64),"zh" });
				// A few more lines for specific cates (14, 1 and 12) at stage "1", then cate "-1"
				// resumes.
				save(TABLE_CHAT, new String[] { "14","1",mContext.getResources().getString(R.string.fish_chat_new_65),"zh" });
				save(TABLE_CHAT, new String[] { "1","1",mContext.getResources().getString(R.string.fish_chat_new_66),"zh" });
				save(TABLE_CHAT, new String[] { "12","1",mContext.getResources().getString(R.string.fish_chat_new_67),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_68),"zh" });
				
				// The last block of cate "-1", stage "1" lines; it ends the seeding branch, after
				// which only the counter check and the version write remain.
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_69),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_70),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_71),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_72),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_73),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_74),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_75),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_76),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_77),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_78),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_79),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_80),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_81),"zh" });
				save(TABLE_CHAT, new String[] { "-1","1",mContext.getResources().getString(R.string.fish_chat_new_82),"zh" });
			}
			
			// Continue chat oids after the highest one already stored, once a process: after that the
			// counter has moved.
			if (chat_oid == 1) {
				// The oid column is NVARCHAR, so the CAST is needed to compare numerically; as
				// text, "9" would sort above "10" and the counter could collide with an existing
				// oid. Example: stored oids 1 to 180 give chat_oid 181.
				Cursor maxCursor = db.rawQuery("SELECT MAX(CAST(oid AS INTEGER)) FROM " + TABLE_CHAT, null);
				try {
					// An empty chat table returns one row holding NULL, so the counter stays at 1.
					if (maxCursor.moveToFirst() && !maxCursor.isNull(0))
						chat_oid = Math.max(chat_oid, maxCursor.getLong(0) + 1);
				} finally {
					// Closed in finally so the cursor is released even if reading the value
					// throws.
					maxCursor.close();
				}
			}

			// Written only after every create and seed step has succeeded; from then on the drop
			// and seed branches are skipped until VERSION changes.
			db.setVersion(VERSION);

		} catch (Exception e) {
			// All failures inside CreateTable end here and the constructor still returns normally,
			// so callers get a helper whose tables may be partly missing.
			Log.v("DBHelper", e.getMessage() + "Create Table err");
		}
	}

	/**
	 * save one record into the given table. The values must be arranged in
	 * the column order used for that table.
	 *
	 * @param keyRange
	 *            name of the table where to save
	 * @param param
	 *            values of the record item
	 */
	public long save(String keyRange, String[] param) {
		// Column names in the order that callers' param arrays must follow for the matched table;
		// the array length must match exactly.
		String[] title; // 要插入的数据库key值
		// Stays empty when the table name matches none of the branches below; that empty state is
		// what sends save to the "no such table" path.
		ContentValues values = new ContentValues();
		// The table is chosen by == on the String reference, so callers pass the DBHelper
		// constants themselves.
		if (keyRange == DBHelper.TABLE_SHOP) {
			title = new String[] { "oid", "title", "description", "price",
					"cate", "type", "paytype", "position", "level" };
			// Only the count is checked, not the content. A missing or extra value throws
			// IllegalArgumentException to the caller, because it is raised before the try block
			// below.
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		}else if (keyRange == DBHelper.TABLE_WARE) {
			// The seventh value fills count, not paytype, which is why the ware seed rows above
			// reorder the catalogue columns.
			title = new String[] { "oid", "title", "description", "price",
					"cate", "type", "count", "gender", "position" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_FISH) {
			// 31 fish columns; the array must supply all of them positionally, including the
			// last-disease, last-add-love and full-time columns at the end.
			title = new String[] { "oid", "createtime", "fishtype",
					"growspeed", "hungerspeed", "jewelspeed", "growlevel",
					"growstage", "fulllevel", "lovevalue", "loverid", 
					"loverfriendid", "gender", "name", "angry", "loveid",
					"hour", "day", "lovenum", "lovername", "loverowername",
					"loverson", "luck", "lastangry", "lastaction",
					"producejewel","invitation","disease","lastdisease","lastaddlove","fulltime" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_FRIEND) {
			// 11 friend columns, ending with lovetag and decoration.
			title = new String[] { "oid", "createtime", "name", "level", "exp",
					"photo", "bg", "boxnum", "boxmax", "lovetag","decoration" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_FRIEND_FISH) {
			// 16 friend-fish columns; ownerid sits where the own fish table has loverfriendid.
			title = new String[] { "oid", "createtime", "fishtype",
					"growspeed", "hungerspeed", "jewelspeed", "growlevel",
					"growstage", "fulllevel", "lovevalue", "loverid", 
					"ownerid", "gender", "name", "angry", "lasttime" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_GAME_INFO) {
			// 18 game-info columns. music_on has a table default of 1, but save always supplies a
			// value for it.
			title = new String[] { "name", "level", "exp", "photo", "bg",
					"createtime", "boxnum", "boxmax", "jewel", "gold",
					"lasttime", "day", "dayexp", "login_loop", "music_on",
					"chat_version", "expansion","effort" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}

		} else if (keyRange == DBHelper.TABLE_CHAT) {
			// Callers pass four values; the oid column is filled separately below.
			title = new String[] { "cate", "stage", "chat","lang" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
			// Post-increment: the row gets the current counter and the next chat insert gets one
			// more. Example: with chat_oid 181, this row's oid is 181 and the counter becomes 182.
			values.put("oid", chat_oid++);
		} else if (keyRange == DBHelper.TABLE_MEMOIRS) {
			// 8 memoir columns, from name through date.
			title = new String[] { "name", "gender", "fishtype", "createtime",
					"memoirstime", "otherinfo", "jewelnumber", "date" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_DECORATION) {
			// Decoration rows are a type plus x and y coordinates, all stored as short text.
			title = new String[] { "type", "x", "y" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_MAGICLOG) {
			// Three magic-log values: pid, fishid and stage.
			title = new String[] { "pid", "fishid", "stage" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_CACHE){
			// Cache rows pair an oid with a data string.
			title = new String[] { "oid", "data" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		} else if (keyRange == DBHelper.TABLE_MONSTER) {
			// Seven monster columns, starting with uid, which deleteOneByUid matches.
			title = new String[] { "uid", "type", "username", "mnum", "mexp",
					"mday", "usetime" };
			if (param.length != title.length) {
				throw new IllegalArgumentException("wrong params, need:"
						+ title + ",but put:" + param);
			}
			for (int i = 0; i < param.length; i++) {
				values.put(title[i], param[i]);
			}
		}

		// Stays -1 for an unknown table or a failed insert; otherwise SQLiteDatabase.insert
		// returns the new row id.
		long rst = -1l;
		try {
			// values is never null here, so only the size check matters; it is zero exactly when
			// no branch matched.
			if (values != null && values.size() > 0)
				rst = db.insert(keyRange, null, values);
			else {
				Log.v("DBHelper", "no such table");
			}
		} catch (Exception e) {
			// Errors from insert are logged and swallowed, so the only signal to the caller is the
			// -1 return.
			Log.v("DBHelper", e.getMessage() + " in DBHelper method save(,)");
		}
		return rst;
	}

	/**
	 * Passes straight through to SQLiteDatabase.update and returns the number of rows changed;
	 * exceptions are not caught here.
	 */
	public int update(String dbTable, ContentValues cv, String whereClause,
			String[] whereArgs) {
		return db.update(dbTable, cv, whereClause, whereArgs);
	}
	

	/**
	 * load one piece of records from db by the given condition.
	 *
	 * @param dbTable
	 *            the database table
	 * @param id
	 *            unique id of the record
	 */
	public HashMap<String, String> loadOne(String dbTable, long id) {
		// null is returned when no row matches, and also when wrapDatas yields null.
		HashMap<String, String> rst = null;
		// The id is concatenated into the where clause; it is a long, so the text is always a
		// plain number.
		Cursor cur = db.query(dbTable, null, "id=" + id, null, null, null, null);
		// The result depends on wrapDatas; the version in this class returns null, so this method
		// returns null unless a subclass overrides it.
		ArrayList<HashMap<String, String>> tmpRst = wrapDatas(cur);
		// The cursor is closed right after conversion; the maps hold copies of the values as
		// Strings, so they stay usable afterwards.
		cur.close();
		cur = null;
		// With several matches only the first row is returned.
		if (tmpRst != null && tmpRst.size() >= 1) {
			rst = tmpRst.get(0);
		}
		return rst;
	}

	/**
	 * Looks up by the oid column with a bound argument. It returns null when nothing matches or on
	 * any exception, which is printed, not rethrown.
	 */
	public HashMap<String, String> loadOneByOid(String dbTable, String oid) {
		HashMap<String, String> rst = null;
		Cursor cur = null;
		try {
			cur = db.query(dbTable, null, "oid=?", new String[] { oid }, null,
					null, null);
			ArrayList<HashMap<String, String>> tmpRst = wrapDatas(cur);
			if (tmpRst != null && tmpRst.size() >= 1) {
				rst = tmpRst.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// cur is still null if query itself threw, hence the check before closing.
			if (cur != null) {
				cur.close();
			}
		}
		return rst;
	}

	/**
	 * delete all record items of the specified table
	 *
	 * @param dbTable
	 *            the database table where to delete
	 */
	public void deleteAll(String dbTable) {
		// Removes every row but keeps the table and its schema. Autoincrement counters for these
		// tables are not reset by this statement.
		db.execSQL("DELETE FROM " + dbTable);
	}

	/**
	 * Sets the named column to 0 on every row except oid '301'. Example: clearAll(TABLE_WARE,
	 * "count") zeroes all counts but keeps the seeded count "1" on the "301" row. The column name
	 * is inserted into the SQL as text.
	 */
	public void clearAll(String dbTable, String value) {
		db.execSQL("UPDATE " + dbTable + " SET " + value + " = 0 where oid <> '301'");
	}

	/**
	 * Deletes by the autoincrement id column; tables whose key is named _id have no id column, so
	 * the statement fails on them.
	 */
	public void deleteOne(String dbTable, long id) {
		db.execSQL("DELETE FROM " + dbTable+" where id="+id);
	}

	/**
	 * Removes every row with this oid, so for chat or ware several rows may go at once.
	 */
	public void deleteOneByOid(String dbTable, String Oid) {
		db.delete(dbTable, "oid=?", new String[] { Oid });
	}

	/**
	 * Used with tables that have a uid column, such as monster; the value is bound, not
	 * concatenated.
	 */
	public void deleteOneByUid(String dbTable, String Oid) {
		db.delete(dbTable, "uid=?", new String[] { Oid });
	}

	/**
	 * Matches the pid column, as found in magiclog, desvalue and fishvalue.
	 */
	public void deleteOneByPid(String dbTable, String pid) {
		db.delete(dbTable, "pid=?", new String[] { pid });
	}


	/**
	 * After this, every other method except close, the transaction methods and further close calls
	 * will fail on the closed connection; none of them reopen it.
	 */
	public void close() {
		if (db != null && db.isOpen()){
			db.close();
		}

	}

	/**
	 * Meant to turn cursor rows into column-to-value maps. This implementation returns null
	 * without reading the cursor, so loadOne and loadOneByOid depend on an override for any
	 * result.
	 */
	protected ArrayList<HashMap<String, String>> wrapDatas(Cursor c) {
		ArrayList<HashMap<String, String>> rst = null;
		return rst;
	}

	/**
	 * IF EXISTS lets the version-change branch drop tables on a database where some were never
	 * created.
	 */
	private void dropTable(String table) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}
	
	/**
	 * Clears player, friend, fish and social rows while leaving the shop, ware, chat, decoration,
	 * cache, monster, weibo and value tables intact, so seeded catalogue and chat data survive.
	 */
	public void deleteAllTable(){
		deleteAll(TABLE_FISH);
		deleteAll(TABLE_FRIEND);
		deleteAll(TABLE_FRIEND_FISH);
		deleteAll(TABLE_MEMOIRS);
		deleteAll(TABLE_GAME_INFO);
		deleteAll(TABLE_MAGICLOG);
		deleteAll(TABLE_USER);
		deleteAll(TABLE_UCFRESH);
		deleteAll(TABLE_UCMESSAGE);
		deleteAll(TABLE_UCFRIEND);
		deleteAll(TABLE_FRIENDREQ);
	}
	
	/**
	 * Narrower reset: only the six game tables are emptied; user and social tables keep their
	 * rows.
	 */
	public void deleteAllGameTable(){
		deleteAll(TABLE_FISH);
		deleteAll(TABLE_FRIEND);
		deleteAll(TABLE_FRIEND_FISH);
		deleteAll(TABLE_MEMOIRS);
		deleteAll(TABLE_GAME_INFO);
		deleteAll(TABLE_MAGICLOG);
	}
	
	/**
	 * Does nothing on a closed or missing connection; otherwise every later call on this helper
	 * runs inside the transaction until commit or rollBack ends it.
	 */
	public void beginTransection(){
		if (db != null && db.isOpen()){
			db.beginTransaction();
		}
	}

	/**
	 * Marks the transaction successful before ending it; SQLiteDatabase requires that order for
	 * the changes to be kept.
	 */
	public void commit(){
		if (db != null && db.isOpen()){
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Ends the transaction without marking it successful, so SQLite discards every change made
	 * since beginTransection.
	 */
	public void rollBack(){
		if (db != null && db.isOpen()){
			db.endTransaction();
		}
	}

}
