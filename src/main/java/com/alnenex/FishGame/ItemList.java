/*
 * Holds shop items in an untyped list that callers read and append to directly.
 */
package com.alnenex.FishGame;

import java.util.ArrayList;

class ItemList {
	ArrayList items;
	
	public ItemList(){
		items=new ArrayList();
	}
	
	public ArrayList getItems(){
		return items;
	}
	
	public void addItem(ShopItem item){
		items.add(item);
	}
	
}
