/*
 * Deletes the clicked message row: it removes the message's records by mid through MessageDao,
 * refreshes the activity's counts and badges, then drops the item and notifies the adapter. Any
 * exception ends the click silently.
 */
package com.alnenex.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alnenex.FishGame.GameActivity;
import com.alnenex.uc.dao.MessageDao;

class MessageDeleteClickListener implements android.view.View.OnClickListener{

	final MessageAdapter owner;

	MessageDeleteClickListener(MessageAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		try {
			// position of the clicked row inside the list
			ViewGroup view200 = (ViewGroup) view.getParent().getParent().getParent();
			// Adding the first visible position turns the row's child index into an item index, so
			// first visible 5 and child 2 give 7.
			int pos = ((AdapterView<?>) view200).getFirstVisiblePosition() + view200.indexOfChild((View) view.getParent().getParent());
			if (pos >= 0 && pos < owner.items.size()) {
				new MessageDao(owner.context).deleteMessagesByMid(((UcMessage)owner.items.get(pos)).getMid());
				
				((GameActivity)owner.getContext()).loadMessageCounts();
				((GameActivity)owner.getContext()).updateBadges();
				
				owner.items.remove(pos);
				owner.notifyDataSetChanged();
				}
			
		} catch (Exception exception) {
		}
		
	}

	
}
