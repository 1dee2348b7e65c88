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
			view.shareDialog.dismiss();

			view.loading.show(GameView.resources.getString(R.string.weibo_shareing));
			// When weibo is not bound, the settings page opens and no result message is shown.
			if (view.isWeiboBound()) {
				if (view.postWeiboShare()) {
					view.messageBox.show(GameView.resources.getString(R.string.weibo_share_success));
					view.state = 21;
				} else {
					view.messageBox.show(GameView.resources.getString(R.string.weibo_share_fail));
					view.state = 21;
				}
			} else {

				((GameActivity) view.context).showSetPage();
			}

			view.loading.dismiss();
			// With a pending task the view goes home; otherwise it returns to state 1.
			if (view.taskController.hasPending()) {
				view.goHome();
			} else {
				view.state = 1;
			}
			break;

		case 2: // 取消
			view.shareDialog.dismiss();
			if (view.taskController.hasPending()) {
				view.goHome();
			} else {
				view.state = 1;
			}
			break;
		}
	}
}
