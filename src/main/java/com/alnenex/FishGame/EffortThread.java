/*
 * Background task that reports one achievement, by zero-based index, as completed. It sends the
 * effort flag string with the character at that index set to 1, plus the one-based award number.
 * Status 100, or a JSON error while reading the reply, marks the effort finished and grants its
 * reward. Any other status only marks it finished, and a null reply does neither.
 */
package com.alnenex.FishGame;

import org.json.JSONException;
import org.json.JSONObject;

import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.FishGame.net.AppUtils;

class EffortThread extends Thread {
    private final int index;
    final GameView gameView;

    EffortThread(GameView view, int i) {
        this.gameView = view;
        this.index = i;
    }

    @Override
    public void run() {
        AppUtils.logInfo("db", "effort thread is run");
        // For example, flags "0000" with index 2 become "0010". An index equal to the string
        // length or beyond makes substring throw here, outside the try.
        String achieveData = new StringBuilder(String.valueOf(GameView.effortFlags.substring(0, this.index))).append(1).append(GameView.effortFlags.substring(this.index + 1)).toString();
        String awardIndex = "" + (this.index + 1);
        try {
            JSONObject object = ApiRequests.postFishGala(ApiRequests.buildAddAchieve(new String[]{GameView.userId, GameView.userKey, achieveData, awardIndex}));
            if (object != null) {
                int status = object.getInt("status");
                System.out.println("status is " + status);
                if (status == 100) {
                    System.out.println("the " + this.index + " effort is complete");
                    this.gameView.finishEffort(this.index);
                    this.gameView.rewardEffort(this.index);
                } else if (status == 203) {
                    this.gameView.finishEffort(this.index);
                } else {
                    this.gameView.finishEffort(this.index);
                }
            }
        } catch (JSONException e) {
            this.gameView.finishEffort(this.index);
            this.gameView.rewardEffort(this.index);
            e.printStackTrace();
        }
    }
}
