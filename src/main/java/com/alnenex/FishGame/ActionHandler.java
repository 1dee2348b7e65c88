/*
 * Turns integer action codes into changes on one shared GameView. Actions 1 and 2 branch again on
 * the static DialogBox.mode, so that mode must be set before execute is called. Most branches
 * write GameView fields such as gameState directly, and one starts a GameLoadThread2 to load off
 * the calling thread. Codes and modes without a case do nothing.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.dao.DBHelper;

class ActionHandler implements ActionListener {
	final GameView view;

	ActionHandler(GameView gameview) {
		view = gameview;
	}

	@Override
	public void execute(int action) {
		switch (action) {
		case 1:
			switch (DialogBox.mode) {
			default:
				break;

			case 2:
				view.confirmDialog.hide();
				view.onConfirmModeTwo();
				break;

			case 3:
				view.confirmDialog.hide();
				view.onConfirmModeThree();
				break;

			// Loading runs on its own thread, so this returns at once and GameLoadThread2 reports
			// any failure through view.errorMessage.
			case 4:

				(new GameLoadThread2(view)).start();
				break;
			case 5:
				view.onConfirmModeFive();
				break;
			case 6:
				view.onConfirmModeSix();
				break;
			case 7:
				view.onConfirmModeSeven();
				break;
			// itemTarget is cleared only after useItem has consumed it, and gameState 6 is the
			// state that both this branch and the cancel branch for mode 8 return to.
			case 8:
				view.useItem(view.itemTarget, new ShopItem("44"));
				view.itemTarget = null;
				view.gameState = 6;
				break;
			// Clears every event counter and the tool animation before leaving, so the next event
			// starts from zero.
			case 11:
				view.eventDialog.close();
				view.eventScore = 0;
				view.eventStep = 0;
				view.eventCount = 0;
				view.eventTarget = null;
				view.activeTool.active = false;
				view.activeTool.animation.reset();
				view.eventPanel.setVisible(false);
				view.resetScene();
				view.eventRunning = false;
				view.gameState = 32;
				break;

			case 1:
				view.loadingIndicator.setText(GameView.resources.getString(R.string.network_connect));
				view.checkNetwork();
				if (view.networkAvailable) {
					view.pendingTarget = null;
					view.goodsSelection.items.clear();
					view.onConfirmModeOne();
					view.loadingIndicator.hide();
				} else {
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
						// Do Nothing
					}
					view.loadingIndicator.hide();
				}
				break;
			}
			break;

		case 2:
			// Any pending action is dropped for every cancel, whatever the dialog mode.
			view.pendingAction = null;
			view.pendingActionData = null;
			switch (DialogBox.mode) {
			case 11:
				view.eventDialog.close();
				break;

			case 4:
				// The database is closed in finally before System.exit, so it is closed even when
				// clearTables throws.
				DBHelper db = null;
				try {
					db = new DBHelper(GameView.context);
					db.clearTables();
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				finally {
					if(db != null) {
						db.close();
					}
				}
				System.exit(0);
				break;

			case 1:
				view.pendingTarget = null;
				view.goodsSelection.items.clear();
				((FrameSprite) view.spriteLayer.sprites.get(0)).setVisible(false);
				break;
			case 8:
				view.itemTargetCancelled = true;
				view.itemTarget = null;
				view.gameState = 6;
				break;
			}
			break;

		case 11:
			view.resetScene();
			view.taskPanel.setVisible(true);
			view.gameState = 21;
			break;

		case 12:
			// Actions 12 and 13 both adjust stat entry 100 by the same amount before they diverge.
			view.statTable.entry(100).adjust(-59);
			((GameActivity) this.view.getContext()).showHelp();
			break;

		case 13:
			view.statTable.entry(100).adjust(-59);
			view.gameState = 1;
			break;

		}
	}
}
