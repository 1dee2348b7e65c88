/*
 * A button listener that sends the view home, whatever code it receives.
 */
package com.alnenex.FishGame;

class ResumeCallback implements ActionListener {

	final GameView view;

	ResumeCallback(GameView gameView) {
		view = gameView;
	}

	@Override
	public void execute(int i) {
		view.goHome();
	}
}
