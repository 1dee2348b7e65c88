/*
 * Runs menu commands for a FishCatchScene by id: 1 ends the round and starts a background thread,
 * and 2 banks the score and restarts the round. Other ids do nothing.
 */
package com.alnenex.FishGame;

/**
 * 菜单动作监听器。
 */
class MenuActionListener implements ActionListener {
	final FishCatchScene controller;

	MenuActionListener(FishCatchScene controller) {
		this.controller = controller;
	}

	@Override
	public void execute(int id) {
		switch (id) {
		case 1:
			controller.setState(5);
			// 结束游戏逻辑
			controller.finishRound();
			new AddFriendJewelThread2(this).start();
			break;

		case 2:
			// 当前得分累加到总得分
			controller.gameView.totalScore += controller.getScorePoints();
			
			// 重置游戏状态
			controller.timeLeft = 90;
			controller.items.clear();
			FishCatchScene.leftScore = 0;
			controller.rightScore = 0;
			// Timestamps are reset to now so spawning and the countdown measure from the restart.
			controller.lastSpawnTime = ImageUtils.currentTimeMillis();
			controller.lastTimerTick = ImageUtils.currentTimeMillis();
			
			// 开始新游戏逻辑
			controller.setState(3);
			break;
		}
	}
}
