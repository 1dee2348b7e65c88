package com.alnenex.FishGame;

import org.json.JSONException;

/**
 * Fetches the user and profile info off the UI thread, then always posts message 11, even after a
 * JSON failure.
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
            this.activity.userInfo = this.activity.dataService.fetchUserInfo(this.activity.userId, this.activity.token);
            this.activity.profileInfo = this.activity.dataService.parseProfile(this.activity.userInfo);
        }
        catch (JSONException ex) {
            this.activity.dismissLoading();
            ex.printStackTrace();
        }
        this.activity.sendHandlerMessage(11);
    }
}
