/*
 * Routine poll that runs when forced or when more than routineInterval has passed since the last
 * run, but only while the routine is enabled and the game view has a session. It posts the game
 * view's routine request, keeps the reply text in routineJson and sends message 8 for a refresh.
 */
package com.alnenex.FishGame;

import android.util.Log;

import com.alnenex.FishGame.net.ApiRequests;

import org.json.JSONObject;

class RoutineTask implements Runnable {
	final GameActivity activity;

	RoutineTask(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if ((activity.routineForced) || (ImageUtils.currentTimeMillis() - activity.lastRoutineTime > GameActivity.routineInterval)) {
			// The flag and timer reset before the enabled and session checks, so a skipped poll
			// still waits a full interval.
			activity.routineForced = false;
			activity.lastRoutineTime = ImageUtils.currentTimeMillis();
				if (activity.isRoutineEnabled() && activity.gameView.hasSession) {
					try {
						activity.routineRequest = activity.gameView
								.getRoutineRequest();
						
						Log.i("Routine", "Routine");

						if (activity.routineRequest != null) {
							Log.i("Routine", "uc--" + activity.routineRequest.toString());
							final JSONObject obj = ApiRequests
									.postFishGala(activity.routineRequest);
							// A null reply keeps the previous routineJson, and message 8 is still
							// sent.
							if (obj != null) {
								activity.routineJson = obj
										.toString();
							}
							Log.i("Routine", "return--" + activity.routineJson);
							activity.sendHandlerMessage(8);
							Log.e("test", GameActivity.routineInterval + "");
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
	}
}
