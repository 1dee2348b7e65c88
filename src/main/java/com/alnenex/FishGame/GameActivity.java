package com.alnenex.FishGame;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * 游戏主界面：显示 GameView，并承载用户中心的各个页面。
 */
public class GameActivity extends Activity {
	/** How often the routine syncs the game with the server (ms). */
	static long routineInterval = 60000;

	/** The GameView shown by this activity. */
	public GameView gameView;
	/** Login extras passed by SplashActivity. */
	String username;
	String name;
	int checkLogin;
	/** Set by the game loop when jewels were gained. */
	boolean showCoinEffect;
	/** The routine (RoutineTask). */
	boolean routineForced;
	long lastRoutineTime;
	JSONObject routineRequest;
	String routineJson;
	final RoutineTask routineTask = new RoutineTask(this);
	final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 8) {
				refreshRoutine(); // as MainMessageHandler's case 8
			}
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			username = extras.getString("username");
			name = extras.getString("name");
			checkLogin = extras.getInt("checkLogin");
		}
		gameView = new GameView(this);
		setContentView(gameView);
	}

	/** Called by the game loop on every tick; the routine itself waits for its interval. */
	void routinePoll() {
		routineTask.run();
	}

	/** The routine's reply reaches the tank, once: a later message 8 (an item applied) finds none to undo its balances. */
	void refreshRoutine() {
		if (routineJson != null) {
			gameView.refreshRoutine(routineJson);
			routineJson = null;
		}
	}

	boolean isRoutineEnabled() {
		return gameView.gameState > 0;
	}

	void sendHandlerMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/** The mini-games read the tilt while the game shows. */
	@Override
	protected void onResume() {
		super.onResume();
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensors.registerListener(gameView, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	/** Leaving the game syncs it with the server once more. */
	@Override
	protected void onPause() {
		super.onPause();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(gameView);
		routineForced = true;
		new Thread(routineTask).start();
	}

	@Override
	protected void onDestroy() {
		gameView.loopThread.stopLoop();
		super.onDestroy();
	}

	// ---------------------------------------------------------------- help (the tank's menu, ActionHandler 12)

	/** How the game is played: the tank, the chest, the shop and bag, the mini-games and the tasks. */
	public void showHelp() {
		new android.app.AlertDialog.Builder(this).setTitle(R.string.help).setMessage(R.string.help_text)
				.setPositiveButton(R.string.sure, null).show();
	}
}
