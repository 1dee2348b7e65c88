package com.alnenex.FishGame;

class ReloadCommand implements ActionListener {
	final GameView view;

	ReloadCommand(GameView gameview) {
		view = gameview;
	}

	@Override
	public void execute(int action) {
		// The wait indicator is shown before the redeem thread starts.
		view.waitIndicator.show();
		(new PrizeRedeemThread(this)).start();
	}
}
