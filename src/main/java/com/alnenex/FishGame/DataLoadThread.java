package com.alnenex.FishGame;

import org.json.JSONException;

/**
 * Sends the new message off the UI thread, then always posts message 11, even after a JSON
 * failure.
 */
class DataLoadThread extends Thread {
    final GameActivity activity;

    DataLoadThread(final GameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.activity.authResult = this.activity.userService.buildSendMessageRequest(this.activity.currentUser, this.activity.userInfo);
            this.activity.userResult = this.activity.userService.parseSendMessageResult(this.activity.authResult);
        }
        catch (JSONException ex) {
            this.activity.dismissLoading();
            ex.printStackTrace();
        }
        this.activity.sendHandlerMessage(11);
    }
}
