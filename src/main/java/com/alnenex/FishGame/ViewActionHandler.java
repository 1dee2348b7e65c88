/*
 * Handles view actions. Actions 1 and 2 both set dialogState to 1, action 2 also starts a cancel
 * thread, and other actions are ignored.
 */
package com.alnenex.FishGame;

class ViewActionHandler implements ActionListener {
	final GameView view;

	ViewActionHandler(GameView view) {
		this.view = view;
	}

	public void execute(int action) {
		switch (action) {
		default:
			return;
		case 1:
			this.view.dialogState = 1;
			return;
		case 2:
		}
		this.view.dialogState = 1;
		new CancelTaskThread(this).start();
	}
}
