/*
 * Runs on a background thread: it sends a NetService "Bag"/"edit" request to use one unit of item
 * 209 and then updates GameView according to the reply. On status 100 it sets the local "ware"
 * count for cate 209 to 0, sends handler message 8, applies the item and sets gameState 7. Status
 * 120, any other status, malformed JSON and a null reply each hide the loading indicator, put a
 * message in messageDialog and set gameState 21.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用道具线程类
 * 
 */
class UseItemThread2 extends Thread {
	private final ShopItem item;

	final GameView views;

	UseItemThread2(GameView gameView, ShopItem n1) {
		views = gameView;
		item = n1;
	}

	@Override
	public void run() {
		NetService netService = new NetService();

		HashMap reqParams = new HashMap();
		views.loadingIndicator.setText(GameView.appContext.getString(R.string.using));

		int statusCode = 0;

		reqParams.clear();
		reqParams.put("con", "u");
		reqParams.put("pid", "209");
		reqParams.put("num", "1"); // 使用数量
		JSONObject reResult = netService.send(netService.buildRequest("Bag",
				"edit", reqParams));

		if (reResult != null) {
			try {
				statusCode = reResult.getInt("status");
				if (statusCode == 100) {
					// 本地数据库中该道具数量置为0
					views.gameInfoDao = new GameInfoDao(views.context);
					views.values = new HashMap();
					views.where = new HashMap();
					try {
						views.values.put("count", "0");
						views.where.put("cate", "209");

						views.gameInfoDao.update3("ware", views.values, views.where);

						GameView.getActivity().sendHandlerMessage(8);
					} catch (Exception ex) {

					} finally {
						views.gameInfoDao.close();
						views.values = null;
						views.where = null;
					}

					// Runs after the database step, whether or not that step threw an exception.
					views.applyItem(item);
					views.stateTimer = 0;

					views.loadingIndicator.hide();
					views.gameState = 7;
				} else if (statusCode == 120) {
					// 背包中没有该道具
					views.loadingIndicator.hide();
					views.messageDialog
							.setText(GameView.appContext.getString(R.string.goods_no));
					views.gameState = 21;
				} else {
					views.loadingIndicator.hide();
					views.messageDialog
							.setText(GameView.appContext.getString(R.string.use_failure));
					views.gameState = 21;
				}
			} catch (JSONException e) {
				views.loadingIndicator.hide();
				views.messageDialog.setText(GameView.appContext
						.getString(R.string.protocol_failure));
				views.gameState = 21;
				e.printStackTrace();
			}
		} else {
			views.loadingIndicator.hide();
			views.messageDialog.setText(GameView.appContext
					.getString(R.string.network_failure));
			views.gameState = 21;
		}
	}
}
