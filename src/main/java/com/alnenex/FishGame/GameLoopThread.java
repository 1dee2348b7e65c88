/*
 * Runs the game logic on its own thread: run() checks the volatile updateRequested flag and
 * performs one tick per requestUpdate() call. tick() always advances animations and redraws, and
 * skips the game logic while paused or in states -2 and -1; stopLoop() ends the loop.
 */
package com.alnenex.FishGame;

/**
 * 游戏主循环线程。
 * 
 * 每当收到更新请求时，执行一次游戏逻辑更新。
 * 
 * @see GameView
 */
class GameLoopThread extends Thread {
	final GameView view;

	GameLoopThread(GameView view) {
		super();
		this.view = view;
	}

	private volatile boolean running = true; // 标记循环是否继续.当变为false时,线程的run方法返回,线程退出.

	private volatile boolean updateRequested = false; // 标记是否需要执行一次更新,在别的地方可以通过调用requestUpdate()方法触发.

	/**
	 * 执行一次游戏逻辑更新
	 **/
	private void tick() {
		view.lastTickTime = System.currentTimeMillis();
		if (view.gameState == -2 || view.gameState == -1 || view.paused) {// 这些状态下跳过游戏逻辑
			view.updateAnimations();
			view.refreshFrame();
			return;
		}
		view.updateGame();
		// 金币增加时画个金币
		if (view.coinGained) {
			view.coinGained = false;
			((GameActivity) view.context).showCoinEffect = true;
		}
		((GameActivity) view.context).routinePoll();
		view.updateObjects();
		view.tickCounter++;
		// tickCounter runs 1, 2, 3 and is then reset, so periodicUpdate and periodicCheck run on
		// every third full tick.
		if (view.tickCounter > 2) {
			view.periodicUpdate();
			view.periodicCheck();
			view.tickCounter = 0;
		}
		view.updateAnimations();// 更新动画
		view.refreshFrame();
	}

	public void requestUpdate() {
		updateRequested = true;
	}

	public void stopLoop() {
		running = false;
	}

	@Override
	public void run() {
		// Between requests the loop sleeps a millisecond.
		while (running) {
			try {
				if (updateRequested) {
					tick();
					updateRequested = false;
				} else {
					Thread.sleep(1);
				}
			} catch (Exception e) {
			}
		}
	}
}
