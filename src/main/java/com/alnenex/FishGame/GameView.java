package com.alnenex.FishGame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

/**
 * 游戏主视图：主鱼缸、商店、背包、小游戏等都在这里绘制。
 */
public class GameView extends SurfaceView {
	/** The GameActivity, as Context. */
	public static Context context;
	public static Context appContext;
	public static Resources resources;
	public static int screenWidth;
	public static int screenHeight;
	public static Rect screenRect;

	final GameLoopThread loopThread;
	long lastTickTime;
	int gameState = -2;
	boolean paused;
	boolean coinGained;
	int tickCounter;

	public GameView(Context ctx) {
		super(ctx);
		// The statics are set first: several classes copy them in their static initialisers.
		context = ctx;
		appContext = ctx;
		resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenRect = new Rect(0, 0, screenWidth, screenHeight);
		loopThread = new GameLoopThread(this);
		loopThread.start();
	}

	void updateGame() {
	}

	void updateObjects() {
	}

	void periodicUpdate() {
	}

	void periodicCheck() {
	}

	void updateAnimations() {
	}

	void refreshFrame() {
	}
}
