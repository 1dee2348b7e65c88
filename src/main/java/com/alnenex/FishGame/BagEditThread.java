/*
 * Background thread that sends a "Bag"/"edit" request through NetService with con=u, num=1 and the
 * goodsId of the first selected item as pid. goodsSelection must hold at least one item, and it
 * must be a ShopItem, or the thread dies. The response is not read.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

class BagEditThread extends Thread {
	final UseItemThread owner;

	BagEditThread(UseItemThread useitemthread) {
		super();
		owner = useitemthread;
	}

	@Override
	public void run() {
		NetService service = new NetService();
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.clear();
		parmas.put("con", "u");
		parmas.put("pid", new StringBuilder(
				String.valueOf(((ShopItem) owner.gameView.goodsSelection.items.get(0)).goodsId))
				.toString());
		parmas.put("num", "1");
		service.send(service.buildRequest("Bag", "edit", parmas));
	}
}
