/*
 * Posts a bag edit for prop "207" on a background thread, naming the current page's first fish's
 * targetKey and the ids of its first two fish. It reports to the game view's handler with data
 * type 10: what is 10 on status 100, 4 on any other status or no reply, and 5 on an exception.
 */
package com.alnenex.FishGame.love;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class LoveSendThread extends Thread {
	final LoveView2 scene;
    
    LoveSendThread(LoveView2 scene){
    	this.scene=scene;
    }
	public void run() {
		Message m=new Message();
		Bundle d=new Bundle();
		
		try{
			
	    	// Reading fishes.get(1) needs at least two fish; with fewer it throws, and the catch
	    	// maps that to what 5.
	    	JSONObject result=ApiRequests.postFishGala(ApiRequests.buildEditBag(new String[]{GameView.userId, GameView.userKey, 
        			((Fish)scene.currentPage.fishes.get(0)).targetKey, ((Fish)scene.currentPage.fishes.get(0)).id+"", ((Fish)scene.currentPage.fishes.get(1)).id+"", "207"}));
	        if(result!=null){
	        	if(Integer.parseInt(result.get("status").toString())==100){
	        		m.what=10;
	        	}else{
	        		m.what=4;
	        	}
	        	
	        }else{
	        	m.what=4;
	        }
		}catch(Exception e){
			m.what=5;
			Log.e("LoveView", e.getMessage());
		}
		
        d.putInt("type", 10);
        m.setData(d);
        scene.gameView.handler.sendMessage(m);

	}

}
