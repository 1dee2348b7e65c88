package com.alnenex.FishGame;

/**
 * While the player keeps touching, the player bubble is stepped about every 400 ms.
 */
class SceneTickThread extends Thread {
    final GameScene scene;

    SceneTickThread(GameScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        while (scene.touching){
            try{
                if (!scene.playerBubble.isRunning()){
                    scene.playerBubble.setRunning(true);
                    scene.playerBubble.setFinished(false);
                    if (!scene.playerBubble.step()){
                        scene.playerBubble.setFinished(true);
                    }
                }
                sleep(400L);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
