/*
 * Background thread that builds a search request from the player's key and id plus the activity's
 * filter fields, runs it through UserService, and adds the parsed users to the activity's
 * searchResults. Success posts handler message 5. Any exception dismisses the loading indicator
 * instead, and no message is sent.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.User;

import java.util.List;

/* thread that loads a page of user search results. */
class FishListLoader extends Thread {
	
	FishListLoader(GameActivity activity){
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
			// The checkboxes become the 1/0 flags the request takes.
			int onlineOnly=this.activity.onlineOnly.isChecked()?1:0;
			int hasPhoto=this.activity.hasPhotoOnly.isChecked()?1:0;
			this.activity.searchResult=this.activity.userService.buildFindUserRequest(this.activity.requestUser,onlineOnly,hasPhoto);
			List<User> searchResults = this.activity.userService.parseUserSearch(this.activity.searchResult);
			if (this.activity.loadingFooter != null) {
				// This check runs only when a loading footer exists. A page of fewer than 16
				// users, say 10, marks the list as finished.
				if (searchResults.size() < 16)
					this.activity.pageIndex = 4; // no further pages
			}
			// Later pages are appended to the existing list, while the first load adopts the
			// parsed list itself.
			if (this.activity.searchResults != null) {
				this.activity.searchResults.addAll(searchResults);
			} else {
				this.activity.searchResults = searchResults;
			}
			this.activity.sendHandlerMessage(5);
		} catch (Exception e) {
			this.activity.dismissLoading();
			e.printStackTrace();
		}
	}
	
}
