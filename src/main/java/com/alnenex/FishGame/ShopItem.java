package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnenex.FishGame.fish.Fish;

import java.util.ArrayList;

public class ShopItem	{
	
	public ShopItem(int id, Context context) {
		this.goodsId=id; //goods ids start at 201
		// Row lookup is id-201, so an id below 201 or past the last row throws
		// ArrayIndexOutOfBoundsException. Id 201 reads the first row, code 11.
		this.code=Integer.parseInt(goodsTable[id-201][0]);
		this.name=goodsTable[id-201][1];
		this.sheet=loadBitmap(R.drawable.shop_magic);
		// The sheet is cut into 11 equal frames here. The icon column in the table runs from 0 to
		// 11.
		this.frameWidth=this.sheet.getWidth()/11;
		this.frameHeight=this.sheet.getHeight();
		this.price=Integer.parseInt(goodsTable[id-201][3]);
		this.duration=Long.parseLong(goodsTable[id-201][4]);

	}
	
	/**
	 * Builds an item by its code string. If no row matches, every field keeps its default and the
	 * sheet may stay unloaded.
	 */
	public ShopItem(String code) {
		for(int i=0;i<goodsTable.length;i++) {
			if(code.equals(goodsTable[i][0])) {
				this.goodsId=i+201;
				this.code=Integer.parseInt(code);
				this.name=goodsTable[i][1];
				this.sheet=loadBitmap(R.drawable.shop_magic);
				// This divides the same way as the id constructor, so icon frames from the two
				// constructors match in width.
				this.frameWidth=this.sheet.getWidth()/11;
				this.frameHeight=this.sheet.getHeight();
				this.price=Integer.parseInt(goodsTable[i][3]);
				this.duration=Long.parseLong(goodsTable[i][4]);
				break;
			}
		}

	}
	
	/*
	 * rows: code, name, index, price, duration, icon frame
	 */
	public static String goodsTable[][]=
	{
		{"11","成长药剂","0","10","12","1"},
		{"12","高效成长药剂","1","25","23","2"},
		{"21","高效鱼食","2","100","333","3"},
		{"99","治病药剂","3","-1","-1","0"},
		{"44","变性药剂","4","-1","-1","4"},
		{"77","爱情药剂","5","10","-1","5"},
		{"55","忘情水","6","-1","-1","6"},
		{"66","幸运剂","7","20","1234564867","7"},
		{"31","宝箱扩充","8","3000","-1","8"},
		{"32","高级宝箱扩充","9","5000","-1","9"},
		{"100","鱼缸扩容","10","1","-1","10"},
		{"101","高级鱼缸扩容","11","3","-1","11"},
	};
	private static Bitmap sheet;
	private int frameWidth;
	private int frameHeight;
	public Long duration;
	public int goodsId;
	public int code;
	public int price;
	public String name;
	
	/**
	 * Returns the row of the first entry whose code matches, or -1 if none does.
	 */
	private int indexOfCode(int code) {
		int index=-1;
		for(int i=0;i<goodsTable.length;i++) {
			if(Integer.parseInt(goodsTable[i][0])==code) {
				index=i;
				break;
			}
		}
		return index;
	}
	
	private Bitmap loadBitmap(int resId) {
		Bitmap bitmap;
		// On a cache miss the resource is decoded twice: one copy goes into the cache and a
		// separate copy is returned.
		if(GameView.bitmapCache.get(resId)==null) { //if the bitmap do not exist in cache.
			GameView.bitmapCache.put(resId, BitmapFactory.decodeResource(GameView.resources,resId));
			bitmap=BitmapFactory.decodeResource(GameView.resources,resId);
		} else {
			bitmap=(Bitmap) GameView.bitmapCache.get(resId);
		}
		return bitmap;
	}
	
  /**
    *  check the fish items conflicts
 	* return value explanation: 0, no conflict; -1, conflicts with an item the fish already has.
    */
	public int checkConflict(Fish fish) {
		// Result is 0 when the item can be applied and -1 when it is blocked.
		int collision=0; 
		//a body-change item never conflicts; a cure conflicts unless the fish is sick.
		
		if(code==44) {
			return 0;
		} else if(code==99) {
			if(fish.sick) { //if fish is sick, must buy it.
				return 0;
			}
			// A cure on a healthy fish is blocked even if the fish holds no other items.
			collision=-1;
		}
		
		if(fish.events==null) {
			fish.events=new ArrayList<ShopItem>();
		}
		ArrayList<ShopItem> events=fish.events;
		int nums=events.size();
		
		for(int i=0;i<nums;i++) {
			// Codes one apart also conflict, so 11 and 12 exclude each other. So do 21 and 22.
			if(code==events.get(i).code || code-events.get(i).code==1 || code-events.get(i).code==-1) {
				collision=-1;
			}
		}
		
		return collision;
	}
	
	/*
	 * -1 if the chest already holds this code or the code just above it,
	 * 1 if it holds the code just below it, else 0.
	 */
	public int attachTo(ChestSprite chestSprite) {
		int added=0;
		if(chestSprite.reward != null) {
			// Holding code 12 blocks buying 11. Holding 11 lets 12 replace it and returns 1.
			if(code==chestSprite.reward.code || code - chestSprite.reward.code ==-1) {
				added=-1;
			} else if(code - chestSprite.reward.code==1) {
				added=1;
			}
		}
		if(added>=0) {
			// The chest's progress target becomes this item's price.
			chestSprite.reward=this;
			chestSprite.maxProgress=price;
			chestSprite.updateSprite();
		}
		return added;
	}
	
	/*
	 *  show fish goods or skills icon
	 */
	public Bitmap createIcon() {
		Bitmap icon=null;
		int index=indexOfCode(this.code);
		if(index>-1 && index<goodsTable.length) { //index!= -1
			// The frame column is read from the table row. Frame 3 starts at x = 3 * frameWidth.
			icon=Bitmap.createBitmap(sheet, frameWidth*Integer.parseInt(goodsTable[index][5]), 0, frameWidth, frameHeight);
		}
		return icon;
	}
	
}
