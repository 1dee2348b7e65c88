/*
 * Handles end-of-round choices from the scene. Action 1 ends the game and starts a jewel thread.
 * Action 2 adds the round score to the view total, clears all bubble and catch lists for both
 * sides, spawns new fish and restarts with 90 seconds on the clock. Other actions do nothing.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.AppUtils;

class SceneActionHandler implements ActionListener {
	final GameScene scene;

	SceneActionHandler(GameScene scene) {
		this.scene = scene;
	}

	public void execute(int action) {
		switch (action) {
		default:
			return;
		case 1:
			this.scene.setState(5);
			this.scene.finishGame();
			new AddFriendJewelThread(this).start();
			return;
		// Case 2 has no statements; it leaves the switch and runs the reset below.
		case 2:
		}

		AppUtils.logInfo("TAG", "m=" + this.scene.playerCaught.size()
				+ " two=" + this.scene.playerDoubles.size() + " three"
				+ this.scene.playerTriples.size());
		
		// The score must be added to the total before it is zeroed two lines down.
		this.scene.gameView.totalScore += this.scene.getScore();
		this.scene.timeLeft = 90;
		GameScene.score = 0;
		this.scene.opponentScore = 0;
		this.scene.sprites.clear();
		this.scene.playerBubbles.clear();
		this.scene.rivalBubbles.clear();
		this.scene.playerCaught.clear();
		this.scene.playerDoubles.clear();
		this.scene.playerTriples.clear();
		this.scene.rivalCaught.clear();
		this.scene.rivalDoubles.clear();
		this.scene.rivalTriples.clear();
		this.scene.spawnFish();
		// Resetting both timestamps to now keeps the new round from counting the time spent
		// between rounds.
		this.scene.lastSpawnTime = ImageUtils.currentTimeMillis();
		this.scene.lastTickTime = ImageUtils.currentTimeMillis();
		this.scene.endRequested = true;
		this.scene.setState(3);
	}
}
