/*
 * Background thread that posts the form fields to url_suggest as UTF-8 and stores the outcome in
 * activity.postSuccess. It then sends handler message 19 whether the post succeeded or failed.
 */
package com.alnenex.FishGame;

import java.util.Map;

import com.alnenex.FishGame.net.HttpClient2;

class PostThreadTask extends Thread {
    final GameActivity activity;

    private final Map param;

    PostThreadTask(final GameActivity activity, final Map param) {
        super();
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void run() {
        try {
            this.activity.postSuccess = HttpClient2.postForm(this.activity.getString(R.string.url_suggest), this.param, "UTF-8");
        }
        catch (Exception ix) {
            this.activity.postSuccess = false;
            this.activity.dismissLoading();
            ix.printStackTrace();
        }
        this.activity.sendHandlerMessage(19);
    }
}
