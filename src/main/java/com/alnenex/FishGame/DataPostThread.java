/*
 * Background task that posts a feed entry to the platform endpoint. The entry holds the given key
 * and value plus the current user's id and key. Exceptions are swallowed, so a failed post leaves
 * no record.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

class DataPostThread extends Thread {
    private final String key;
    final GameView gameView;
    private final String value;

    DataPostThread(GameView view, String key, String value) {
        this.gameView = view;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            ApiRequests.postPlatform(ApiRequests.buildAddFeed(new String[]{GameView.userId, GameView.userKey, this.key, this.value}));
        } catch (Exception e) {
        }
    }
}
