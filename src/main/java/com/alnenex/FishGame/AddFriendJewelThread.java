/*
 * Background thread that scales the scene's opponent score to tenths, rounding up, and stores the
 * result back on the scene. It then posts that score with the player's id, key and friend id as a
 * pk action ending in "2", and only logs the server reply.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

class AddFriendJewelThread extends Thread {
	final SceneActionHandler owner;

	AddFriendJewelThread(final SceneActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// The divisibility test uses opponentScore, the value that gets divided, so the
			// result rounds up: 25 becomes 3, and 20 becomes 2.
			if(owner.scene.opponentScore%10==0){
				owner.scene.opponentScore = owner.scene.opponentScore / 10;
			}else{
				owner.scene.opponentScore = owner.scene.opponentScore / 10+1;
			}
			
			final String[] values = { GameView.userId,
					GameView.userKey, owner.scene.gameView.friendId,
					owner.scene.opponentScore + "", "2" };
			final JSONObject action = ApiRequests.buildPk(values);
			final JSONObject obj = ApiRequests.postFishGala(action);

			// A null reply counts as failure, like any status other than "100"; nothing is
			// retried.
			if (obj != null && obj.getString("status").equals("100")) {
				System.out.println("addFriendJewel complete.");
			} else {
				System.out.println("addFriendJewel wrong.");
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}
}
