/*
 * Background thread that builds a search request from the player's key and id plus the activity's
 * filter fields and runs it through UserService. It adds the parsed users to searchResults and
 * then posts handler message 13. Any exception dismisses the loading indicator, and no message is
 * sent.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.User;

import java.util.List;

/* thread that loads a page of stranger search results. */
class ItemListLoader extends Thread {
	
	ItemListLoader(GameActivity activity){
		super();
		this.activity=activity;
	}
	
	final GameActivity activity;

	public void run() {
		try {
			// A request of its own, so the search filters stay off the player's profile.
			this.activity.requestUser = new User();
			this.activity.requestUser.setKey(this.activity.currentUser.getKey());
			this.activity.requestUser.setId(this.activity.currentUser.getId());
			this.activity.userService = new UserService(activity);
			this.activity.requestUser.setCate(2);
			this.activity.requestUser.setPageNum(this.activity.pageIndex);
			this.activity.requestUser.setUserName(this.activity.searchName);
			this.activity.requestUser.setAgeRange(this.activity.ageRangeIndex);
			this.activity.requestUser.setGender(this.activity.selectedOption);
			this.activity.requestUser.setCountry(this.activity.countryIndex);
			this.activity.requestUser.setProvince(this.activity.provinceIndex);
			this.activity.requestUser.setCity(this.activity.cityIndex);
			int onlineOnly=this.activity.onlineOnly.isChecked()?1:0;
			int hasPhoto=this.activity.hasPhotoOnly.isChecked()?1:0;
			this.activity.searchResult=this.activity.userService.buildFindUserRequest(this.activity.requestUser, onlineOnly, hasPhoto);
			List<User> searchResults = this.activity.userService.parseUserSearch(this.activity.searchResult);
			// The short-page check runs without any loading-footer test, so 15 or fewer results
			// always end paging.
			if (searchResults.size() < 16)
				this.activity.pageIndex = 4; // no further pages
			// The first load keeps the parsed list itself, so later pages are added into that same
			// list.
			if (this.activity.searchResults != null) {
				this.activity.searchResults.addAll(searchResults);
			} else {
				this.activity.searchResults = searchResults;
			}
			// Sent only after searchResults has been updated.
			this.activity.sendHandlerMessage(13);
		} catch (Exception e) {
			this.activity.dismissLoading();
			e.printStackTrace();
		}
	}
	
}
