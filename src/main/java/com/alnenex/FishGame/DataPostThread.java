package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

class DataPostThread extends Thread {
    private final String key;
    final GameView gameView;
    private final String value;

    DataPostThread(GameView view, String str, String str2) {
        this.gameView = view;
        this.key = str;
        this.value = str2;
    }

    @Override
    public void run() {
        try {
            ApiRequests.postPlatform(ApiRequests.buildAddFeed(new String[]{GameView.userId, GameView.userKey, this.key, this.value}));
        } catch (Exception e) {
        }
    }
}
