/*
 * Background task that adds experience for the current user and, when refresh is set, then asks
 * for the level message. On a status 100 reply it stores the new total exp and rescales the exp
 * bar to the current level. The bar's range is this level's requirement minus the level's base
 * exp, and its progress is the total exp minus that base.
 */
package com.alnenex.FishGame;

import org.json.JSONException;
import org.json.JSONObject;

import com.alnenex.FishGame.net.ApiRequests;

class ExpLoadThread extends Thread {
    private final int amount;
    final GameView gameView;
    private final boolean refresh;

    ExpLoadThread(GameView view, int i, boolean z) {
        this.gameView = view;
        this.amount = i;
        this.refresh = z;
    }

    @Override
    public void run() {
        try {
            JSONObject object2 = ApiRequests.postFishGala(ApiRequests.buildChangeExp(new String[]{GameView.userId, GameView.userKey, new StringBuilder(String.valueOf(this.amount)).toString(), this.gameView.userLevel}));
            if (object2 != null && object2.getInt("status") == 100) {
                this.gameView.userExp = object2.getInt("userexp");
                if (this.gameView.userLevel.equals("1")) {
                    // Level 1 starts at zero exp; higher levels start where the previous level's
                    // requirement ends, so level 3 starts at expForLevel(2).
                    this.gameView.levelBaseExp = 0;
                } else {
                    this.gameView.levelBaseExp = this.gameView.expForLevel(Integer.parseInt(this.gameView.userLevel) - 1);
                }
                this.gameView.expBar.setMaxValue(this.gameView.expForLevel(Integer.parseInt(this.gameView.userLevel)) - this.gameView.levelBaseExp);
                this.gameView.expBar.setProgress(this.gameView.userExp - this.gameView.levelBaseExp);
            }
        } catch (JSONException e) {
            // Only a JSON error on the reply adds the amount to pendingExp; a null or non-100
            // reply does not.
            this.gameView.pendingExp += this.amount;
            e.printStackTrace();
        }
        try {
            JSONObject object;
            // The level request runs even when the exp request failed, as long as refresh is set.
            if (this.refresh && (object = ApiRequests.postFishGala(ApiRequests.buildLevelAdd(new String[]{GameView.userId, GameView.userKey, this.gameView.userLevel}))) != null && object.getInt("status") == 100) {
                this.gameView.levelMessage = object.getString("message");
                this.gameView.showLevelMessage();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
