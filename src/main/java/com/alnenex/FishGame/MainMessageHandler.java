/*
 * Turns the what codes sent by the background threads and the routine task into UI work on the
 * activity, running on the looper the handler was created on. Codes cover friend, search, message
 * and profile results, avatar changes, the routine refresh and share outcomes. Each case calls one
 * or a few activity methods; codes without a case, such as 2, 3, 14 and 21, are ignored.
 */
package com.alnenex.FishGame;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class MainMessageHandler extends Handler {
	final GameActivity activity;

	MainMessageHandler(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			activity.showFriendList();
			activity.dismissLoading();
			break;

		case 1:
			activity.saveProfile();
			break;

		case 4:
			// viewMode 0 shows found users inside the account list panel, and any other value
			// shows them inside the search panel.
			if (GameActivity.viewMode == 0) {
				activity.showFoundUser((ViewGroup) activity.accountListPanel);
			} else {
				activity.showFoundUser((ViewGroup) activity.searchPanel);
			}
			break;

		case 5:
			activity.showFindResults();
			activity.dismissLoading();
			break;

		case 6:
			activity.handleAddFriendResult();
			break;

		case 7:
			activity.handleDeleteResult();
			break;

		case 8:
			activity.refreshRoutine();
			break;

		case 9:
			activity.handleAgreeResult();
			break;

		case 10:
			activity.handleBanResult();
			break;

		case 11:
			activity.onMessageSent();
			// After a message is sent or replied to, the view returns to the message panel and
			// opens the user message tab.
			activity.switchBack(activity.chatPanel, activity.msgPanel);
			activity.showUserMsgTab();
			break;

		case 12:
			activity.replyToMessage();
			activity.switchBack(activity.replyPanel,
					activity.msgPanel);
			activity.showUserMsgTab();
			break;

		case 13:
			activity.showGameResults();
			activity.dismissLoading();
			break;

		case 15:
			activity.applyUploadedAvatar();
			break;

		case 16:
			activity.showAppList();
			break;

		case 17:
			activity.showChartsList();
			break;

		case 18:
			activity.applyDefaultAvatar();
			break;

		case 19:
			activity.onSuggestResult();
			break;

		case 20:
			activity.syncMessages();
			break;

		case 22:
			activity.dismissLoading();
			// Codes 22 and 23 share the same game text and differ only in the second shareGame
			// argument, 0 or 1.
			activity.shareGame(
					activity.getString(R.string.weibo_share_game), 0);
			break;
		case 23:
			activity.dismissLoading();
			activity.shareGame(
					activity.getString(R.string.weibo_share_game), 1);
			break;
		case 24:
			activity.dismissLoading();
			activity.showToast(
					activity.getString(R.string.weibo_share_success));
			break;
		case 25:
			activity.dismissLoading();
			activity.showToast(
					activity.getString(R.string.weibo_share_fail));
			break;

		case 26:
			// Unlike 24 and 25, an OAuth failure leaves the loading indicator as it is.
			activity.showToast(
					activity.getString(R.string.weibo_oauth_fail));
			break;

		default:
			break;
		}
	}
}
