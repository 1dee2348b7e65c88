package com.alnenex.FishGame;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏主界面：显示 GameView，并承载用户中心的各个页面。
 */
public class GameActivity extends Activity {
	/** The GameView shown by this activity. */
	public GameView gameView;
	/** Login extras passed by SplashActivity. */
	String username;
	String name;
	int checkLogin;
	/** Set by the game loop when jewels were gained. */
	boolean showCoinEffect;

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

	/** Called by the game loop on every tick. */
	void routinePoll() {
	}

	@Override
	protected void onDestroy() {
		gameView.loopThread.stopLoop();
		super.onDestroy();
	}
}
