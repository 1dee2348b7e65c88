package com.alnenex.FishGame;

/**
 * Handles the share dialog buttons, where 1 shares to weibo and 2 cancels; other codes do nothing.
 */
class ShareCallback implements ActionListener {

	final GameView view;

	ShareCallback(GameView gameView) {
		view = gameView;
	}

	@Override
	public void execute(int i) {
		switch (i) {
		default:
			break;
		case 1:
			view.shareDialog.hide();

			view.loadingIndicator.setText(GameView.resources.getString(R.string.weibo_shareing));
			// When weibo is not bound, the settings page opens and no result message is shown.
			if (view.isWeiboBound()) {
				if (view.postWeiboShare()) {
					view.messageDialog.setText(GameView.resources.getString(R.string.weibo_share_success));
					view.gameState = 21;
				} else {
					view.messageDialog.setText(GameView.resources.getString(R.string.weibo_share_fail));
					view.gameState = 21;
				}
			} else {

				((GameActivity) view.context).showSetPage();
			}

			view.loadingIndicator.hide();
			// A message shown waits for its OK (which goes home). Else, with a pending task the view
			// goes home; otherwise it returns to state 1.
			if (view.gameState == 21) {
				break;
			}
			if (view.taskController != null && view.taskController.isVisible()) {
				view.goHome();
			} else {
				view.gameState = 1;
			}
			break;

		case 2: // 取消
			view.shareDialog.hide();
			if (view.taskController != null && view.taskController.isVisible()) {
				view.goHome();
			} else {
				view.gameState = 1;
			}
			break;
		}
	}
}
