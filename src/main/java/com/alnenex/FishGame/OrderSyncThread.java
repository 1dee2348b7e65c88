/*
 * Background task that resends stored orders one at a time. Each map's data string is parsed as a
 * request JSON and posted. Any reply with a non-empty status removes that order by its oid. A
 * failure on one order is logged and the loop moves on to the next.
 */
package com.alnenex.FishGame;

import java.util.HashMap;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class OrderSyncThread extends Thread {
    private final HashMap[] dataMaps;
    final GameView gameView;

    OrderSyncThread(GameView view, HashMap[] hashMapArr) {
        this.gameView = view;
        this.dataMaps = hashMapArr;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.dataMaps.length; i++) {
            try {
                JSONObject object = ApiRequests.postFishGala(new JSONObject((String) this.dataMaps[i].get("data")));
                if (object != null && !object.get("status").toString().equals("")) {
                    this.gameView.removeOrder((String) this.dataMaps[i].get("oid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
