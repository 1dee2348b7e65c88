package com.alnenex.FishGame;

/**
 * Runs the view's background loading on this thread so it stays off the caller's thread.
 */
class ViewLoopThread extends Thread {
	final GameView view;

	ViewLoopThread(GameView view) {
		this.view = view;
	}

	public void run() {
		super.run();
		this.view.loadInBackground();
	}
}
