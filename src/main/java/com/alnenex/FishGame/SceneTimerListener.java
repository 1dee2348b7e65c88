/*
 * Listener that restarts play. It resets the spawn and tick clocks to now, flags an end request,
 * zeroes both scores and sets state 3. The action number is ignored.
 */
package com.alnenex.FishGame;

class SceneTimerListener implements ActionListener {
	final GameScene scene;

	SceneTimerListener(GameScene scene) {
		this.scene = scene;
	}

	public void execute(int action) {
		this.scene.lastSpawnTime = System.currentTimeMillis();
		this.scene.lastTickTime = System.currentTimeMillis();
		this.scene.endRequested = true;
		GameScene.score = 0;
		this.scene.opponentScore = 0;
		this.scene.setState(3);
	}
}
