/*
 * Background thread that turns the controller's right-side score into a jewel count and posts it
 * to the server with the player's id and key and the friend's id. It logs whether the reply status
 * was "100".
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

/** This thread 
 *  sends the friend jewels won in the catch game to the server. 
 */
class AddFriendJewelThread2 extends Thread {

	final MenuActionListener owner;

	AddFriendJewelThread2(MenuActionListener menuListener) {
		super();
		this.owner = menuListener;
	}

	public void run() {
		// The score is rounded up, so 25 becomes 3 and 30 becomes 3. The result overwrites
		// controller.rightScore.
		try {
			// scale the score down by ten
			if (this.owner.controller.rightScore % 10 == 0)
				this.owner.controller.rightScore = this.owner.controller.rightScore / 10;
			else
				this.owner.controller.rightScore = this.owner.controller.rightScore / 10 + 1;

			String[] postGain = { GameView.userId, GameView.userKey,
					this.owner.controller.gameView.friendId,
					String.valueOf(this.owner.controller.rightScore), "1" };
			JSONObject result = ApiRequests
					.postFishGala(ApiRequests.buildPk(postGain));
			if (result.getString("status").equals("100")) {
				System.out.println("addFriendJewel complete.");
			} else
				System.out.println("addFriendJewel wrong.");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
