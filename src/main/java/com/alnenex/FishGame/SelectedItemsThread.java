/*
 * Background task that sends a message to the selected friends among the first eight entries of
 * friendList. Each entry is a string array whose index 1 is "1" when selected and whose index 0 is
 * the id. The ids are joined with commas and posted to the platform.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

class SelectedItemsThread extends Thread {
    final GameView gameView;

    SelectedItemsThread(GameView view) {
        super();
        this.gameView = view;
    }

    @Override
    public void run() {
        StringBuilder ids = new StringBuilder();
        int max = this.gameView.friendList.size();
        if (max > 8) {
            max = 8;
        }
        for (int i = 0; i < max; i++) {
            if (((String[]) this.gameView.friendList.get(i))[1].equals("1")) {
                ids.append(((String[]) this.gameView.friendList.get(i))[0]).append(",");
            }
        }
        if (ids.length() > 0) {
            // The trailing comma is dropped, so "a,b," becomes "a,b"; with nothing selected, an
            // empty string is sent.
            ids = ids.delete(ids.length() - 1, ids.length());
        }
        try {
            ApiRequests.postPlatform(ApiRequests.buildSendMessage(new String[]{GameView.userId, GameView.userKey, ids.toString()}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
