/*
 * Background task that asks the server to add an amount of cash for the current user. On a status
 * 100 reply, the view's jewel count is replaced by the server's usercash value and refreshed. On
 * any other status, a null reply or an exception, the amount goes into the treasure box progress
 * instead, capped at its maximum, and the chest is saved.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class CashAddThread extends Thread {
    private final int amount;
    final GameView gameView;

    CashAddThread(GameView view, int i) {
        this.gameView = view;
        this.amount = i;
    }

    @Override
    public void run() {
        try {
            // The amount is sent as a decimal string after the user id and key.
            JSONObject object = ApiRequests.postFishGala(ApiRequests.buildChangeCash(new String[]{GameView.userId, GameView.userKey, new StringBuilder(String.valueOf(this.amount)).toString()}));
            if (object != null && object.getInt("status") == 100) {
                this.gameView.jewelCount = object.getInt("usercash");
                this.gameView.refreshCash();
            } else {
                this.gameView.treasureBox.progress += this.amount;
                if (this.gameView.treasureBox.progress > this.gameView.treasureBox.maxProgress) {
                    this.gameView.treasureBox.progress = this.gameView.treasureBox.maxProgress;
                }
                this.gameView.saveChest();
            }
        } catch (Exception e) {
            this.gameView.treasureBox.progress += this.amount;
            if (this.gameView.treasureBox.progress > this.gameView.treasureBox.maxProgress) {
                this.gameView.treasureBox.progress = this.gameView.treasureBox.maxProgress;
            }
            this.gameView.saveChest();
            e.printStackTrace();
        }
    }
}
