/*
 * Drives the fish game through Robolectric against the game server, covering tasks, achievements,
 * prizes, the guide and the tank's menu. Each test starts its own tank through TankTest, taps
 * screen points through the TankTest and ShopTest helpers, and then checks the GameView's fields.
 * It also checks the server's own answers, sent through a fresh NetService, and the rows in the
 * game's fish.db. Task tests share one path: wait for tasksLoaded, act through the task panel or a
 * task card, then read the pendingTasks rows and the jewel count. Several tests build on
 * withTheFirstAchievement, so task 4 is ready to finish.
 */
package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.FishGame.net.NetService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tasks, achievements, prizes, the guide and the tank's menu, against the stand-in server (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TasksTest {
	/** Where things are on the 480x320 screen. */
	static final int[] MORE = { 36, 302 }, MENU_TASKS = { 200, 160 }, MENU_HELP = { 280, 160 }, GIVE_UP_CARD = { 280, 232 };
	/**
	 * claimOffered taps MESSAGE_OK twice, once on the prize dialog and once on the answer message,
	 * so both dialogs put their OK at this point.
	 */
	static final int[] MESSAGE_OK = { 240, 200 }, CONFIRM_OK = { 200, 200 };

	/**
	 * JUnit makes a new TasksTest for each test method, so each test gets its own tank, and stop()
	 * ends it.
	 */
	private final TankTest tank = new TankTest();

	@After
	public void stop() {
		// Runs after each test, even one that failed, so one test's tank does not carry into the
		// next.
		tank.stop();
	}

	/** The routine runs now (as when the player leaves) and its reply reaches the tank. */
	private static void routine(GameView view) {
		((GameActivity) view.getContext()).routineForced = true;
	}

	/**
	 * Reads column 4 of a task's pendingTasks row, which the tests treat as what is left to do:
	 * "1" while task 4 waits for its achievement and "0" once it is done. Returns null when the
	 * task has no row, which is how the tests see that a task was finished, given up or not yet
	 * opened.
	 */
	private static String left(GameView view, String task) {
		ArrayList row = (ArrayList) view.pendingTasks.get(task);
		return row == null ? null : (String) row.get(4);
	}

	/** The server's answer to the player's request. */
	private static JSONObject server(String type, String action, HashMap params) {
		NetService net = new NetService();
		// The request is built and sent as the client builds it, so the answer shows the server's
		// state rather than the tank's.
		return net.send(net.buildRequest(type, action, params));
	}

	private static int serverCash() throws Exception {
		// An empty changeCash request is used only as a read, and its usercash is taken as the
		// server's jewel balance.
		return server("User", "changeCash", new HashMap()).getInt("usercash");
	}

	/**
	 * Returns column 0 of the first row. The query must give at least one row, because the cursor
	 * is read after moveToFirst without checking its result.
	 */
	private static int count(GameView view, String sql, String arg) {
		SQLiteDatabase db = view.getContext().openOrCreateDatabase("fish.db", Context.MODE_PRIVATE, null);
		try (Cursor c = db.rawQuery(sql, new String[] { arg })) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			// The database is closed in finally, after try-with-resources has closed the cursor,
			// so a failing query or read leaves neither one open.
			db.close();
		}
	}

	@Test
	public void aNewPlayerStepsThroughTheGuide() throws Exception {
		GameView view = tank.startOffline(); // checkLogin 3: a new player
		assertTrue(view.guide.visible);
		ShopTest.frame(view, "guide");
		int steps = view.getResources().getStringArray(R.array.guide_steps).length;
		// Each tap on Next (id 28) moves guideStep up by one. With 5 guide steps, four taps leave
		// guideStep at 4, and then OK (id 30) must be showing.
		for (int step = 1; step < steps; step++) {
			assertTrue(view.guide.buttons.findById(28).isVisible());
			FrameSprite next = view.guide.buttons.findById(28);
			// The tap lands 10 pixels inside the sprite's top-left corner, so it hits the button
			// whatever the button's size.
			TankTest.tap(view, next.getLeft() + 10, next.getTop() + 10);
			assertEquals(step, view.guideStep);
		}
		FrameSprite ok = view.guide.buttons.findById(30);
		assertTrue(ok.isVisible());
		TankTest.tap(view, ok.getLeft() + 10, ok.getTop() + 10);
		assertFalse(view.guide.visible);
		// State 1 is the one the tank returns to once the guide, a panel or the menu closes.
		assertEquals(1, view.gameState);
	}

	/** A new player whose tasks have come, then the first achievement and its 10 jewels. */
	private GameView withTheFirstAchievement() throws Exception {
		GameView view = tank.startAfterRegistering();
		// Waiting for 20 jewels as well makes sure the new player's starting jewels have arrived
		// before the reward adds to them.
		TankTest.waitFor(() -> view.tasksLoaded && view.jewelCount == 20);
		assertEquals("1", left(view, "4")); // task 4 waits for it
		// Achievement 1 pays 10 jewels, taking 20 to 30.
		view.grantReward(1);
		TankTest.waitFor(() -> view.jewelCount == 30);
		return view;
	}

	@Test
	public void aFinishedTaskIsPaidFromTheList() throws Exception {
		GameView view = withTheFirstAchievement();
		// The forced routine refreshes the tasks from the server, and its reply marks task 4 as
		// done.
		routine(view);
		TankTest.waitFor(() -> "0".equals(left(view, "4")));

		ShopTest.tap(view, MORE);
		ShopTest.tap(view, MENU_TASKS);
		assertEquals(21, view.gameState);
		assertTrue(view.taskPanel.visible);
		ShopTest.frame(view, "tasks");
		// Task 4 is expected to be the first row, whose Finish button is at (390, 90).
		ShopTest.tap(view, new int[] { 390, 90 }); // the first row's Finish
		assertEquals(1, view.gameState);
		assertFalse(view.taskPanel.visible);
		assertNull(left(view, "4"));
		// Finishing task 4 pays 10 more jewels (30 to 40) and 5 exp.
		assertEquals(40, view.jewelCount);
		assertEquals(5, view.userExp); // 5 exp at level 1
		assertEquals(2, view.effectQueue.size());
		// GameInfo reads the saved row, so this checks that the jewels were written to the
		// database and not only held in the view.
		assertEquals("40", new GameInfo(view).get("jewel"));
		// The server is paid asynchronously, so the test polls until its cash and exp match. Any
		// failed request counts as not yet.
		TankTest.waitFor(() -> { // the server pays the jewels and counts the exp
			try {
				return serverCash() == 40 && server("User", "changeExp", new HashMap()).getInt("userexp") == 5;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void aTaskAlreadyFinishedIsNotPaidTwice() throws Exception {
		GameView view = withTheFirstAchievement();
		ArrayList row = (ArrayList) view.pendingTasks.get("4");
		// The first finish pays 30 to 40 and removes the row. Putting the old row back makes the
		// panel treat task 4 as still pending.
		view.taskPanel.requestTaskAction("4", "0");
		assertEquals(40, view.jewelCount);
		view.pendingTasks.put("4", row); // a list from before
		view.gameState = 21;
		// The server refuses the second finish. The jewels stay at 40 on both sides, and the list
		// stays open (state 21) with the loading indicator showing.
		view.taskPanel.requestTaskAction("4", "0");
		assertEquals(40, view.jewelCount);
		assertEquals(21, view.gameState);
		assertTrue(view.loadingIndicator.isVisible()); // "It did not work"
		assertEquals(40, serverCash());
	}

	@Test
	public void aTaskNotDoneYetCannotBeFinished() throws Exception {
		GameView view = tank.startAfterRegistering();
		TankTest.waitFor(() -> view.tasksLoaded);
		ShopTest.tap(view, MORE);
		ShopTest.tap(view, MENU_TASKS);
		// The Finish button (id 1) has frameMode false while its task is not done, and tapping it
		// leaves the list open.
		assertFalse(view.taskPanel.taskButtons.findById(1).frameMode); // its Finish is grey
		ShopTest.tap(view, new int[] { 390, 90 });
		assertEquals(21, view.gameState);
		// Calling requestTaskAction directly goes past the grey button, to check that the server
		// itself refuses: task 4 stays at "1" and the jewels at 20.
		view.taskPanel.requestTaskAction("4", "0"); // the server refuses it too
		assertEquals("1", left(view, "4"));
		assertEquals(20, view.jewelCount);
	}

	@Test
	public void aNewTaskIsGivenUpOnItsCard() throws Exception {
		GameView view = tank.startAfterRegistering();
		TankTest.waitFor(() -> view.tasksLoaded);
		assertNull(left(view, "3")); // it opens at level 2
		// Adding exactly the experience for level 1 reaches level 2. Its present comes as a
		// message (state 21), which is closed before the routine brings task 3.
		view.addExperience(view.expForLevel(1));
		TankTest.waitFor(() -> view.gameState == 21 && view.messageDialog.isVisible()); // the level's present
		ShopTest.tap(view, MESSAGE_OK);
		routine(view);
		TankTest.waitFor(() -> view.dialogState == 0);
		assertEquals("3", view.currentTaskId);
		assertEquals("Growing up", view.infoPanel.subtitle);
		ShopTest.frame(view, "task-card");
		ShopTest.tap(view, GIVE_UP_CARD);
		// Give up sets dialogState to 1 at once, but currentTaskId becomes "0" only when the
		// server's reply arrives, hence the wait.
		assertEquals(1, view.dialogState);
		TankTest.waitFor(() -> "0".equals(view.currentTaskId));
		assertNull(left(view, "3"));
		HashMap again = new HashMap();
		again.put("taskid", "3");
		again.put("cancel", "0");
		// Status 203 to a second finish shows that the server already has the task given up.
		assertEquals(203, server("Task", "finishTask", again).getInt("status")); // the server has it given up
	}

	@Test
	public void aTaskIsGivenUpFromTheList() throws Exception {
		GameView view = tank.startAfterRegistering();
		TankTest.waitFor(() -> view.tasksLoaded);
		ShopTest.tap(view, MORE);
		ShopTest.tap(view, MENU_TASKS);
		// The first row's Give up button sits below its Finish button and asks for confirmation
		// first.
		ShopTest.tap(view, new int[] { 390, 135 }); // the first row's Give up
		ShopTest.tap(view, CONFIRM_OK);
		assertNull(left(view, "4"));
		assertEquals(21, view.gameState); // the list stays
		// The test counts two buttons per row, so half the count is the number of rows left: two
		// after task 4 goes.
		assertEquals(2, view.taskPanel.taskButtons.count() / 2);
		HashMap again = new HashMap();
		again.put("taskid", "4");
		again.put("cancel", "1");
		assertEquals(203, server("Task", "finishTask", again).getInt("status"));
	}

	@Test
	public void aTaskThatCannotBeGivenUpSaysSo() throws Exception {
		GameView view = withTheFirstAchievement();
		view.taskPanel.requestTaskAction("4", "0");
		// Task 4 is already finished, so the card's give-up action (action 2) fails and shows a
		// message.
		view.currentTaskId = "4"; // the card of a task finished meanwhile
		new ViewActionHandler(view).execute(2);
		TankTest.waitFor(() -> view.gameState == 21);
		// Only the message's first item is compared, and it holds the opening of the text.
		assertEquals("This task ca", view.messageDialog.items[0]);
	}

	@Test
	public void feedingAFishUnlocksTheFirstAchievement() throws Exception {
		GameView view = tank.startAfterRegistering();
		TankTest.waitFor(() -> view.jewelCount == 20);
		Fish fish = (Fish) view.fishSprites.get(0);
		synchronized (view) {
			fish.moveSpeed = 0;
			fish.setPosition(200, 150);
			// The fish is stopped at a known point so the tap hits its centre, and 50 energy
			// leaves room for the food.
			fish.energy = 50; // it is hungry for more
		}
		TankTest.tap(view, 200 + fish.frameWidth / 2, 150 + fish.frameHeight / 2);
		TankTest.waitFor(() -> GameView.isTaskDone(1) && view.jewelCount == 30);
		// Achievement 1 sets the second character of the saved effort string.
		assertEquals("010000000000000", new GameInfo(view).get("effort"));
		HashMap params = new HashMap();
		// The server numbers this achievement 2, where the game checks isTaskDone(1).
		params.put("achieve_number", "2");
		assertEquals(203, server("User", "addAchieve", params).getInt("status")); // the server has it
	}

	@Test
	public void anAchievementTheServerHasIsNotPaidAgain() throws Exception {
		GameView view = tank.startAfterRegistering();
		TankTest.waitFor(() -> view.jewelCount == 20);
		// The server is told first that the player has the achievement, so the game's own claim
		// that follows finds it already there.
		ApiRequests.postFishGala(ApiRequests.buildAddAchieve(new String[] { GameView.userId, GameView.userKey, "01", "2" }));
		EffortThread effort = new EffortThread(view, 1);
		effort.start();
		// Joining the thread waits for achievement 1 to be marked done locally. The half-second
		// sleep gives any late payment time to show, and the jewels must stay at 20 on both sides.
		effort.join();
		assertTrue(GameView.isTaskDone(1));
		Thread.sleep(500);
		assertEquals(20, view.jewelCount);
		assertEquals(20, serverCash());
	}

	/** The prize offered now: its title, and the first row of the answer to its OK, which is closed. */
	static String claimOffered(GameView view) throws Exception {
		// Waits for the prize dialog and keeps its title, accepts the prize, then reads and closes
		// the answer message. Returns "title: first item".
		TankTest.waitFor(() -> view.prizeDialog.isVisible());
		String title = (String) view.prizeParams.get("title");
		ShopTest.tap(view, MESSAGE_OK);
		TankTest.waitFor(() -> view.messageDialog.isVisible());
		Object answer = view.messageDialog.items[0];
		ShopTest.tap(view, MESSAGE_OK);
		return title + ": " + answer;
	}

	@Test
	public void thePrizesTheRoutineBringsAreClaimedOnce() throws Exception {
		// A unique email registers a fresh player, to whom the catalogue's prizes are new.
		GameView view = tank.startGame(AccountTest.register(AccountTest.start(), "prize" + System.nanoTime() + "@example.com"));
		// The first routine brings both of the catalogue's prizes, offered in its order.
		TankTest.waitFor(() -> view.prizeDialog.isVisible());
		assertEquals(21, view.gameState);
		ShopTest.frame(view, "prize");
		assertEquals("A welcome prize!: The prize is", claimOffered(view));
		// The welcome prize adds two of ware 201 and one of ware 203 locally, and two entries to
		// the server's bag.
		assertEquals(2, count(view, "SELECT count FROM ware WHERE oid=?", "201"));
		assertEquals(1, count(view, "SELECT count FROM ware WHERE oid=?", "203"));
		assertEquals(2, server("Bag", "getMyBag", new HashMap()).getJSONArray("data").length());
		HashMap again = new HashMap();
		again.put("mark", "1");
		// A second claim with mark 1 gets status 101, which the test reads as refused.
		assertEquals(101, server("Present", "get", again).getInt("status")); // once only
		routine(view);
		// The spring prize is out of date, so its answer differs and ware 202 stays at count 0.
		assertEquals("A spring prize!: This prize h", claimOffered(view)); // out of date
		assertEquals(0, count(view, "SELECT count FROM ware WHERE oid=?", "202"));
		// No prize message (cate 7) is left with isnew other than "2".
		assertEquals(0, count(view, "SELECT count(*) FROM ucmessage WHERE cate=7 AND isnew!=?", "2")); // none left
		// Switching the key makes the next request come from another player.
		GameView.userKey = UserCentreTest.player("Late").getKey(); // a player whose routine has not run yet
		assertEquals(101, server("Present", "get", again).getInt("status")); // not sent to them
	}

	@Test
	public void theMenuOpensTheHelp() throws Exception {
		GameView view = tank.startOffline();
		ShopTest.tap(view, MORE);
		assertTrue(view.menuDialog.getVisible());
		ShopTest.tap(view, MENU_HELP);
		// The help is a platform AlertDialog, read through its Robolectric shadow.
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(view.getResources().getString(R.string.help_text), shadowMessage(help));
		assertFalse(view.menuDialog.getVisible());
		assertEquals(1, view.gameState);
	}

	private static String shadowMessage(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void theSexChangePropAsksFirstThenTurnsTheFish() throws Exception {
		GameView view = tank.startAfterRegistering();
		// The new player's 100 gold must arrive before the chest adds 300, so that the prop can be
		// bought.
		TankTest.waitFor(() -> view.goldCount == 100);
		CashAddThread chest = new CashAddThread(view, 300);
		chest.start();
		chest.join();
		ShopTest.tap(view, ShopTest.SHOP_BUTTON);
		ShopTest.tap(view, ShopTest.PROPS_TAB);
		// Slot 4 of the props tab holds the sex change prop, ware 205.
		ShopTest.tap(view, ShopTest.slot(4)); // the sex change, 205
		ShopTest.tap(view, ShopTest.BUY);
		ShopTest.tap(view, ShopTest.NOW);
		// After buying and using now, the tank waits in state 6 for a fish to be picked.
		assertEquals(6, view.gameState);
		Fish fish = (Fish) view.fishSprites.get(0);
		// step holds the gender as 0 or 1, so 1 - gender is the other one.
		int gender = fish.step;
		synchronized (view) {
			fish.moveSpeed = 0;
			fish.setPosition(200, 150);
		}
		TankTest.tap(view, 200 + fish.frameWidth / 2, 150 + fish.frameHeight / 2);
		assertTrue(view.confirmDialog.isVisible());
		// Mode 8 marks the confirm dialog as this prop's question.
		assertEquals(8, DialogBox.mode);
		ShopTest.tap(view, CONFIRM_OK);
		assertEquals(1 - gender, fish.step);
		assertEquals(1, view.gameState);
		// The prop is used up in the local ware table, and the server's bag loses ware 205 later,
		// so the test polls for it.
		assertEquals(0, count(view, "SELECT count FROM ware WHERE oid=?", "205"));
		TankTest.waitFor(() -> !server("Bag", "getMyBag", new HashMap()).toString().contains("\"bag_pid\":205"));
	}

	/** The player's gameinfo row. */
	private static class GameInfo {
		/**
		 * Read once when the object is made, so later changes need a new GameInfo.
		 */
		final HashMap row;

		GameInfo(GameView view) {
			com.alnenex.FishGame.dao.GameInfoDao dao = new com.alnenex.FishGame.dao.GameInfoDao(view.getContext());
			// With no condition every gameinfo row comes back, and the first is taken as the
			// player's.
			row = dao.selectWhere("gameinfo", null, null)[0];
			dao.close();
		}

		String get(String column) {
			return (String) row.get(column);
		}
	}
}
