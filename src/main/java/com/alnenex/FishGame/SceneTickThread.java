/*
 * Background loop that grows the player's bubble every 400 ms for as long as the scene reports a
 * touch.
 */
package com.alnenex.FishGame;

class SceneTickThread extends Thread {
    final GameScene scene;

    SceneTickThread(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        while (scene.touching){
            try{
                if (!scene.playerBubble.isActive()){
                    scene.playerBubble.setMoving(true);
                    scene.playerBubble.setActive(false);
                    // Once grow returns false, the bubble is marked active, so later passes skip
                    // it until something clears the flag.
                    if (!scene.playerBubble.grow()){
                        scene.playerBubble.setActive(true);
                    }
                }
                // Once touching turns false, the loop ends after at most one more sleep.
                sleep(400L);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
