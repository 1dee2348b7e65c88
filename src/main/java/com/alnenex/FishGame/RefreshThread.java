package com.alnenex.FishGame;

class RefreshThread extends Thread {
    final GameView gameView;

    RefreshThread(GameView view) {
        this.gameView = view;
        super();
    }

    @Override
    public void run() {
        this.gameView.reloadData();
    }
}
