/*
 * Handles taps on rows of GameActivity's ranking list. When GameActivity.rankType is 0, the friend
 * is loaded through FriendDao by the row's id. The info panel then replaces the list and is filled
 * with the friend's avatar, name, username, level, app list, gender and region. When rankType is
 * 1, a request carrying that id is sent instead.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenex.util.AddressData;
import com.alnenex.util.FriendInfo;
import com.alnenex.uc.dao.FriendDao;

import java.util.HashMap;

class FriendListItemClickListener implements AdapterView.OnItemClickListener {
  
	final GameActivity activity;
	FriendListItemClickListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// Row data is taken from activity.rankList at the tapped position, and its "id" entry is
    	// parsed as an int in both cases.
    	HashMap item = (HashMap) activity.rankList.get(position);
    	// Any rankType other than 0 or 1 makes the tap do nothing.
    	switch(GameActivity.rankType){
    	case 0:
    		FriendDao dao = new FriendDao(activity);
    		FriendInfo friend = dao.getFriend(Integer.parseInt((String) item.get("id")));
    		if (friend != null) {
        		activity.selectedFriend = friend;
        		activity.switchPanel(activity.friendListView, activity.friendInfoPanel);
        		// The avatar already shown in the tapped row is copied into the info panel instead
        		// of being loaded again.
        		ImageView imageView = (ImageView)view.findViewById(R.id.chartsAvatar);
        		TextView textView = (TextView)view.findViewById(R.id.friendName);

        		activity.friendAvatarView.setImageDrawable(imageView.getDrawable());
        		activity.friendNameView.setText(friend.getName());
        		activity.friendRemarkView.setText(friend.getUserName());
        		activity.levelText.setText((friend.getLevel() + ""));
        		
        		activity.friendSignatureView.setText(friend.getAppList());
        		
        		if (friend.getGender() == 0)
        			activity.friendGenderView.setText(activity.getString(R.string.female));
        		else if (friend.getGender() == 1)
        			activity.friendGenderView.setText(activity.getString(R.string.male));
        		else  			
        			activity.friendGenderView.setText(activity.getString(R.string.secret));
        		// The region is written only when at least one of country, province or city is
        		// above -1; if the lookup throws, "unknown" is shown for all three parts.
        		if(friend.getCountry()>-1 || friend.getProvince() > -1|| friend.getCity() >-1)
        			try {
        				String[] tempStrings = AddressData.getAddress(friend.getCountry(),friend.getProvince(),friend.getCity());
        				activity.friendRegionView.setText(tempStrings[0] + "-" + tempStrings[1] + "-" +tempStrings[2]);
        			} catch(Exception e) {
        				activity.friendRegionView.setText(activity.getString(R.string.unknown) + "-" + activity.getString(R.string.unknown) + "-" +activity.getString(R.string.unknown));
        			}
    		} else {
    			// There is no local record for this id, so the user is asked to refresh the friend
    			// list.
    			activity.showToast("请刷新您的好友列表");

    		}
    		break;
    	case 1:
    		GameActivity.requestType = 1;
    		activity.sendRequest("sender@mail.example", 1, Integer.parseInt((String) item.get("id")));
    		break;
    	}
    }
}
