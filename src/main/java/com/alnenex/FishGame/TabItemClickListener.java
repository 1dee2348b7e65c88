/*
 * Opens the detail of a row tapped on the message screen, with tabType choosing the list: 0 for
 * user messages, 1 for system messages with reply, 2 for friend requests. Each case takes the item
 * at the tapped position and switches from the message panel to its detail panel. If the item was
 * new, it marks it read in the local store, lowers the matching unread counter and the total, and
 * refreshes the badges. It then fills the detail views. Any other tabType only records
 * selectedIndex.
 */
package com.alnenex.FishGame;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.FriendRequest;
import com.alnenex.util.UcMessage;
import com.alnenex.uc.dao.FriendDao;
import com.alnenex.uc.dao.FriendRequestDao;
import com.alnenex.uc.dao.MessageDao;

class TabItemClickListener implements AdapterView.OnItemClickListener {
	final GameActivity activity;

	TabItemClickListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		activity.selectedIndex = position;

		switch (activity.tabType) {
		case 0:

			// The user message badge is hidden as soon as a row opens, before any unread check.
			activity.userMsgBadge.setVisibility(View.INVISIBLE);
			activity.switchPanel(activity.msgPanel,
					activity.userMsgListPanel);
			activity.selectedUserMsg = (UcMessage) activity.userMsgList
					.get(position);

			final MessageDao msgDao = new MessageDao(activity);
			// Cate 0 asks the store whether the mid is unread, while cate 7 uses the loaded flag,
			// where 0 means unread.
			if (activity.selectedUserMsg.getCate() == 0) {
				if (msgDao.isUnread(activity.selectedUserMsg.getMid())) {
					// The counters drop before markRead runs, so they stay lowered even if the
					// store update fails; only the badge refresh depends on success.
					GameActivity.unreadUserMsg--;
					GameActivity.unreadTotal--;
					if (msgDao.markRead(activity.selectedUserMsg
							.getUid())) {
						activity.updateBadges();
					} else {
						Log.i("Friend", "usermsgd  update fail");
					}

				} else {
					// The store is closed here only on the path where nothing was written.
					msgDao.close();
				}
			} else if (activity.selectedUserMsg.getCate() == 7) {
				if (activity.selectedUserMsg.getFlag() == 0) {
					GameActivity.unreadUserMsg--;
					GameActivity.unreadTotal--;
					if (msgDao.markRead(activity.selectedUserMsg
							.getUid())) {
						activity.updateBadges();
						Log.i("Friend", "usermsg  update success");
					} else {
						Log.i("Friend", "usermsg  update fail");
					}
				} else if (activity.selectedUserMsg.getFlag() == 2) {
					msgDao.close();
				}
			}

			// These views are filled for every cate, including ones that matched neither branch.
			activity.userMsgTimeView
					.setText(activity.selectedUserMsg
							.getDatetime());
			activity.userMsgIconView
					.setImageResource(R.drawable.icon);
			activity.userMsgContentView
					.setText(activity.selectedUserMsg
							.getContent());
			break;

		case 1:
			activity.switchPanel(activity.msgPanel,
					activity.replyPanel);
			activity.selectedSysMsg = (UcMessage) activity.sysMsgList.get(position);

			final MessageDao sysMsg = new MessageDao(activity);
			// As with cate 0 user messages, the unread test uses mid and the update uses uid.
			if (sysMsg.isUnread(activity.selectedSysMsg.getMid())) {
				GameActivity.unreadSysMsg--;
				GameActivity.unreadTotal--;
				if (sysMsg
						.markRead(activity.selectedSysMsg.getUid())) {
					activity.updateBadges();
				} else {
					Log.i("Friend", "usermsg  update fail");
				}

			} else {
				sysMsg.close();
			}

			// The detail avatar reuses the drawable of the tapped row.
			final ImageView sysMsgAvatarImageView = (ImageView) view
					.findViewById(R.id.avatar);
			activity.sysMsgAvatarView
					.setImageDrawable(sysMsgAvatarImageView
							.getDrawable());
			activity.sysMsgTimeView.setText(activity.selectedSysMsg
					.getDatetime());
			activity.sysMsgTitleView.setText(activity.selectedSysMsg
					.getTitle());

			// State 0 labels the message with its toId contact through message_to and hides the
			// reply view. Any other state labels it with the fromId contact and shows the reply
			// view.
			if (activity.selectedSysMsg.getState() == 0) {
				final String account = new FriendDao(activity)
						.getUsername(activity.selectedSysMsg.getToId());
				final String name = new FriendDao(activity)
						.getFriendName(activity.selectedSysMsg.getToId());
				activity.sysMsgSenderView.setText(activity.getString(
						R.string.message_to, name + "(" + account + ")"));

				activity.sysMsgReplyView.setVisibility(View.INVISIBLE);
			} else {
				activity.sysMsgReplyView.setVisibility(View.VISIBLE);
				final String account = new FriendDao(activity)
						.getUsername(activity.selectedSysMsg.getFromId());
				final String name = new FriendDao(activity)
						.getFriendName(activity.selectedSysMsg.getFromId());
				AppUtils.logInfo("db", "accoutn->" + account);

				// If getUsername returns null, the bare fromId number is shown in place of name
				// and account.
				if (account != null) {
					activity.sysMsgSenderView.setText(activity
							.getString(R.string.message_from, name + "("
									+ account + ")"));

				} else {
					AppUtils.logInfo("TAG", "fromid" + account);
					activity.sysMsgSenderView.setText(activity.selectedSysMsg
							.getFromId() + "");
				}
			}

			activity.sysMsgContentView.setText(activity.selectedSysMsg
					.getContent());
			// The reply string and the title are joined with no separator.
			activity.replyLabelView.setText(activity
					.getString(R.string.reply)
					+ activity.selectedSysMsg.getTitle());
			break;

		case 2:

			activity.selectedFriendReq = (FriendRequest) activity.friendReqList
					.get(position);

			// Cate 2 shows the accept and reject buttons and uses the request text below; any
			// other cate hides both buttons and uses the feedback text.
			if (activity.selectedFriendReq.getCate() == 2) {
				activity.acceptButton.setVisibility(View.VISIBLE);
				activity.rejectButton.setVisibility(View.VISIBLE);
			} else {
				activity.acceptButton.setVisibility(View.INVISIBLE);
				activity.rejectButton.setVisibility(View.INVISIBLE);
			}

			activity.switchPanel(activity.msgPanel,
					activity.friendReqPanel);
			final FriendRequestDao daoHelper = new FriendRequestDao(
					activity);

			// Friend requests are both tested and marked by mid.
			if (daoHelper.isNew(activity.selectedFriendReq.getMid())) {
				GameActivity.unreadFriendReq--;
				GameActivity.unreadTotal--;
				if (daoHelper.markRead(activity.selectedFriendReq
						.getMid())) {
					Log.i("Friend", "friendreq  update success");
					activity.updateBadges();
				} else {
					Log.i("Friend", "friendreq  update fail");
				}

			} else {
				// The helper is closed here only when the request was not new.
				daoHelper.close();
			}

			final ImageView friendAvatarImageView = (ImageView) view
					.findViewById(R.id.avatar);
			activity.friendReqAvatarView
					.setImageDrawable(friendAvatarImageView
							.getDrawable());
			activity.friendReqNameView.setText(
					activity.selectedFriendReq.getName());

			if (activity.selectedFriendReq.getCate() == 2) {
				activity.friendReqTextView.setText(activity
						.getString(R.string.request_add_friend,
								activity.selectedFriendReq.getName()));
			} else {
				activity.friendReqTextView.setText(activity
						.getString(R.string.feedback_add_friend,
								activity.selectedFriendReq.getName()));
			}

			activity.friendReqTimeView.setText(activity.selectedFriendReq
					.getDatetime());
			break;

		default:
			break;
		}
	}
}
