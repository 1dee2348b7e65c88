/*
 * Runs the view's reloadData on a separate thread.
 */
package com.alnenex.FishGame;

class RefreshThread extends Thread {
    final GameView gameView;

    RefreshThread(GameView view) {
        super();
        this.gameView = view;
    }

    @Override
    public void run() {
        this.gameView.reloadData();
    }
}
