/*
 * Shows the game's loading dialog with a network-failure message on a background thread, holds it
 * about two seconds, then dismisses it.
 */
package com.alnenex.FishGame;

class NetworkWaitThread extends Thread {
    final GameView gameView;

    NetworkWaitThread(GameView view) {
        super();
        this.gameView = view;
    }

    @Override
    public void run() {
        super.run();
        if (!this.gameView.loadingDialog.isShowing()) {
            this.gameView.loadingDialog.show(GameView.appContext.getString(R.string.network_failure));
        }
        try {
            sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Dismissal is in finally, so the dialog closes even if the sleep is interrupted.
            this.gameView.loadingDialog.dismiss();
        }
    }
}
