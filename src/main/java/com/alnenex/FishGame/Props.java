/*
 * Describes a shop item (potion, food, storage or tank upgrade) looked up by type code in the
 * PROPSES table, which supplies its name, effect value, time value and icon cell in the shared
 * shop_magic strip. Items are built either from a row id (201 plus the row index) or from a type
 * string. The useProps overloads apply an item to a fish, a box or a pair of fish, and return -1
 * when the item is refused.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.love.LoveView;

import java.util.ArrayList;

public class Props {
	/**
	 * Type codes matched against column 0 of PROPSES; EXCITED_MEDICINE (88) and FOOD_SPECIAL (22)
	 * have no row, so a Props built from them keeps default fields.
	 */
	public static final int LUCKY_MEDICINE = 66;
	public static final int LOVE_MEDICINE = 77;
	public static final int EXCITED_MEDICINE = 88;
	public static final int TREATMENT = 99;
	public static final int AMNESIA_MEDICINE = 55;
	public static final int EXPANSION = 100;
	public static final int SEX_CHANGE = 44;
	public static final int FOOD_HIGH = 21;
	public static final int FOOD_SPECIAL = 22;
	public static final int GROWTH_GENERAL = 11;
	public static final int GROWTH_HIGH = 12;
	public static final int ADVANCED_EXPANSION = 101;
	public static final int BOX_EXPANSION_GENERAL = 31;
	public static final int BOX_EXPANSION_HIGH = 32;
	private static final String TAG = "Props";

	/**
	 * Static, so all items share one strip; each constructor reassigns it through getBmp for the
	 * same resource.
	 */
	private static Bitmap mBtnBmp;

	private int width;
	private int height;

	public int id;
	public String name;
	public int type;
	public int mValue;
	public Long mETime;

	public Bitmap getmBtnBmp() {
		// Returns the icon cell named by column 5 of the matching row: type 21 finds row 2, whose
		// column 5 is 3, so the crop starts at x 3*width. Unknown types return null.
		int i = getPorpsId(type);
		return (i>-1&&i<PROPSES.length)?Bitmap.createBitmap(mBtnBmp, width * Integer.parseInt(PROPSES[i][5]), 0,
				width , height):null;
	}

	/**
	 * Columns: type code, display name, row ordinal, effect value (mValue), time value (mETime)
	 * and icon cell index. The effect value of row 5 is also read directly as the love increment.
	 */
	public static String PROPSES[][] = {
			{ "11", "成长药剂", "0", "10", "12","1"},
			{ "12", "高效成长药剂", "1", "25", "23","2" },
			{ "21", "高效鱼食", "2", "100", "333","3" },
			{ "99", "治病药剂", "3", "-1", "-1" ,"0"},
			{ "44", "变性药剂", "4", "-1", "-1","4" },
			{ "77", "爱情药剂", "5", "10", "-1" ,"5"},//提高亲密度值 +10
			{ "55", "忘情水", "6", "-1", "-1" ,"6"},//失去所有感情
			{ "66", "幸运剂", "7", "20", "1234564867" ,"7"},
			{ "31", "宝箱扩充", "8", "3000", "-1" ,"8"},
			{ "32", "高级宝箱扩充", "9", "5000", "-1","9" },
			{ "100", "鱼缸扩容", "10", "1", "-1","10" },
			{ "101", "高级鱼缸扩容", "11", "3", "-1" ,"11"}};

	/**
	 * Ids start at 201 and map to table rows; any id outside 201..212 throws. This constructor
	 * splits the strip into 11 cells, as the String constructor does.
	 */
	public Props(int id, Context context) {
		this.id = id;
		int i = id  - 201;
		this.type = Integer.parseInt(PROPSES[i][0]);
		this.name = PROPSES[i][1];
		mBtnBmp = getBmp(R.drawable.shop_magic);
		width = mBtnBmp.getWidth() / 11;
		height = mBtnBmp.getHeight();
		this.mValue = Integer.parseInt(PROPSES[i][3]);
		this.mETime = Long.parseLong(PROPSES[i][4]);
	}
	
	public Props(String type) {
		int len = PROPSES.length;
		// Linear search on column 0; if no row matches, the constructor returns with id 0, name
		// null and width 0.
		for (int i = 0; i < len; i++) {
			if (!type.equals(PROPSES[i][0]))
				continue;
			this.id = i + 201;
			this.type = Integer.parseInt(type);
			this.name = PROPSES[i][1];
			mBtnBmp = getBmp(R.drawable.shop_magic);
			width = mBtnBmp.getWidth() / 11;
			height = mBtnBmp.getHeight();
			mValue = Integer.parseInt(PROPSES[i][3]);
			mETime = Long.parseLong(PROPSES[i][4]);
			return;
		}
	}

	private int getPorpsId(int type) {
		int len = PROPSES.length;
		for (int i = 0; i < len; i++) {
			if (Integer.parseInt(PROPSES[i][0]) != type)continue;
			return i;
		}
		return -1;
	}

	private Bitmap getBmp(int id) {
		// Caches decoded resources in the shared GameView map; on a miss it stores one decoded
		// bitmap and returns a second, separately decoded one, and later calls return the stored
		// copy.
		if (GameView.mBmpMaps.get(id) == null) {
			GameView.mBmpMaps.put(id, BitmapFactory.decodeResource(GameView.mRes, id));
			return BitmapFactory.decodeResource(GameView.mRes, id);
		}
		return GameView.mBmpMaps.get(id);
	}

	/**
	 * Indexes the strip by column 5 of the matching row, as getmBtnBmp does; unknown types draw cell
	 * 1.
	 */
	public void doDraw(Canvas canvas) {
		int i = getPorpsId(type);
		if(-1!=i)i = Integer.parseInt(PROPSES[i][5]);
		if(-1!=i)canvas.drawBitmap(mBtnBmp, new Rect( width * i, 0, width * i + width, height),
				new Rect(0, 0, width, height), null);
		else canvas.drawBitmap(mBtnBmp, new Rect(width, 0, width + width, height),
				new Rect(0, 0, width, height), null);
	}

	public int useProps(Fish fish) {
		// Returns 0 when the item may be used on the fish and -1 when it may not; it does not
		// record the use.
		int result = 0;
		// Sex change is always allowed. Treatment returns 0 at once for a diseased fish and -1
		// otherwise.
		if(type == Props.SEX_CHANGE){
			result = 0;
		}
		else{
            if(type == Props.TREATMENT){
	        	if(fish.mDisease) return result;
	        	result = -1;
            }
	        if(null==fish.usePropses){
	        	fish.usePropses = new ArrayList<Props>();
	        }
	        ArrayList<Props> ups = fish.usePropses;
	        int len = ups.size();
	        // Blocks a type the fish already used or one whose code differs by one, so 11 and 12
	        // exclude each other; with 11 used, applying 12 gives 12-11 = 1 and returns -1.
	        for(int i = 0; i < len; i++){
	        	if(type==ups.get(i).type){
	        		result = -1;
	        	}
	        	else if(type-ups.get(i).type==1||type-ups.get(i).type==-1){
	        		result = -1;
	        	}
	        }
		}
		return result;
	}

	public int useProps(Box box){
		int re = 0;
		// The same type, or a type one below the installed one, returns -1 and leaves the box
		// unchanged; one above returns 1 and installs. Example: on a box holding 31, applying 32
		// returns 1 and sets mMaxNum to 5000, while applying 31 over 32 returns -1.
		if(null!=box.mUseProps){
    		if(type==box.mUseProps.type || type-box.mUseProps.type==-1)
    			re = -1;
    		else if(type-box.mUseProps.type==1)re=1;
    	}
    	if(re<0)return re;
		box.mUseProps = this;
		box.mMaxNum = mValue;
		box.setBitmap();
		return re;
	}
	
	public int useProps(Fish iFish, Fish oFish) {
		// Love potion: returns 1 without effect if the fish has no use list and -1 if it already
		// took one. Otherwise it records the potion, raises the love level by 10 capped at 500,
		// uploads the actual gain and returns the new level; a fish at 495 gains 5 and ends at
		// 500.
		if(type == LOVE_MEDICINE){
        	ArrayList<Props> ups = iFish.usePropses;
        	if(null==ups) return 1;
        	for(Props p : ups){
        		if(p.type==type){
    	        	return -1;
    	        }
        	}
        	iFish.usePropses.add(this);
        	//adjust fish love status
        	int loveVaule = Integer.parseInt(PROPSES[5][3]);
        	if(iFish.getLoveLevel()+loveVaule>500){
        		loveVaule = 500-iFish.getLoveLevel();
        		iFish.setLoveLevel(500);
        	}
        	else iFish.setLoveLevel(iFish.getLoveLevel()+loveVaule);
        	//upload action to server
			LoveView.uploadLoveVaule(loveVaule, iFish.loveId);
			return iFish.getLoveLevel();
        }
        else if(type == AMNESIA_MEDICINE){
            // Amnesia sets both fish's love level to -1 and returns 1; every other type also
            // returns 1.
            iFish.setLoveLevel(-1);
        	oFish.setLoveLevel(-1);
        	return 1;
        }
		return 1;
	}
}
