/*
 * Thread that rebuilds the activity's touch request from currentUser and the excluded id and name
 * lists, stores it in activity.touchRequest and posts it with ApiRequests.postFishGala.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.FishGame.net.UserService;
import com.alnenex.util.User;

import org.json.JSONObject;

class SubmitDataThread extends Thread{

	final GameActivity activity;

	SubmitDataThread(GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		//刷新touch对象，并上传
		try {
			//刷新touch对象
			User currentUser = activity.currentUser;
			UserService service = new UserService(activity);
			activity.touchRequest = service.buildAutoTouchRequest(currentUser, activity.excludedIds, activity.excludedNames);
			//上传touch数据
			JSONObject resultOfFish = ApiRequests.postFishGala(activity.touchRequest);
			// Only a non-null reply with status 100 clears the exclusion lists; any other reply
			// keeps them, and a reply without status makes getInt throw, which is only printed.
			if ((resultOfFish != null) && (resultOfFish.getInt("status") == 100)) {
				//将排除列表中的内容清空
				if(activity.excludedIds != null){
					activity.excludedIds.clear();
				}
				if(activity.excludedNames != null){
					activity.excludedNames.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
