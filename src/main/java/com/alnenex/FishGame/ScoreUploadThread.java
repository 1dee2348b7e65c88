/*
 * Sends a fish log off the calling thread, built from the view's user id and key plus the given
 * payload, to the fish-gala endpoint.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

class ScoreUploadThread extends Thread {
	final CreatePetThread owner;
	private final String payload;

	ScoreUploadThread(CreatePetThread owner, String payload) {
		this.owner = owner;
		this.payload = payload;
	}

	public void run() {
		ApiRequests.postFishGala(ApiRequests.buildLogFish(new String[] {
				GameView.userId, GameView.userKey, this.payload }));
	}
}
