/*
 * Runs in the background to use one item with pid 210 through a "Bag"/"edit" request and apply the
 * result. On status 100 it zeroes the local ware count for category 210, and sets gameinfo's
 * boxmax from goodsTable row 8 when config.code is 31, or row 9 otherwise. It then posts message 8
 * to the activity, applies the item and enters state 7. Status 120, any other status, malformed
 * JSON and no reply each set a message dialog text and state 21.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UseItemThread3 extends Thread {

	private final ShopItem config;
	final GameView view;

	UseItemThread3(GameView gameView, ShopItem hitTest) {
		super();
		view = gameView;
		config = hitTest;
	}

	public void run() {
		NetService net = new NetService();
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject result;

		view.loadingIndicator.setText(GameView.resources.getString(R.string.using));

		// The request parameters are fixed, so config does not change what is sent and only
		// affects the local updates.
		params.clear();
		params.put("con", "u");
		params.put("pid", "210");
		params.put("num", "1");

		result = net.send(net.buildRequest("Bag", "edit", params));
		if (result != null) {
			try {
				int status = result.getInt("status");
				if (status == 100) {
					// 更新本地
		
					view.gameInfoDao = new GameInfoDao(view.context);
				
					view.values = new HashMap<String, String>();
					view.where = new HashMap<String, String>();
			
					// Local database errors are swallowed, and the item is still applied and state
					// 7 still reached. The shared values and where maps are nulled afterwards.
					try {
						// ware
						view.values.put("count", "0");
						view.where.put("cate", "210");
						view.gameInfoDao.update3("ware", view.values, view.where);

						// gameinfo
						view.values.clear();
						// A config code of 31 picks goodsTable[8][3], and any other code picks
						// goodsTable[9][3].
						view.values.put("boxmax", config.code==31 ?ShopItem.goodsTable[8][3]: ShopItem.goodsTable[9][3]);
						view.gameInfoDao.update3("gameinfo", view.values, null);
						GameView.getActivity().sendHandlerMessage(8);
					} catch (Exception e) {
					} finally {
						view.gameInfoDao.close();
						view.values = null;
						view.where = null;
					}

					view.applyItem(config);
					// stateTimer restarts at 0 just before the switch to state 7.
					view.stateTimer = 0;

					view.loadingIndicator.hide();
					view.gameState = 7;
				

				} else if (status == 120) {
					view.loadingIndicator.hide();
					view.messageDialog.setText(GameView.resources.getString(R.string.goods_no));
					view.gameState = 21;

				} else {
					view.loadingIndicator.hide();
					view.messageDialog.setText(GameView.resources.getString(R.string.use_failure));
					view.gameState = 21;
				}

			} catch (JSONException e) {
				view.loadingIndicator.hide();
				view.messageDialog.setText(GameView.resources.getString(R.string.protocol_failure));
				view.gameState = 21;
				e.printStackTrace();
			}
		} else {
			view.loadingIndicator.hide();
			view.messageDialog.setText(GameView.resources.getString(R.string.network_failure));
			view.gameState = 21;
		}
	}
}
