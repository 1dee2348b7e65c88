/*
 * Ignores the action code: it shows the "later" text and starts a PrizeRedeemThread that is given
 * this command.
 */
package com.alnenex.FishGame;

class ReloadCommand implements ActionListener {
	final GameView view;

	ReloadCommand(GameView gameview) {
		view = gameview;
	}

	@Override
	public void execute(int action) {
		view.loadingIndicator.setText(GameView.resources.getString(R.string.later));
		(new PrizeRedeemThread(this)).start();
	}
}
