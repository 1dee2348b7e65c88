package com.alnenex.FishGame;

import android.os.Bundle;
import android.os.Message;

import java.net.URLEncoder;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class CreatePetThread extends Thread {
    final GameView gameView;

    CreatePetThread(GameView view) {
        this.gameView = view;
        super();
    }

    @Override
    public void run() {
        int cate;
        String postData;
        Message msg = new Message();
        Bundle data = new Bundle();
        try {
            cate = Integer.parseInt((String) this.gameView.petInfo.get("cate"));
            if (cate > 100) {
                int typeIndex = cate - 100;
                try {
                    postData = typeIndex < GameView.fishTypes.length + 1 ? "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.fishStats[cate - 100 - 1][3] + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}" : GameView.extraFishStats != null && GameView.extraFishStats.length > cate - 101 - GameView.fishTypes.length ? "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.extraFishStats[(cate - (GameView.fishTypes.length + 1 + 100))][3] + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}" : "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}";
                } catch (Exception e) {
                    postData = "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}";
                    e.printStackTrace();
                }
            } else {
                try {
                    postData = cate < GameView.fishTypes.length + 1 ? "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.fishStats[cate - 1][3] + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}" : GameView.extraFishStats != null && GameView.extraFishStats.length > cate - 1 - GameView.fishTypes.length ? "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + GameView.extraFishStats[cate - (GameView.fishTypes.length + 1)][3] + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}" : "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}";
                } catch (Exception e2) {
                    postData = "{'name':" + URLEncoder.encode(this.gameView.petNameInput.getText().toString()) + ",'gender':" + ((String) this.gameView.petInfo.get("gender")) + ",'cate':" + cate + ",'growspeed':" + 60000 + ",'jewelspeed':" + 5 + ",'pid':" + ((String) this.gameView.petInfo.get("oid")) + "}";
                    e2.printStackTrace();
                }
            }
            JSONObject userJsonObject = ApiRequests.postFishGala(ApiRequests.buildAddFish(new String[]{GameView.userId, GameView.userKey}, postData));
            String prtid;
            if (userJsonObject != null) {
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
        data.putInt("type", 6);
        msg.setData(data);
        this.gameView.handler.sendMessage(msg);
    }
}
