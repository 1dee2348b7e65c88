/*
 * Checks the view's login state. On success it dismisses the loading dialog, enables the login
 * panel with status "1" and enters state 11; on failure it shows a network message and enters
 * state 21.
 */
package com.alnenex.FishGame;

class LoginCheckThread extends Thread {

	final GameView view;

	LoginCheckThread(GameView gameView) {
		super();
		view = gameView;
	}

	public void run() {
		if (view.isLoggedIn()) {

			view.loading.dismiss();
			view.loginPanel.setStatus("1");
			view.loginPanel.setEnabled(true);
			view.state = 11;
			view.loginChecking = false;
		} else {
			view.loading.dismiss();
			view.messageBox.show(GameView.resources.getString(R.string.network_failure));
			view.state = 21;
		}
	}

}
