/*
 * Background task that sends an add-monster request carrying an amount, a key and a value for the
 * current user. When the server gives no reply, the request JSON is stored in the view's
 * offlineQueue; exceptions are only logged.
 */
package com.alnenex.FishGame;

import android.util.Log;

import java.util.Date;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class DataSaveThread extends Thread {
    private final int amount;
    private final String key;
    final GameView gameView;
    private final String value;

    DataSaveThread(GameView view, int amount, String key, String value) {
        this.gameView = view;
        this.amount = amount;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            JSONObject request = ApiRequests.buildAddMonster(new String[]{GameView.userId, GameView.userKey, new StringBuilder(String.valueOf(this.amount)).toString(), this.key, this.value});
            JSONObject ret = ApiRequests.postFishGala(request);
            if (ret == null) {
                // The queue key is "c" plus the current minute plus the user key, so two failures
                // in the same minute produce the same key.
                this.gameView.offlineQueue.add("c" + new Date().getMinutes() + GameView.userKey, request.toString());
            } else {
                Log.e("1233", "success...");
            }
        } catch (Exception e) {
            Log.e("1233", "save...");
        }
    }
}
