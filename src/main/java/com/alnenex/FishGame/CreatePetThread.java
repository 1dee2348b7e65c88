/*
 * Background task that submits a new fish to the server and reports the result to the view's
 * handler. The fish is built from the view's fishParams and its name field. A jewelspeed is
 * derived from the fish's category, and on success a ScoreUploadThread is started with the
 * returned id. The handler message carries type 6. Its what is 6 on success, with the id under
 * fid; 4 for a rejected or empty reply; and 5 when an exception escapes.
 */
package com.alnenex.FishGame;

import android.os.Bundle;
import android.os.Message;

import java.net.URLEncoder;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class CreatePetThread extends Thread {
    final GameView gameView;

    CreatePetThread(GameView view) {
        super();
        this.gameView = view;
    }

    @Override
    public void run() {
        int cate;
        String postData;
        Message msg = new Message();
        Bundle data = new Bundle();
        try {
            // cate arrives as a string; a missing or non-numeric value throws here and ends in the
            // what = 5 path.
            cate = Integer.parseInt((String) this.gameView.fishParams.get("cate"));
            // Categories above 100 map to the same table row as cate - 100; for example, cate 103
            // gives typeIndex 3 and reads rewardTable[2].
            if (cate > 100) {
                int typeIndex = cate - 100;
                try {
                    // jewelspeed is chosen in three tiers. First, column 3 of rewardTable row
                    // typeIndex - 1 while typeIndex is at most fishData.length. Next, column 3 of
                    // extraRewardTable row typeIndex - fishData.length - 1 if that row exists.
                    // Otherwise it is 5. For example, with 10 fish types, cate 112 gives typeIndex
                    // 12 and extra row 1. growspeed is always 60000.
                    postData = typeIndex < GameView.fishData.length + 1 ? "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.rewardTable[cate - 100 - 1][3] + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}" : GameView.extraRewardTable != null && GameView.extraRewardTable.length > cate - 101 - GameView.fishData.length ? "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.extraRewardTable[(cate - (GameView.fishData.length + 1 + 100))][3] + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}" : "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}";
                } catch (Exception e) {
                    // Any failure while building the string falls back to jewelspeed 5.
                    postData = "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}";
                    e.printStackTrace();
                }
            } else {
                try {
                    // The same three tiers apply for categories up to 100, with cate used directly
                    // as a one-based row number.
                    postData = cate < GameView.fishData.length + 1 ? "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.rewardTable[cate - 1][3] + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}" : GameView.extraRewardTable != null && GameView.extraRewardTable.length > cate - 1 - GameView.fishData.length ? "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.extraRewardTable[cate - (GameView.fishData.length + 1)][3] + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}" : "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}";
                } catch (Exception e2) {
                    postData = "{'name':" + URLEncoder.encode(this.gameView.fishNameEdit.getText().toString()) + ",'gender':" + ((String) this.gameView.fishParams.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.fishParams.get("oid")) + "}";
                    e2.printStackTrace();
                }
            }
            JSONObject userJsonObject = ApiRequests.postFishGala(ApiRequests.buildAddFish(new String[]{GameView.userId, GameView.userKey}, postData));
            String prtid;
            if (userJsonObject != null) {
                // Only status 100 counts as accepted; the new fish id is then taken from the
                // reply, and a null id is treated as failure.
                if (Integer.parseInt(userJsonObject.get("status").toString()) == 100) {
                    prtid = ApiRequests.extractData(userJsonObject);
                    System.out.println("status == 100 & fid == " + prtid);
                    if (prtid != null) {
                        data.putString("fid", prtid);
                        msg.what = 6;
                        new ScoreUploadThread(this, prtid).start();
                    } else {
                        msg.what = 4;
                    }
                } else {
                    msg.what = 4;
                }
            } else {
                msg.what = 4;
            }
        } catch (Exception e3) {
            msg.what = 5;
        }
        // Type 6 separates this result from StatusCheckThread's messages, which reuse the what
        // codes 4 and 5.
        data.putInt("type", 6);
        msg.setData(data);
        this.gameView.handler.sendMessage(msg);
    }
}
