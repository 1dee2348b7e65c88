/*
 * Fetches the current user's record from the server and parses its fishes into the view's shared
 * fishList. On status 100 with a non-empty list it applies them and sends what=3, the case that
 * lays out the tank. In every other outcome, exceptions included, the message still goes out with
 * what left at 0, so the handler only hides the loading indicator.
 */
package com.alnenex.FishGame;

import android.os.Bundle;
import android.os.Message;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class RankFetchThread extends Thread {
	
	final GameView view;

    Message message = new Message();
    Bundle bundle = new Bundle();
    
    RankFetchThread(GameView gameView) {
		super();
		view=gameView;
	}

	public void run() {
    	
    	try {
    		JSONObject ufMap=ApiRequests.postFishGala(ApiRequests.buildGetUser(new String[]{GameView.appKey,GameView.appSecret,view.userId}));
    		if(ufMap!=null && Integer.parseInt(ufMap.get("status").toString())==100){
    			 // 更新鱼
                view.fishList =ApiRequests.parseFishes(ufMap.toString());
                if(view.fishList!=null && view.fishList.size()>0){
                	GameView.applyFishList(view, view.fishList);
					message.what=3;		
                } 
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		} 
               
        // 返回type信息
        bundle.putInt("type",3);
        message.setData(bundle);

        // 通过handler通知主线程
        view.handler.sendMessage(message);
    }
}
