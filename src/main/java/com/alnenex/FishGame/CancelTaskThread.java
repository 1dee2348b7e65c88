/*
 * Background thread that posts a finish-task request for view.currentTaskId with the user's id and
 * key, and then updates the view's task state. A null reply or status 100 removes the task from
 * pendingTasks. Any other reply shows the task_cancel message and switches to state 21.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class CancelTaskThread extends Thread {
	final ViewActionHandler owner;

	CancelTaskThread(ViewActionHandler viewactionhandler) {
		super();
		owner = viewactionhandler;
	}

	@Override
	public void run() {
		try{
			JSONObject json = ApiRequests.postFishGala(ApiRequests.buildFinishTask(new String[] {
					GameView.userId,GameView.userKey, owner.view.currentTaskId,"1" }));
			// A null reply goes down the same path as status 100.
			if (json == null || json.getInt("status") == 100) {
				owner.view.pendingTasks.remove(owner.view.currentTaskId);
				owner.view.currentTaskId = "0";
			} else {
				owner.view.messageDialog.setText(GameView.resources.getString(R.string.task_cancel));
				owner.view.gameState = 21;
				owner.view.currentTaskId = "0";
			}
		}catch (Exception e) {
			e.printStackTrace();
			owner.view.messageDialog.setText(GameView.resources.getString(R.string.warn_other));
			owner.view.gameState = 21;
		}
		
		
	}
}
