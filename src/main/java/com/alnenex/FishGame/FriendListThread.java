/*
 * Fetches the friend list from the server in the background and reports the outcome to the view's
 * handler in a message whose bundle carries type 1. A reply with status 100 and a non-empty list
 * applies the friends to the view, builds the friend summary, stamps lastFriendUpdate and sends
 * what=1. An empty list sends 14, a null reply or any other status sends 4, and an exception sends
 * 5.
 */
package com.alnenex.FishGame;

import android.os.Bundle;
import android.os.Message;

import com.alnenex.FishGame.net.ApiRequests;

import java.util.ArrayList;

import org.json.JSONObject;

class FriendListThread extends Thread {

	final GameView view;

	FriendListThread(GameView gameView) {
		super();
		view = gameView;
	}

	public void run() {
		Message message = new Message();
		Bundle bundle = new Bundle();

		try {
			JSONObject ufMap = ApiRequests.postFishGala(ApiRequests.buildGetFriends(new String[] { GameView.appKey, GameView.appSecret }));
			if (ufMap != null) {
				if (Integer.parseInt(ufMap.get("status").toString()) == 100) {
					// 更新好友列表
					ArrayList friends = ApiRequests.parseUsers(ufMap.toString());
					if (friends != null && friends.size() > 0) {
						GameView.applyFriendList(view, friends);

						view.friendSummary = GameView.buildFriendSummary(view, friends);

						message.what = 1;
						view.lastFriendUpdate = ImageUtils.currentTimeMillis();
					} else if (friends.size() == 0) {
						message.what = 14;
					}
				} else {

					message.what = 4;
				}

			} else {

				message.what = 4;
			}
		} catch (Exception e) {
			message.what = 5;
		}

		// 返回type信息
		bundle.putInt("type", 1);
		message.setData(bundle);

		// 通过handler通知主线程
		view.handler.sendMessage(message);
	}
}
