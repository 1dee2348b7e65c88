/*
 * Loads resources and then starts the game on its own thread, so startGame is skipped if loading
 * throws. On failure it formats load_error with view.loadStep, the step that was reached, into
 * view.errorMessage.
 */
package com.alnenex.FishGame;

class GameLoadThread2 extends Thread {
	final GameView view;

	GameLoadThread2(GameView gameview) {
		super();
		view = gameview;
	}

	@Override
	public void run() {
		try {
			view.loadResources();
			view.startGame();
		} catch (Exception e) {
			view.errorMessage = GameView.resources.getString(R.string.load_error, new Object[] { Integer
					.valueOf(view.loadStep) });
			e.printStackTrace();
		}
	}

}
