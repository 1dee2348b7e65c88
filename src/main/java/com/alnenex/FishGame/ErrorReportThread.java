/*
 * Background task that sends a clean-monsters request for the current user. A null reply stores
 * the request JSON in offlineQueue under "c" plus the current minute plus the user key. Exceptions
 * are only logged.
 */
package com.alnenex.FishGame;

import android.util.Log;

import java.util.Date;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class ErrorReportThread extends Thread {
    final GameView gameView;

    ErrorReportThread(GameView view) {
        this.gameView = view;
    }

    @Override
    public void run() {
        try {
            JSONObject request = ApiRequests.buildCleanMonsters(new String[]{GameView.userId, GameView.userKey});
            JSONObject ret = ApiRequests.postFishGala(request);
            if (ret == null) {
                this.gameView.offlineQueue.add("c" + new Date().getMinutes() + GameView.userKey, request.toString());
            } else {
                Log.e("1233", "msuccess...");
            }
        } catch (Exception e) {
            Log.e("1233", "Exception...");
        }
    }
}
