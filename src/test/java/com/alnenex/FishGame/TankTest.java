package com.alnenex.FishGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alnenex.FishGame.dao.MessageDao;
import com.alnenex.FishGame.fish.Fish;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home tank: a new player's start, and the rules it rests on (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TankTest {
	private ActivityController<GameActivity> controller;

	@After
	public void stop() {
		// null when a test never started a game.
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds, each with 50 ms of real time for background threads and 50 ms of
		// looper time for posted work. That is about 10 s before the assert below fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The game as SplashActivity starts it after registering a new player. */
	GameView startAfterRegistering() throws Exception {
		// A unique address for each run, so registering never meets an existing account.
		GameView view = startGame(AccountTest.register(AccountTest.start(), "tank" + System.nanoTime() + "@example.com"));
		answerPrizes(view);
		tap(view, 430, 295); // the new player's guide: its Skip
		return view;
	}

	/** The prizes a player's first routines bring, each offered and answered (TasksTest looks at them). */
	static void answerPrizes(GameView view) throws Exception {
		GameActivity game = (GameActivity) view.getContext();
		waitFor(() -> game.newsJson != null);
		while (true) {
			MessageDao messages = new MessageDao(game);
			// The loop goes on while createTables returns something, answering one prize each
			// round.
			boolean offered = messages.createTables() != null;
			messages.close();
			if (!offered) {
				return;
			}
			game.routineForced = !view.prizeDialog.isVisible(); // the next one comes with a routine
			TasksTest.claimOffered(view);
		}
	}

	/** The game as SplashActivity starts it, with the player's fish in the tank (a prize may be offered over it). */
	GameView startGame(Intent game) throws InterruptedException {
		controller = Robolectric.buildActivity(GameActivity.class, game).setup();
		GameView view = controller.get().gameView;
		// Either state is accepted, since a prize may already be offered over the tank.
		waitFor(() -> (view.gameState == 1 || view.gameState == 21) && view.fishSprites.size() > 0);
		return view;
	}

	/** The game without a server session, from the extras alone. */
	GameView startOffline() throws InterruptedException {
		Intent intent = new Intent().putExtra("username", "a@example.com").putExtra("name", "Fin").putExtra("checkLogin", 3);
		// The class is named explicitly because the intent carries only extras.
		controller = Robolectric.buildActivity(GameActivity.class, intent.setClassName("com.alnenex.FishGame", GameActivity.class.getName())).setup();
		GameView view = controller.get().gameView;
		waitFor(() -> view.gameState == 1);
		return view;
	}

	@Test
	public void newPlayerTankLoadsAndDraws() throws Exception {
		GameView view = startAfterRegistering();
		// The server's balance (20 jewels for a new player) reaches the HUD.
		waitFor(() -> view.jewelCount == 20);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Fish fish = (Fish) view.fishSprites.get(0);
		Bitmap frame = Bitmap.createBitmap(GameView.screenWidth, GameView.screenHeight, Bitmap.Config.ARGB_8888);
		int px;
		synchronized (view) { // the loop moves the fish under the same lock; the main bar may hide it where it starts
			fish.setPosition(200, 150);
			view.drawFrame(new Canvas(frame));
			px = frame.getPixel(fish.position.x + fish.frameWidth / 2, fish.position.y + fish.frameHeight / 2);
		}
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/tank.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Water behind, the fish's colour on its middle, the HUD band on top.
		assertEquals(0xFF286EBE, frame.getPixel(5, 200));
		assertEquals(0xFFFF9628, px);
		assertNotEquals(0xFF286EBE, frame.getPixel(5, 5));
	}

	@Test
	public void aReturningPlayerOnAClearedPhoneStartsFromTheServersValues() throws Exception {
		String email = "back" + System.nanoTime() + "@example.com";
		GameView view = startGame(AccountTest.register(AccountTest.start(), email));
		view.addExperience(45); // level 3
		waitFor(() -> view.levelMessage != null);
		// The first game is destroyed before its database is deleted.
		stop();
		RuntimeEnvironment.getApplication().deleteDatabase("fish.db"); // the app's data cleared

		SplashActivity splash = AccountTest.start();
		AccountTest.login(splash, email, "secret1");
		Intent game = AccountTest.enterGame(splash);
		assertEquals(2, game.getExtras().getInt("checkLogin"));
		GameView back = startGame(game);
		ShopTest.frame(back, "returning");
		assertEquals("3", back.userLevel);
		assertEquals(45, back.userExp);
		assertEquals(50, back.treasureBox.maxProgress);
		back.addExperience(1);
		waitFor(() -> back.userExp == 46); // the server's answer
		assertEquals("3", back.userLevel);
	}

	@Test
	public void fishGrowsByStage() throws Exception {
		startOffline();
		Fish fish = GameView.createFish(4, 0, "7");
		int small = fish.frameWidth;
		// Growth set to the first stage's threshold, fishData[4][0][2], moves the fish to stage 1.
		// The third entry's threshold moves it to stage 3.
		fish.growth = GameView.fishData[4][0][2];
		fish.updateGrowth();
		assertEquals(1, fish.stage);
		assertTrue(fish.frameWidth > small);
		fish.growth = GameView.fishData[4][2][2];
		fish.updateGrowth();
		assertEquals(3, fish.stage);
	}

	@Test
	public void aGrownFishGivesExperienceWhenFed() throws Exception {
		GameView view = startOffline();
		view.selectedFish = GameView.createFish(0, 1, "1");
		view.handler.sendEmptyMessage(8);
		ShadowLooper.idleMainLooper();
		// The first fish fed gives no experience. The second gives rewardTable[0][2] and queues
		// one effect.
		assertEquals(0, view.userExp);

		view.selectedFish = GameView.createFish(0, 3, "2");
		view.handler.sendEmptyMessage(8);
		ShadowLooper.idleMainLooper();
		assertEquals(GameView.rewardTable[0][2], view.userExp);
		assertEquals(1, view.effectQueue.size());
	}

	@Test
	public void passingTheLevelsTotalRaisesTheLevelAndShowsItsMessage() throws Exception {
		GameView view = startAfterRegistering();
		// Exactly the total for level 1 is enough to reach level 2.
		view.addExperience(view.expForLevel(1));
		assertEquals("2", view.userLevel);
		waitFor(() -> view.gameState == 21 && view.messageDialog.isVisible());
		// The dialog shows 3 rows of 12 characters: each row of the present's text is whole.
		assertArrayEquals(new Object[] { "Level 2!    ", "A present of", "20 jewels!" }, view.messageDialog.items);
	}

	@Test
	public void theChestHoldsNoMoreThanItsCapacity() throws Exception {
		GameView view = startOffline();
		view.treasureBox.maxProgress = 50;
		Bitmap jewel = view.jewelBitmap;
		// 30 + 30 would make 60, but the chest stops at 50.
		view.treasureBox.addProgress(new FloatingSprite(jewel, 10, 10, FloatingSprite.TYPE_1, 30));
		view.treasureBox.addProgress(new FloatingSprite(jewel, 10, 10, FloatingSprite.TYPE_1, 30));
		assertEquals(50, view.treasureBox.progress);
		// Jewels the server does not take (no session here) go back into the chest, still capped.
		view.treasureBox.progress = 40;
		// 40 + 30 would make 70, which is capped at 50 again.
		CashAddThread cash = new CashAddThread(view, 30);
		cash.start();
		cash.join();
		assertEquals(50, view.treasureBox.progress);
	}

	@Test
	public void aNetworkErrorShowsItsMessage() throws Exception {
		GameView view = startOffline();
		Message m = view.handler.obtainMessage(4);
		m.getData().putInt("type", 3);
		m.sendToTarget();
		ShadowLooper.idleMainLooper();
		assertEquals(22, view.gameState);
		assertEquals(5, view.errorCode);
		assertEquals(3, view.lastRequestType);
		assertEquals("Network failure", ShadowToast.getTextOfLatestToast());
	}

	/** A tap at (x, y) in design coordinates. */
	static void tap(GameView view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** A finger goes down (or up) at (x, y) in design coordinates. */
	static void touch(GameView view, int action, int x, int y) {
		// Design coordinates are scaled to the view's real size. The scale is 1 while the view has
		// no size yet, so taps still arrive.
		float sx = view.getWidth() > 0 ? view.getWidth() / (float) GameView.screenWidth : 1;
		float sy = view.getHeight() > 0 ? view.getHeight() / (float) GameView.screenHeight : 1;
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, action, x * sx, y * sy, 0));
	}

	@Test
	public void aWellFedFishTalksWithALineOfTheChatTable() throws Exception {
		GameView view = startAfterRegistering();
		Fish fish = (Fish) view.fishSprites.get(0);
		synchronized (view) { // between two of the loop's ticks
			fish.moveSpeed = 0; // it stays where it is put
			fish.setPosition(200, 150);
			fish.setTarget(200, 150);
			fish.hungry = false;
			fish.energy = 100; // a tap does not feed it, so it talks
			// The tap is inside the lock so the loop cannot move the fish before it lands.
			tap(view, 200 + fish.frameWidth / 2, 150 + fish.frameHeight / 2);
		}
		assertTrue(view.chatBubble.isActive());
		assertEquals(fish, view.talkingFish);
		String line = view.chatBubble.getTitle();
		SQLiteDatabase db = view.getContext().openOrCreateDatabase("fish.db", Context.MODE_PRIVATE, null);
		// The line must come from the chat table, either for the fish's own type or for cate -1,
		// which every type shares.
		try (Cursor c = db.rawQuery("SELECT oid FROM chat WHERE chat=? AND (cate=? OR cate=-1)",
				new String[] { line, String.valueOf(fish.typeId) })) {
			assertTrue(line, c.getCount() > 0);
		} finally {
			db.close();
		}
		// Lets a second pass so the bubble has been shown before it is drawn.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Bitmap frame = Bitmap.createBitmap(GameView.screenWidth, GameView.screenHeight, Bitmap.Config.ARGB_8888);
		synchronized (view) { // the bubble follows the fish where it is now
			fish.setPosition(200, 150);
			view.updateObjects();
			view.drawFrame(new Canvas(frame));
		}
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/talk.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The bubble over the fish, its tail down to the fish's top.
		int cx = 200 + fish.frameWidth / 2;
		// Inside the bubble 20 px above the fish's top, and on its tail 4 px above it.
		assertEquals(0xFFFFFFFF, frame.getPixel(cx, 150 - 20));
		assertEquals(0xFFFFFFFF, frame.getPixel(cx, 150 - 4));
	}

	@Test
	public void theBubbleGoesAfterTenSeconds() throws Exception {
		GameView view = startOffline();
		Fish fish = GameView.createFish(0, 1, "1");
		synchronized (view) {
			view.fishSprites.add(fish);
		}
		view.talk(fish);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(view.chatBubble.isActive());
		// Backdated just past 10 seconds instead of waiting them out.
		view.chatBubble.shownAt = System.currentTimeMillis() - 10001;
		waitFor(() -> !view.chatBubble.isActive());
		assertFalse(view.chatBubble.isActive());
	}
}
