/*
 * Checks prop "208" with the server's Bag/check call on a background thread, then reports the
 * outcome to the game view's handler as a Message whose data carries type 11. On status 100 it
 * hides the loading indicator, stores the prop value from the reply, queues a luck effect at the
 * screen centre, posts a bag edit naming the page's first two fish, and raises the luck bar.
 * Status 124 sets what to 15, any other status or a null reply sets 4, and an exception sets 5.
 */
package com.alnenex.FishGame.love;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONObject;

class BagCheckThread extends Thread {
    final LoveView2 scene;
    
    BagCheckThread(LoveView2 scene){
    	this.scene=scene;
    }
	public void run() {
		Message m=new Message();
		Bundle d=new Bundle();
		try{
			NetService service=new NetService();
			HashMap params=new HashMap();
			
			
	    	params.clear();
	    	params.put("pid", "208");
	    	JSONObject result=service.send(service.buildRequest("Bag", "check", params));
	        if(result!=null){
	        	System.out.println("status is "+Integer.parseInt(result.get("status").toString()));
	        	if(Integer.parseInt(result.get("status").toString())==100){
	        		scene.gameView.loadingIndicator.hide();
	        		d.putInt("value", scene.getPropValue(result,11));
	        		scene.gameView.effectQueue.add(new int[]{scene.width/2, scene.height/2, 20, 15, 255, 255, 255, 12, R.string.aad_luck});
	        		m.what=11;
		        	// The bag edit reads the page's first two fish, so fewer than two throws, and
		        	// the catch turns that into what 5.
		        	ApiRequests.postFishGala(ApiRequests.buildEditBag(new String[]{GameView.userId, GameView.userKey, 
		        			((Fish)scene.currentPage.fishes.get(0)).targetKey, ((Fish)scene.currentPage.fishes.get(0)).id+"", ((Fish)scene.currentPage.fishes.get(1)).id+"", "208"}));
		        	// The first fish's code is read back from the bar after adding 20, so it holds
		        	// whatever progress the bar accepted rather than the raw sum.
		        	scene.currentPage.luckBar.setProgress(scene.currentPage.luckBar.getProgress()+20);
		        	((Fish)scene.currentPage.fishes.get(0)).code=scene.currentPage.luckBar.getProgress()+"";
	        	}else{
	        		if(Integer.parseInt(result.get("status").toString())==124){
	        			m.what=15;
	        		}else{
	        			m.what=4;
	        		}
	        	}
	        	
	        }else{
	        	m.what=4;
	        }
		}catch(Exception e){
			m.what=5;
			Log.e("LoveView", e.getMessage());
		}
		
        d.putInt("type", 11);
        m.setData(d);
        scene.gameView.handler.sendMessage(m);

	}

}
