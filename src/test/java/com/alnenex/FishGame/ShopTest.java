package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.NetService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The shop, the bag and props, played by touch against the stand-in server (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	/** Where things are on the 480x320 screen. */
	static final int[] SHOP_BUTTON = { 240, 302 }, BAG_BUTTON = { 172, 302 };
	/**
	 * The tabs along the top of the shop and the bag, in design coordinates.
	 */
	static final int[] FISH_TAB = { 50, 17 }, DECOR_TAB = { 130, 17 }, PROPS_TAB = { 215, 17 };
	/**
	 * The purchase dialog's buttons, in design coordinates.
	 */
	static final int[] BUY = { 254, 214 }, NOW = { 300, 190 }, MESSAGE_OK = { 240, 197 }, NAME_OK = { 200, 200 };

	private final TankTest tank = new TankTest();

	@After
	public void stop() {
		tank.stop();
	}

	/** What the screen shows now, saved to target/name.png when a name is given. */
	static Bitmap frame(GameView view, String name) throws Exception {
		Bitmap frame = Bitmap.createBitmap(GameView.screenWidth, GameView.screenHeight, Bitmap.Config.ARGB_8888);
		view.drawFrame(new Canvas(frame));
		// Without a name the frame is only drawn, which is how tap uses it.
		if (name != null) {
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return frame;
	}

	/** A tap on the screen as it is drawn. */
	static void tap(GameView view, int[] at) throws Exception {
		// Drawn first so the hit areas match what is on the screen.
		frame(view, null);
		TankTest.tap(view, at[0], at[1]);
	}

	/** The middle of a goods cell: slots 0 to 5 of the page shown. */
	static int[] slot(int i) {
		// Three cells to a row, 149 apart from x = 91, with rows at y = 125 and 250. For example,
		// slot 4 is (91 + 149, 250) = (240, 250).
		return new int[] { 91 + 149 * (i % 3), i < 3 ? 125 : 250 };
	}

	/** A swipe to the left turns the shop's page; the frames drawn move it. */
	static void nextPage(GameView view) throws Exception {
		// Design coordinates are scaled to the view's size. The swipe runs from x = 400 to x =
		// 100, 300 to the left.
		float sx = view.getWidth() / (float) GameView.screenWidth, sy = view.getHeight() / (float) GameView.screenHeight;
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400 * sx, 150 * sy, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 * sx, 150 * sy, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 * sx, 150 * sy, 0));
		// The page moves only as frames are drawn, so 30 are drawn before the next tap.
		for (int i = 0; i < 30; i++) {
			frame(view, null);
		}
	}

	/** A new player whose chest brought jewels (User/changeCash), in the shop opened from the main bar. */
	private GameView inShop(int jewels) throws Exception {
		GameView view = tank.startAfterRegistering();
		// The first routine's balances have come (the next is a minute away).
		TankTest.waitFor(() -> view.goldCount == 100);
		// A new player already holds 20 jewels, so the chest brings the rest. For example,
		// inShop(1000) gives a chest of 980 and a balance of 1000.
		CashAddThread chest = new CashAddThread(view, jewels - 20);
		chest.start();
		// Joined so the balance is in before the shop opens.
		chest.join();
		tap(view, SHOP_BUTTON);
		assertEquals(10, view.gameState);
		return view;
	}

	/** The goods in a slot of the page shown, bought, and what the purchase dialog then says. */
	private static void buy(GameView view, int slot) throws Exception {
		tap(view, slot(slot));
		assertTrue(view.shopPanel.confirmBox.visible);
		tap(view, BUY);
	}

	/** The stand-in server's answer to one of the player's requests. */
	private static JSONObject server(String type, String action) {
		NetService net = new NetService();
		return net.send(net.buildRequest(type, action, new HashMap()));
	}

	private static int bagCount(GameView view, String oid) {
		// Reads the bag's table directly. The oid must have a row, because the cursor is read
		// without checking moveToFirst.
		SQLiteDatabase db = view.getContext().openOrCreateDatabase("fish.db", Context.MODE_PRIVATE, null);
		try (android.database.Cursor c = db.rawQuery("SELECT count FROM ware WHERE oid=?", new String[] { oid })) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	@Test
	public void aFishBoughtAndNamedSwimsInTheTank() throws Exception {
		GameView view = inShop(1000);
		frame(view, "shop");
		tap(view, slot(0)); // a goldfish, 400 jewels, the female one (the dialog's second icon)
		PurchaseDialog dialog = view.shopPanel.confirmBox;
		// The dialog's corner is private, hence reflection. (left + 70, top - 40) is the second
		// icon.
		int left = ReflectionHelpers.getField(dialog, "left"), top = ReflectionHelpers.getField(dialog, "top");
		tap(view, new int[] { left + 70, top - 40 });
		tap(view, BUY);
		assertEquals(1, dialog.state);
		// 1000 - 400 = 600 jewels left.
		assertEquals(600, view.jewelCount);
		assertEquals(1, bagCount(view, "101"));
		tap(view, NOW);
		assertEquals(15, view.gameState);
		view.fishNameEdit.setText("Pearl");
		tap(view, NAME_OK);
		// Waits for the name to be taken and the fish to be added: the starter fish plus this one.
		TankTest.waitFor(() -> view.gameState == 1 && view.fishSprites.size() == 2);
		Fish fish = (Fish) view.fishSprites.get(1);
		assertEquals(1, fish.typeId);
		assertEquals(0, bagCount(view, "101"));
		// The server keeps the purchase and the fish (Trading/order, Fish/add), and the routine keeps its name and gender.
		UserCentreTest.sync((GameActivity) view.getContext());
		JSONArray fishes = server("Friend", "getUser").getJSONArray("data");
		assertEquals(2, fishes.length());
		assertEquals("Pearl", fishes.getJSONObject(1).getString("fish_name"));
		assertEquals("0", fishes.getJSONObject(1).getString("fish_gender"));
		assertEquals(fish.id, fishes.getJSONObject(1).getString("fish_id"));
		assertEquals("Pearl", fish.kind);
		assertEquals(2, server("Bag", "getMyBag").getJSONArray("data").length()); // the welcome prize's props alone
		int cash = server("User", "changeCash").getInt("usercash");
		// 610 when the achievement's 10 jewels have already come in.
		assertTrue(String.valueOf(cash), cash == 600 || cash == 610); // and the first fish's achievement
	}

	@Test
	public void aDecorationIsPlacedAndTakenAwayInTheBag() throws Exception {
		// 3000 jewels cover the 2000 decoration.
		GameView view = inShop(3000);
		tap(view, DECOR_TAB);
		nextPage(view);
		buy(view, 2); // decoration 310, 2000 jewels
		tap(view, NOW);
		assertEquals(1, view.gameState);
		assertEquals(1, view.adornments.size());
		GameInfoDaoRows placed = new GameInfoDaoRows(view, "decoration");
		assertEquals("1", placed.rows[0].get("type"));
		// It shows its own goods picture, the sheet's first cell (a red triangle), at the table's place (10, 10).
		Fish decoration = (Fish) view.adornments.get(0);
		assertEquals(60, decoration.frameWidth);
		assertEquals(60, decoration.frameHeight);
		assertEquals(0xFFF23D3D, frame(view, "decoration").getPixel(40, 60));

		// In the bag, the placed decoration is chosen again: it leaves the tank.
		tap(view, BAG_BUTTON);
		assertEquals(26, view.gameState);
		tap(view, DECOR_TAB);
		frame(view, "bag");
		tap(view, slot(1)); // the tank's own background 401, then decoration 310
		assertEquals(26, view.gameState);
		assertEquals(0, view.adornments.size());
		assertEquals(0, new GameInfoDaoRows(view, "decoration").rows.length);
	}

	@Test
	public void aBackgroundBoughtIsApplied() throws Exception {
		GameView view = inShop(7000);
		tap(view, DECOR_TAB);
		buy(view, 0); // background 402, 6000 jewels
		tap(view, NOW);
		assertEquals(1, view.gameState);
		assertEquals("402", view.currentBackground);
		assertEquals("402", new GameInfoDaoRows(view, "gameinfo").rows[0].get("bg"));
		assertNotEquals(0xFF286EBE, frame(view, "background").getPixel(5, 200)); // the tank's water was behind
	}

	@Test
	public void aPropIsUsedOnAFish() throws Exception {
		GameView view = inShop(1000);
		tap(view, PROPS_TAB);
		buy(view, 1); // growth potion 201, 300 jewels
		tap(view, NOW);
		assertEquals(6, view.gameState);
		assertEquals(3, view.propCount); // and two of the welcome prize
		Fish fish = (Fish) view.fishSprites.get(0);
		int growth = fish.growth;
		// Under the view's lock so the game loop cannot move the fish between these two settings.
		synchronized (view) {
			fish.moveSpeed = 0; // it stays where it is put
			fish.setPosition(200, 150);
		}
		// The fish's middle, where it was placed.
		TankTest.tap(view, 200 + fish.frameWidth / 2, 150 + fish.frameHeight / 2);
		TankTest.waitFor(() -> view.itemUseFinished && view.propCount == 2);
		// The potion adds 10 growth, enough to reach stage 1.
		assertEquals(growth + 10, fish.growth);
		assertEquals(1, fish.stage);
		assertEquals(2, bagCount(view, "201"));
		// BagEditThread: the server's bag gives it up.
		TankTest.waitFor(() -> server("Bag", "getMyBag").toString().contains("{\"bag_pid\":201,\"bag_num\":2}"));
	}

	@Test
	public void aBiggerChestIsAppliedAtOnce() throws Exception {
		// 9100 covers the 9000 chest.
		GameView view = inShop(9100);
		tap(view, PROPS_TAB);
		nextPage(view);
		buy(view, 2); // chest 209, 9000 jewels
		TankTest.waitFor(() -> view.gameState == 7);
		assertEquals(3000, view.treasureBox.maxProgress);
		assertEquals("3000", new GameInfoDaoRows(view, "gameinfo").rows[0].get("boxmax"));
		assertTrue(view.shopPanel.visible);
	}

	@Test
	public void notEnoughJewelsIsRefused() throws Exception {
		// With 20 the chest brings nothing, and the player has only the new player's 20 jewels.
		GameView view = inShop(20);
		buy(view, 0); // a goldfish, 400 jewels
		assertEquals(4, view.shopPanel.confirmBox.state);
		assertEquals("jewels", view.shopPanel.confirmBox.messageBox.items[1]);
		frame(view, "refused");
		assertEquals(20, view.jewelCount);
		assertEquals(0, bagCount(view, "1"));
		tap(view, MESSAGE_OK);
		assertEquals(false, view.shopPanel.confirmBox.visible);
	}

	@Test
	public void notEnoughGoldIsRefused() throws Exception {
		GameView view = inShop(1000);
		SQLiteDatabase db = view.getContext().openOrCreateDatabase("fish.db", Context.MODE_PRIVATE, null);
		// Only the local shop table is changed. The tabs are switched afterwards, so the fish page
		// is drawn after the change.
		db.execSQL("UPDATE shop SET paytype='1', price='500' WHERE oid='1'"); // a goldfish for gold
		db.close();
		tap(view, PROPS_TAB);
		tap(view, FISH_TAB);
		buy(view, 0);
		assertEquals(4, view.shopPanel.confirmBox.state);
		assertEquals("gold", view.shopPanel.confirmBox.messageBox.items[1]);
		assertEquals(1000, view.jewelCount);
	}

	@Test
	public void aFullTankTakesNoFishUntilItIsExpanded() throws Exception {
		// 10400 covers the goldfish (400) and the expansion (9900), with 100 left over.
		GameView view = inShop(10400);
		synchronized (view) {
			for (int i = 0; i < 4; i++) { // level 1 holds 5 fish
				view.fishSprites.add(GameView.createFish(0, 0, "x" + i));
			}
		}
		buy(view, 0);
		tap(view, NOW);
		assertEquals(4, view.shopPanel.confirmBox.state);
		assertEquals("Your tank is", view.shopPanel.confirmBox.messageBox.items[0]);
		tap(view, MESSAGE_OK);

		tap(view, PROPS_TAB);
		nextPage(view);
		buy(view, 3); // the tank's expansion 211, 9900 jewels
		assertEquals(1, view.extraCapacity);
		tap(view, MESSAGE_OK);

		// The fish waiting in the bag goes in now.
		tap(view, new int[] { 450, 20 }); // the shop's close button
		tap(view, BAG_BUTTON);
		// The bought fish waits in the bag's first slot.
		tap(view, slot(0));
		assertEquals(15, view.gameState);
	}

	@Test
	public void aFourthDecorationIsRefused() throws Exception {
		GameView view = inShop(3000);
		synchronized (view) {
			// Three decorations, the most a tank takes.
			for (int type = 14; type <= 16; type++) {
				view.adornments.add(view.createAdornment(type));
			}
		}
		tap(view, DECOR_TAB);
		nextPage(view);
		buy(view, 2);
		tap(view, NOW);
		assertEquals(4, view.shopPanel.confirmBox.state);
		// Dialog rows are padded to 12 characters, hence the trailing spaces.
		assertEquals("Only three  ", view.shopPanel.confirmBox.messageBox.items[0]);
		assertEquals(3, view.adornments.size());
	}

	/** The rows of one of the game's tables. */
	private static class GameInfoDaoRows {
		final HashMap[] rows;

		GameInfoDaoRows(GameView view, String table) {
			com.alnenex.FishGame.dao.GameInfoDao dao = new com.alnenex.FishGame.dao.GameInfoDao(view.getContext());
			// With no condition, every row of the table is returned.
			rows = dao.selectWhere(table, null, null);
			dao.close();
		}
	}
}
