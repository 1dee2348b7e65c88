package com.alnenex.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alnenex.FishGame.GameActivity;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.uc.dao.FriendRequestDao;

/**
 * Deletes the friend request on the clicked row, refreshes the badges and removes the row.
 */
class FriendAcceptClickListener implements android.view.View.OnClickListener{

	final MessageListAdapter owner;
	
	FriendAcceptClickListener(MessageListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		FriendRequestDao  friendReqDao = new FriendRequestDao(owner.context);
		if (owner.items.size()>0){
		// position of the clicked row inside the list
		ViewGroup view200 = (ViewGroup)view.getParent().getParent().getParent();
		int pos = ((AdapterView<?>)view200).getPositionForView((View)view.getParent().getParent());
			// getPositionForView gives the adapter position of the row, so it matches the item index
			// even when the list has been scrolled.
			if(pos >= 0 && pos < owner.items.size()){
				AppUtils.logInfo("Friend", "pos" + pos);
				friendReqDao.delete(((FriendRequest)owner.items.get(pos)).getMid());
				((GameActivity)owner.getContext()).loadMessageCounts();
				((GameActivity)owner.getContext()).updateBadges();
				owner.removeItem(pos);
			}
		}
	}
}
