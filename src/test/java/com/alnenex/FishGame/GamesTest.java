package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.uc.dao.UserInfoDao;
import com.alnenex.util.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The mini-games, started from the tank's main bar, and the rules they rest on (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings({ "rawtypes", "unchecked" })
public class GamesTest {
	private final TankTest tank = new TankTest();
	// One screen-sized bitmap, reused by every frame and saved as the PNG screenshots.
	private final Bitmap screen = Bitmap.createBitmap(GameView.screenWidth, GameView.screenHeight, Bitmap.Config.ARGB_8888);
	private Sensor accelerometer;

	/** The phone has an accelerometer; GameActivity registers for it as it resumes. */
	@Before
	public void phoneWithAccelerometer() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before each test, so the sensor exists when GameActivity registers on resume.
		shadowOf(sensors()).addSensor(accelerometer);
	}

	@After
	public void stop() {
		tank.stop();
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The phone tilts about its y axis: below 0 to the left, above 0 to the right. */
	private void tilt(float y) {
		// Values are x, y, z. A z of 9.8 is gravity with the phone lying flat.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, y, 9.8f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** The screen for ms milliseconds, 20 frames a second; a game's rules run as its frames are drawn. */
	private void play(GameView view, int ms) throws InterruptedException {
		// The bound is inclusive, so play(view, 0) draws one frame and play(view, 100) three.
		for (int t = 0; t <= ms; t += 50) {
			view.drawFrame(new Canvas(screen));
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	private void save(String file) throws Exception {
		// Makes sure the folder for the screenshots exists.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aRoundOfTheBubbleGameFromTheTank() throws Exception {
		GameView view = tank.startAfterRegistering();
		// Registering gives 20 jewels. Waiting for them makes the later totals count from 20.
		TankTest.waitFor(() -> view.jewelCount == 20);
		TankTest.tap(view, 308, 302); // the main bar's Bubbles
		// gameState is 8 in Bubbles, 9 in Catch and 1 back in the tank.
		assertEquals(8, view.gameState);
		GameScene game = view.gameScene;
		play(view, 100);
		assertEquals(0, game.getState()); // the tip
		TankTest.tap(view, 240, 220); // its OK
		assertEquals(3, game.getState());

		play(view, 600); // (a tap blows a bubble too, and the next waits half a second)

		// Holding blows a bubble over the fish; let go, it rises.
		TankTest.touch(view, MotionEvent.ACTION_DOWN, 200, 150);
		play(view, 600);
		Bubble first = game.playerBubble;
		assertTrue(first.getHeight() > 20);
		TankTest.touch(view, MotionEvent.ACTION_UP, 200, 150);
		int bottom = first.getRect().bottom;
		// The pad's right key takes the fish to the right, where it blows the next one.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		play(view, 600);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(first.getRect().bottom < bottom);
		TankTest.touch(view, MotionEvent.ACTION_DOWN, 200, 150);
		play(view, 300);
		TankTest.touch(view, MotionEvent.ACTION_UP, 200, 150);
		assertTrue(game.playerBubble.getX() > first.getX());
		play(view, 300);
		save("target/bubbles.png");

		// The round's last second passes: the result shows, with Exit and Again.
		game.timeLeft = 1;
		// With one second left and the last tick over a second ago, the next frame ends the round.
		game.lastTickTime = System.currentTimeMillis() - 1001;
		play(view, 0);
		assertEquals(4, game.getState());
		// Jewels are the score in tens, rounded up: 25 gives 3, 101 gives 11, 100 gives 10.
		GameScene.score = 25; // 25 fish caught: 3 jewels
		play(view, 100);
		TankTest.tap(view, 200, 200); // Exit
		assertEquals(1, view.gameState);
		TankTest.waitFor(() -> view.jewelCount == 23);
	}

	@Test
	public void aRoundOfTheCatchGameFromTheTank() throws Exception {
		GameView view = tank.startAfterRegistering();
		TankTest.waitFor(() -> view.jewelCount == 20);
		TankTest.tap(view, 376, 302); // the main bar's Catch
		assertEquals(9, view.gameState);
		FishCatchScene game = view.catchScene;
		play(view, 100);
		TankTest.tap(view, 240, 225); // Start, under the help
		assertEquals(3, game.getState());
		play(view, 100);

		// Tilting left takes the fish to the left edge, where a starfish falls on it.
		tilt(-3);
		play(view, 3500);
		int before = FishCatchScene.leftScore;
		synchronized (view) {
			game.items.clear();
			// Placed where the fish stands at the left edge. A starfish scores 3.
			game.items.add(new FloatingSprite(view.loadBitmap(R.drawable.starfish), 10, 240, 0, 0));
		}
		play(view, 100);
		assertEquals(before + 3, FishCatchScene.leftScore);
		save("target/catch.png");

		game.timeLeft = 1;
		game.lastTimerTick = System.currentTimeMillis() - 1001;
		play(view, 0);
		assertEquals(4, game.getState());
		int jewels = game.getScorePoints();
		assertTrue(jewels > 0);
		play(view, 100);
		TankTest.tap(view, 200, 200); // Exit
		assertEquals(1, view.gameState);
		TankTest.waitFor(() -> view.jewelCount == 20 + jewels);
	}

	private static Fish fishAt(int x, int y) {
		// The point is the fish's top-left corner. At (100, 186) it spans 100..120 by 186..200,
		// wholly inside the bubble. At (110, 186) it reaches 130, past the bubble's right edge.
		return new Fish("1", 1, GameView.loadResourceBitmap(R.drawable.fish_stage0), 4, new Point(x, y), new Point(x, y),
				-60, -60, 500, 315, -1); // 20 x 14 frames
	}

	@Test
	public void aFishWhollyInABubbleIsCaughtAndTwoInOneCountDouble() throws Exception {
		GameView view = tank.startOffline();
		GameScene game = new GameScene(view);
		game.setState(3);
		game.sprites.clear();
		Bitmap bubble = view.loadBitmap(R.drawable.lovebubble);
		game.playerBubbles.add(new Bubble(bubble, new Point(100, 200))); // 20 px: 100..120 by 180..200
		game.sprites.add(fishAt(100, 186));
		game.sprites.add(fishAt(100, 180));
		game.sprites.add(fishAt(110, 186)); // across the bubble's edge
		game.rivalBubbles.add(new Bubble(bubble, new Point(300, 200)));
		game.sprites.add(fishAt(300, 186));
		game.updateState();
		assertEquals(2 + 1, GameScene.score);
		assertEquals(1, game.opponentScore);
	}

	@Test
	public void anItemOnAFishScoresByItsKindForThatFish() throws Exception {
		GameView view = tank.startOffline();
		FishCatchScene game = new FishCatchScene(view);
		FishCatchScene.leftScore = 0;
		ArrayList items = new ArrayList();
		// The player's fish is at (120, 255), the rival's at (220, 255).
		items.add(new FloatingSprite(view.loadBitmap(R.drawable.starfish), 130, 250, 0, 0));
		items.add(new FloatingSprite(view.loadBitmap(R.drawable.crab), 400, 20, 3, 0)); // still falling
		items.add(new FloatingSprite(view.loadBitmap(R.drawable.conch), 140, 250, 2, 0));
		items.add(new FloatingSprite(view.loadBitmap(R.drawable.crab), 300, 20, 3, 0));
		items.add(new FloatingSprite(view.loadBitmap(R.drawable.shell), 230, 250, 1, 0));
		game.checkCatches(items);
		assertEquals(3 + 2, FishCatchScene.leftScore);
		assertEquals(1, game.rightScore);
		// Caught items are removed. Only the two crabs still falling remain.
		assertEquals(2, items.size());
	}

	private static int cashOf(User user) throws Exception {
		// A change of 0 reads the friend's cash as the server holds it, without altering it.
		return ApiRequests.postFishGala(ApiRequests.buildChangeCash(new String[] { String.valueOf(user.getId()),
				user.getKey(), "0" })).getInt("usercash");
	}

	@Test
	public void theRoundsJewelsGoToThePlayerAndTheRivalsToTheFriend() throws Exception {
		AccountTest.register(AccountTest.start(), "friend" + System.nanoTime() + "@example.com");
		User friend = new UserInfoDao(RuntimeEnvironment.getApplication()).getUser();
		GameView view = tank.startAfterRegistering();
		TankTest.waitFor(() -> view.jewelCount == 20);
		view.friendId = String.valueOf(friend.getId());
		view.opponentName = friend.getName();
		TankTest.tap(view, 308, 302);
		GameScene game = view.gameScene;
		game.setState(4);
		GameScene.score = 101; // 11 jewels, and more than 10 earn achievement 14 (10 more)
		game.opponentScore = 25; // 3 jewels for the friend
		play(view, 100);
		TankTest.tap(view, 200, 200); // Exit
		// 20 at the start, plus 11 for the round, plus 10 for achievement 14.
		TankTest.waitFor(() -> view.jewelCount == 20 + 11 + 10 && GameView.isTaskDone(14));
		// The friend's jewels reach the server on a worker thread, so the balance is polled for
		// about five seconds.
		for (int i = 0; i < 100 && cashOf(friend) != 23; i++) {
			Thread.sleep(50);
		}
		assertEquals(23, cashOf(friend));
		// A round of whole tens for the player: the rival's 25 still round up to 3 jewels.
		TankTest.tap(view, 308, 302);
		GameScene again = view.gameScene;
		again.setState(4);
		GameScene.score = 100;
		again.opponentScore = 25;
		play(view, 100);
		TankTest.tap(view, 200, 200); // Exit
		// Achievement 14 pays only once, so this round adds just its 10 jewels.
		TankTest.waitFor(() -> view.jewelCount == 20 + 11 + 10 + 10);
		for (int i = 0; i < 100 && cashOf(friend) != 26; i++) {
			Thread.sleep(50);
		}
		assertEquals(26, cashOf(friend));
	}
}
