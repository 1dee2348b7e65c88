/*
 * Background task that posts the view's pendingFish, converted by buildFishJson, as an add-fish
 * request. It reports back to the view's handler with type 8 in the message data. what is 8 when
 * the server status is 100 or 101, 4 for any other status or no reply, and 5 on an exception.
 */
package com.alnenex.FishGame;

import android.os.Bundle;
import android.os.Message;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class StatusCheckThread extends Thread {
    final GameView gameView;

    StatusCheckThread(GameView view) {
        super();
        this.gameView = view;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle data = new Bundle();
        try {
            JSONObject object = ApiRequests.postFishGala(ApiRequests.buildAddFish(new String[]{GameView.userId, GameView.userKey}, this.gameView.buildFishJson(this.gameView.pendingFish)));
            if (object != null) {
                if (object.get("status").toString().equals("100") || object.get("status").toString().equals("101")) {
                    msg.what = 8;
                } else {
                    msg.what = 4;
                }
            } else {
                msg.what = 4;
            }
        } catch (Exception e) {
            msg.what = 5;
        }
        data.putInt("type", 8);
        msg.setData(data);
        this.gameView.handler.sendMessage(msg);
    }
}
