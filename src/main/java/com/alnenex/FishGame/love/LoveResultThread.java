package com.alnenex.FishGame.love;

import android.os.Bundle;
import android.os.Message;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.fish.Fish;

/**
 * The love potion found the pair's love at its limit (Love/updloveval answered 124): the pair's
 * love value goes to the UI handler as message 12, whose result is the offspring.
 */
class LoveResultThread extends Thread {
	final LoveView2 scene;

	LoveResultThread(LoveView2 scene) {
		this.scene = scene;
	}

	public void run() {
		Message m = new Message();
		Bundle d = new Bundle();
		// The call runs on this thread, off the UI thread. The key passed is that of the page's
		// first fish.
		String[] love = scene.callLoveApi(new String[]{GameView.userKey, GameView.userId, ((Fish)scene.currentPage.fishes.get(0)).targetKey, ""});
		// When the call gives nothing, message 4 goes instead, with value -1, so love[1] is never
		// read from a missing answer.
		m.what = love == null ? 4 : 12;
		d.putInt("value", love == null ? -1 : Integer.parseInt(love[1]));
		d.putInt("type", 12);
		m.setData(d);
		scene.gameView.handler.sendMessage(m);
	}
}
