/*
 * Handles, on the main thread, the message codes that worker threads and the activity post, and
 * each case changes the shared GameView. Cases 1, 2 and 3 rebuild the scene or the fish tank from
 * lists the fetch threads left in fishList. Case 8 ends a feeding round with experience and task
 * rewards, cases 10 to 12 report task results, 4 and 5 record network errors, and 6 stores a new
 * fish. After every case, unknown codes included, the loading indicator is hidden and false is
 * returned, so the Handler's own handleMessage still runs.
 */
package com.alnenex.FishGame;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alnenex.FishGame.fish.Fish;

@SuppressWarnings("rawtypes")
class GameMessageHandler implements Handler.Callback {

	final GameView view;
	
	GameMessageHandler(GameView gameView) {
		view=gameView;
	}

	   /**
	    * Holds the bundle of the current message for cases 11 and 12, and is overwritten by each
	    * of them.
	    */
	   Bundle data = null;


		public boolean handleMessage(Message m) {
			switch(m.what) {
			// Posted by the friend list thread after a successful fetch, and it leaves the game in
			// state 12.
			case 1: // 刷新主场景
				view.initBoard();
				view.resetScene();
				view.startGame();
				view.gameState = 12;
				break;

			case 2: // 刷新鱼缸
				// fishList is consumed and then cleared, so a repeated message 2 with no new fetch
				// does nothing.
				if (view.fishList != null) {
					view.fishSprites = view.fishList;
					GameView.initFishes(view, view.userId);
					view.fishList = null;
				}
				break;

			case 3: // 初始化鱼缸
				// Posted by the fish fetch thread with code 3. It acts only when fishesReady is
				// set and the fetched list is non-empty, and it clears fishList afterwards.
				if (view.fishesReady
						&& view.fishList != null
						&& view.fishList.size() > 0) {

					view.fishSprites = view.fishList;
					GameView.initFishes(view, view.userId);
					if (view.fishMode != 0) {
						// 设置鱼的初始位置
						for (int i = 0; i < view.fishSprites.size(); i += 1) {
							// Position and target both get x in a random range bounded by
							// screenWidth/3, and y equal to half the screen height plus a random
							// offset bounded by screenHeight/2 minus the fish's frame height. For
							// example, 800 and 100 give y = 400 + randomInt(300).
							Point position = ((Fish) view.fishSprites.get(i)).position;
							position.set(
									ImageUtils.randomInt(GameView.screenWidth / 3),
									GameView.screenHeight / 2 + ImageUtils
											.randomInt(GameView.screenHeight / 2
													- ((Fish) view.fishSprites
															.get(i)).frameHeight));
							Point target = ((Fish) view.fishSprites.get(i)).target;
							target.set(
									ImageUtils.randomInt(GameView.screenWidth / 3),
									GameView.screenHeight / 2 + ImageUtils
											.randomInt(GameView.screenHeight / 2
													- ((Fish) view.fishSprites
															.get(i)).frameHeight));
						}

						// Only one fish, picked at random, is set moving, at speed
						// computeSpeed(view, 0).
						if (view.fishSprites.size() > 0) {
							// 初始化游动
							GameView.startFishMove(view,
									((Fish) view.fishSprites
											.get(ImageUtils
													.randomInt(view.fishSprites.size()))),
									GameView.computeSpeed(view,0));
						}
					}
					view.fishList=null;
				}
				break;

			case 8:
				try {
				if (view.selectedFish.stage == 3){ 
					// The last two digits of typeId select the reward row. For example, typeId 305
					// gives base 5, which uses rewardTable[4][2] when rewardTable has at least 5
					// rows. Otherwise it uses extraRewardTable at base - rewardTable.length - 1
					// (length 4 and base 7 give index 2), and the fallback is 100 experience.
					int baseTypeId=view.selectedFish.typeId%100;
					if(baseTypeId<=GameView.rewardTable.length ){
						view.addExperience( GameView.rewardTable[baseTypeId-1][2]);
                		// The queued effect carries the screen centre, the experience amount and
                		// the experience string resource.
                		view.effectQueue.add(new int[] {GameView.screenWidth / 2, GameView.screenHeight / 2, GameView.rewardTable[baseTypeId-1][2], 15, 0xFF, 0xFF, 0xFF, 12, R.string.aad_experience});
                   			   
					}
					   
					else if(GameView.extraRewardTable!=null && GameView.extraRewardTable.length>(baseTypeId-GameView.rewardTable.length-1)){
						
						view.addExperience( GameView.extraRewardTable[baseTypeId-GameView.rewardTable.length-1][2]);
                		view.effectQueue.add(new int[] {GameView.screenWidth / 2, GameView.screenHeight / 2, GameView.extraRewardTable[baseTypeId-GameView.rewardTable.length-1][2], 15, 0xFF, 0xFF, 0xFF, 12, R.string.aad_experience});
                   			   
					
					}else{
						view.addExperience( 100);
                		view.effectQueue.add(new int[] {GameView.screenWidth / 2, GameView.screenHeight / 2, 100, 15, 0xFF, 0xFF, 0xFF, 12, R.string.aad_experience});
                   			   
					
					}
				}
				
				view.finishFeeding();
					view.updateHud();

					
					// Only the first unfinished task among 1, 2 and 3 is checked, and its reward
					// needs at least 1, 15 or 50 jewels respectively.
					if (!GameView.isTaskDone(1)) {
						if (view.jewelCount > 0) {
							view.grantReward(1);
						}
					} else if (!GameView.isTaskDone(2)) {
						if (view.jewelCount > 14) {
							view.grantReward(2);
						}
					} else if (!GameView.isTaskDone(3)) {
						if (view.jewelCount > 49) {
							view.grantReward(3);
						}
					}
				 
				// These resets run only if every step above completed, because an exception jumps
				// straight to the catch.
				view.selectedFish = null;
				view.pendingItem=null;
				}catch(Exception e){
					e.printStackTrace();	
				}
				break;

			case 10:
				view.resetBoard();
				GameView.getActivity().sendHandlerMessage(8);
				view.taskController.complete();
				if (!GameView.isTaskDone(10)) {
					view.grantReward(10);
				}
				break;

			case 11:
				data = m.getData();
				GameView.getActivity().sendHandlerMessage(8);
				// A value of -1 means no value is submitted, but the code "208" is submitted in
				// either case. Case 12 does the same with slot 1 and "206".
				if (data.getInt("value") != -1) {
					view.taskController.submitValue(data.getInt("value"), 2);
				}
				view.taskController.submitCode("208");
				break;

			case 12:
				data = m.getData();
				GameView.getActivity().sendHandlerMessage(8);
				if (data.getInt("value") != -1) {
					view.taskController.submitValue(data.getInt("value"), 1);
				}
				view.taskController.submitCode("206");
				break;

			case 13:
				// The fishType is read and then discarded, so case 13 only falls through to hiding
				// the indicator.
				m.getData().getInt("fishType");
			   break;

			case 14: // 获取鱼列表,没有好友显示
				view.messageDialog.setText(GameView.resources.getString(R.string.friend_null));
				view.messageDialog.setMode(2);
				view.gameState = 21;
				break;
		

			// Cases 4 and 5 differ only in errorCode and toast text. Both keep the sender's "type"
			// in lastRequestType, so the request that failed is known later.
			case 4: // 网络数据异常

				view.gameState = 22;
				view.errorCode = 5;
				view.resetLoadState();
				view.lastRequestType = m.getData().getInt("type");
				view.showToast(GameView.resources.getString(R.string.network_failure));
				break;
				
			case 5: // 网络数据异常

				view.gameState = 22;
				view.errorCode = 6;
				view.resetLoadState();
				view.lastRequestType = m.getData().getInt("type");
				view.showToast(GameView.resources.getString(R.string.warn_other));
				break;
			case 6: // 添加鱼
				System.out.println("add fish");
				Bundle bundle = m.getData();
				// Stores the fid from the bundle and the typed name in fishParams, then clears and
				// re-hints the name input before entering state 5. The task-0 reward is granted
				// only while that task is unfinished.
				view.fishParams.put("fid", bundle.getString("fid"));
				view.fishParams.put("name", view.fishNameEdit.getText().toString());

				view.fishNameEdit.setText("");
				view.resetFishInput();
				view.fishNameEdit.setHint(GameView.resources.getString(R.string.fish_name));
				view.gameState = 5;

				if (!GameView.isTaskDone(0)) {
					System.out.println("add fish effort");
					view.grantReward(0);
				}
				break;
			default:
				break;
			}

			view.loadingIndicator.hide();
			return false;
		}
	}
