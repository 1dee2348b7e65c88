/*
 * Background loop that keeps growing the rival bubble until grow reports false. After that it
 * frees the rival to spawn again and marks the bubble as still and active.
 */
package com.alnenex.FishGame;

class SceneLoopThread extends Thread {
	final GameScene scene;

	SceneLoopThread(GameScene scene) {
		this.scene = scene;
	}

	public void run() {
		boolean running = true;
		while (running){
			try{
				// Each pass that finds the bubble active does nothing and loops again.
				if (!scene.rivalBubble.isActive()){
					scene.rivalBubble.setMoving(true);
					scene.rivalBubble.setActive(false);
					if (!scene.rivalBubble.grow()) {
						running = false;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		scene.rivalCanSpawn = true;
		scene.rivalBubble.setMoving(false);
		scene.rivalBubble.setActive(true);
	}
}
