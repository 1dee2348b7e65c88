package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;


import com.alnenex.FishGame.dao.LoveDao;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.util.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Love and breeding between two friends' grown fish, against the stand-in server (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveTest {
	static final int[] ASK = { 240, 150 }, AGREE = { 240, 155 }, REFUSE = { 240, 195 }, DIALOG_OK = { 240, 200 };

	private final UserCentreTest centre = new UserCentreTest();
	/** Ann's grown male fish and Bob's grown female one, on the server. */
	private User ann, bob, carl;
	private String annFish, bobFish, carlFish, bobFish2;

	@After
	public void stop() {
		centre.stop();
	}

	/** A request as the player u sends it to the game's server. */
	static JSONObject post(User u, String type, String action, Object... fields) throws Exception {
		if (GameView.context == null) {
			GameView.context = RuntimeEnvironment.getApplication(); // the server's address, before the game starts
		}
		JSONObject r = new JSONObject().put("protocol", new JSONArray().put(u.getKey()).put(u.getId()).put("1").put(1001).put("x"))
				.put("type", type).put("do", action);
		for (int i = 0; i < fields.length; i += 2) {
			r.put((String) fields[i], fields[i + 1]);
		}
		return ApiRequests.postFishGala(r);
	}

	/** A fish of u grown up (the routine sets it), of the given type and gender; its id. */
	static String grownFish(User u, int cate, int gender) throws Exception {
		return fish(u, cate, gender, 3, 100);
	}

	/** A fish of u at a stage and growth (the routine sets them), of the given type and gender; its id. */
	static String fish(User u, int cate, int gender, int stage, int growth) throws Exception {
		JSONObject fish = new JSONObject().put("name", gender == 0 ? "Pearly" : "Bubbles").put("gender", gender).put("cate", cate);
		String id = post(u, "Fish", "add", "target", fish).getString("data");
		post(u, "Prog", "routine", "fishinfo", new JSONArray().put(new JSONObject().put("fid", id).put("growstage", stage).put("growlevel", growth)));
		return id;
	}

	/** Two friends, Ann with a grown male fish and Bob with a grown female one. */
	private void friends() throws Exception {
		ann = UserCentreTest.player("Ann");
		bob = UserCentreTest.player("Bob");
		bobFish = grownFish(bob, 4, 0);
		annFish = friendOfBob(ann);
	}

	/** The game as p starts it on this device, where another player's local data has gone. */
	private GameView play(User p) throws Exception {
		GameActivity a = centre.play(p);
		TankTest.waitFor(() -> a.gameView.fishSprites.size() > 1);
		return a.gameView;
	}

	/** u becomes Bob's friend, with a grown male fish; its id. */
	private String friendOfBob(User u) throws Exception {
		return friendOfBob(u, 3, 100);
	}

	/** u becomes Bob's friend, with a male fish at a stage and growth; its id. */
	private String friendOfBob(User u, int stage, int growth) throws Exception {
		post(u, "Message", "add", "toid", bob.getId());
		int mid = post(bob, "Prog", "routine").getJSONArray("friendreqs").getJSONObject(0).getInt("mid");
		post(bob, "Message", "respFriend", "mid", mid, "fid", u.getId(), "cate", 1);
		return fish(u, 5, 1, stage, growth);
	}

	/** A tap on the fish whose server id is id, held still where it swims. */
	private static void tapFish(GameView view, String id) throws Exception {
		for (Object o : view.fishSprites) {
			Fish f = (Fish) o;
			if (id.equals(f.id)) {
				synchronized (view) {
					f.setPosition(200, 150);
					f.setTarget(200, 150);
					TankTest.tap(view, 200 + f.frameWidth / 2, 150 + f.frameHeight / 2);
				}
				return;
			}
		}
		throw new AssertionError("no fish " + id);
	}

	private static void tap(GameView view, int[] at) throws Exception {
		ShopTest.tap(view, at);
		ShadowLooper.idleMainLooper();
	}

	private static String column(GameView view, String table, String column, String oid) {
		SQLiteDatabase db = view.getContext().openOrCreateDatabase("fish.db", Context.MODE_PRIVATE, null);
		try (Cursor c = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE oid=?", new String[] { oid })) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/** The notice of the request from fish fromFish that the server hands u with the routine. */
	private static JSONObject request(User u, String fromFish) throws Exception {
		JSONArray messages = post(u, "Prog", "routine").getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject love = messages.getJSONObject(i).optJSONObject("love");
			if (love != null && love.getString("fromfid").equals(fromFish)) {
				return messages.getJSONObject(i);
			}
		}
		throw new AssertionError("no request from " + fromFish);
	}

	/** The love requests and pairs the server keeps for u's routine: the pairs. */
	private static JSONArray pairs(User u) throws Exception {
		return post(u, "Prog", "routine").getJSONArray("loves");
	}

	/** Bob's fish in the panel that a tap on his first opens. */
	private GameView openAnswers() throws Exception {
		GameView view = play(bob);
		tapFish(view, bobFish);
		assertEquals(14, view.gameState);
		ShopTest.frame(view, null);
		return view;
	}

	/** Bob answers Ann's request for his fish in the panel a tap on it opens. */
	private GameView answer(int[] button) throws Exception {
		post(ann, "Love", "notice", "fishid", annFish, "toid", bob.getId(), "tofid", bobFish);
		GameView view = openAnswers();
		assertEquals(annFish, column(view, "fish", "loverid", bobFish));
		ShopTest.frame(view, button == AGREE ? "love_receive" : null);
		tap(view, button);
		TankTest.waitFor(() -> view.dialogBox.isVisible());
		return view;
	}

	/** A drag on the panel's list of Bob's fish that brings his second one to the middle. */
	private static void pickSecondFish(GameView view) {
		Object list = ReflectionHelpers.getField(view.receivePanel, "loverCarousel");
		int x = ReflectionHelpers.<Integer>getField(list, "originX") + ReflectionHelpers.<Integer>getField(list, "itemWidth") / 2;
		int half = ReflectionHelpers.<Integer>getField(list, "itemHeight") / 2, y = ReflectionHelpers.<Integer>getField(list, "originY") + half;
		TankTest.touch(view, MotionEvent.ACTION_DOWN, x, y);
		TankTest.touch(view, MotionEvent.ACTION_MOVE, x, y + half);
		TankTest.touch(view, MotionEvent.ACTION_UP, x, y + half);
	}

	/** The love's success, all of it in the lines the message dialog draws: Bob's fish, Ann's and the offspring's type. */
	private static void assertSuccessShown(GameView view) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < view.messageDialog.lineCount; i++) {
			shown.append(view.messageDialog.items[i]);
		}
		assertEquals(view.messageDialog.items.length, view.messageDialog.lineCount);
		assertTrue(shown.toString(), shown.toString().matches("Pearly and Bubbles have a baby: \\w.*"));
	}

	/** A tap in the middle of a sprite. */
	private static void tap(GameView view, FrameSprite sprite) throws Exception {
		Rect r = sprite.getBounds();
		tap(view, new int[] { r.centerX(), r.centerY() });
	}

	/** The frames that play the love scene for a while. */
	private static void frames(GameView view, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			ShopTest.frame(view, null);
		}
	}

	/** Bob's fish and Ann's in love at 195 of 200, and a love potion (206) in Bob's bag on this device (and on the server when bought); Bob's love scene. */
	private GameView loveScene(boolean bought) throws Exception {
		friends();
		post(ann, "Love", "notice", "fishid", annFish, "toid", bob.getId(), "tofid", bobFish);
		int mid = request(bob, annFish).getInt("mid");
		String loveid = post(bob, "Love", "receipt", "fishid", bobFish, "toid", ann.getId(), "tofid", annFish, "mid", mid, "cont", "1")
				.getString("data");
		post(bob, "Love", "updloveval", "loveid", loveid, "value", "194");
		if (bought) {
			post(bob, "Trading", "order", "pid", 206, "num", 1, "price", 0);
		}
		GameView view = play(bob);
		SQLiteDatabase db = view.getContext().openOrCreateDatabase("fish.db", Context.MODE_PRIVATE, null);
		db.execSQL("UPDATE ware SET count='1' WHERE cate='206'"); // bought in the shop
		db.close();
		assertEquals("195", column(view, "fish", "lovevalue", bobFish));
		tapFish(view, bobFish);
		assertEquals(16, view.gameState);
		return view;
	}

	/** A point of the love scene's water clear of the fish and the pictures over them, which swim where they will. */
	private static int[] water(GameView view) {
		for (int[] p : new int[][] { { 80, 50 }, { 300, 120 }, { 250, 200 }, { 400, 180 }, { 120, 200 } }) {
			boolean clear = true;
			for (Object o : view.loveScene.currentPage.fishes) {
				Fish f = (Fish) o;
				clear &= !new Rect(f.position.x - 10, f.position.y - 70, f.position.x + f.frameWidth + 10,
						f.position.y + f.frameHeight + 10).contains(p[0], p[1]);
			}
			if (clear) {
				return p;
			}
		}
		throw new AssertionError("no water clear of the fish");
	}

	/** The action bar risen: its buttons. */
	private static SpriteList actionBar(GameView view) throws Exception {
		Object bar = ReflectionHelpers.getField(view.loveScene, "actions");
		// A tap on the water raises the bar (or lowers it, when the scene has raised it already).
		for (int i = 0; i < 2 && !(ReflectionHelpers.<Boolean>getField(bar, "visible") && ReflectionHelpers.<Boolean>getField(bar, "lifted")); i++) {
			tap(view, water(view));
			frames(view, 1);
		}
		frames(view, 60);
		return ReflectionHelpers.getField(bar, "sprites");
	}

	/** The action bar rises, its props button shows the props in the bag, and the first is chosen. */
	private static void chooseProp(GameView view) throws Exception {
		SpriteList actions = actionBar(view);
		tap(view, actions.findById(0));
		frames(view, 2);
		tap(view, actions.findById(6));
		assertTrue(view.confirmDialog.isVisible());
		ShopTest.frame(view, "love_props");
		SpriteList buttons = ReflectionHelpers.getField(view.confirmDialog, "buttons");
		tap(view, (FrameSprite) buttons.items.get(0));
	}

	@Test
	public void aFishInAFriendsTankIsAskedForLove() throws Exception {
		friends();
		GameView view = play(ann);
		view.visitFriend(String.valueOf(bob.getId()));
		TankTest.waitFor(() -> view.gameState == 12 && view.fishSprites.size() == 2);
		tapFish(view, bobFish);
		assertEquals(13, view.gameState);
		ShopTest.frame(view, "love_send");
		tap(view, ASK);
		TankTest.waitFor(() -> annFish.equals(column(view, "friendfish", "loverid", bobFish)));
		// Bob hears of it with his routine: a notice that carries the request.
		JSONObject notice = request(bob, annFish);
		assertEquals(bobFish, notice.getJSONObject("love").getString("tofid"));
	}

	@Test
	public void aFishThatGrewUpWhileTheGameRunsCanBeAsked() throws Exception {
		ann = UserCentreTest.player("Ann");
		bob = UserCentreTest.player("Bob");
		bobFish = grownFish(bob, 4, 0);
		annFish = friendOfBob(ann, 2, 59); // a step short of grown
		GameView view = play(ann);
		assertEquals("2", column(view, "fish", "growstage", annFish));
		for (Object o : view.fishSprites) {
			if (annFish.equals(((Fish) o).id)) {
				synchronized (view) { // ten minutes on for it: it grows up
					ReflectionHelpers.setField(o, "lastGrowthTime", System.currentTimeMillis() - 600000);
				}
			}
		}
		TankTest.waitFor(() -> "3".equals(column(view, "fish", "growstage", annFish)));
		UserCentreTest.sync((GameActivity) view.getContext()); // the server hears of it
		view.visitFriend(String.valueOf(bob.getId()));
		TankTest.waitFor(() -> view.gameState == 12 && view.fishSprites.size() == 2);
		tapFish(view, bobFish);
		assertEquals(13, view.gameState);
		tap(view, ASK);
		TankTest.waitFor(() -> annFish.equals(column(view, "friendfish", "loverid", bobFish)));
	}

	@Test
	public void anAcceptedRequestMakesAPairAndOpensTheLoveScene() throws Exception {
		friends();
		GameView view = answer(AGREE);
		tap(view, DIALOG_OK);
		assertEquals(16, view.gameState);
		ShopTest.frame(view, "love_scene");
		JSONObject pair = pairs(ann).getJSONObject(0);
		assertEquals(annFish, pair.getString("fromfid"));
		assertEquals(pair.getString("loveid"), column(view, "fish", "loveid", bobFish));
		assertEquals("1", column(view, "fish", "lovevalue", bobFish));
	}

	@Test
	public void aRefusedRequestLeavesTheFishFree() throws Exception {
		friends();
		GameView view = answer(REFUSE);
		assertEquals("-1", column(view, "fish", "loverid", bobFish));
		tap(view, DIALOG_OK);
		assertEquals(1, view.gameState);
		assertEquals(0, pairs(ann).length());
	}

	@Test
	public void aReplyIsKeptForThePairItAnswers() throws Exception {
		// Bob's two grown fish asked, his first by Ann's and his second by Carl's.
		friends();
		carl = UserCentreTest.player("Carl");
		carlFish = friendOfBob(carl);
		bobFish2 = grownFish(bob, 4, 0);
		post(ann, "Love", "notice", "fishid", annFish, "toid", bob.getId(), "tofid", bobFish);
		post(carl, "Love", "notice", "fishid", carlFish, "toid", bob.getId(), "tofid", bobFish2);
		GameView view = openAnswers();
		// Bob agrees for his first fish, and drags the list to his second before the server answers.
		TankTest.tap(view, AGREE[0], AGREE[1]);
		pickSecondFish(view);
		TankTest.waitFor(() -> view.dialogBox.isVisible() || "1".equals(column(view, "fish", "lovevalue", bobFish)));
		assertEquals("1", column(view, "fish", "lovevalue", bobFish));
		assertEquals(annFish, column(view, "fish", "loverid", bobFish));
		assertEquals("0", column(view, "fish", "lovevalue", bobFish2));
		assertEquals(carlFish, column(view, "fish", "loverid", bobFish2));
	}

	@Test
	public void aFailedAnswerIsShownWhileTheGameGoesOn() throws Exception {
		friends();
		carl = UserCentreTest.player("Carl");
		carlFish = friendOfBob(carl);
		post(ann, "Love", "notice", "fishid", annFish, "toid", bob.getId(), "tofid", bobFish);
		post(carl, "Love", "notice", "fishid", carlFish, "toid", bob.getId(), "tofid", bobFish);
		GameView view = openAnswers();
		// Meanwhile, Bob's fish and Carl's fall in love on another phone.
		String mid = column(view, "fish", "loverfriendid", bobFish).replaceAll(".*\\b" + carl.getId() + "_(\\d+).*", "$1");
		post(bob, "Love", "receipt", "fishid", bobFish, "toid", carl.getId(), "tofid", carlFish, "mid", mid, "cont", "1");
		TankTest.tap(view, AGREE[0], AGREE[1]);
		String connecting = view.getContext().getString(R.string.network_connect).substring(0, 5);
		TankTest.waitFor(() -> !ReflectionHelpers.<String[]>getField(view.loadingIndicator, "lines")[0].startsWith(connecting));
		assertTrue(view.loadingIndicator.isVisible()); // the server's answer shows, and the game draws on
		ShopTest.frame(view, "love_receive_failed");
	}

	@Test
	public void aLovePotionFillsTheLoveAndTheOffspringSwimsInTheTank() throws Exception {
		GameView view = loveScene(true);
		frames(view, 5);
		ShopTest.frame(view, "love_scene_props");
		chooseProp(view);
		TankTest.waitFor(() -> view.gameState == 21 && view.fishSprites.size() == 3);
		ShopTest.frame(view, "love_offspring");
		assertSuccessShown(view);
		Fish baby = (Fish) view.fishSprites.get(2);
		assertEquals(0, baby.stage);
		assertEquals("200", column(view, "fish", "lovevalue", bobFish));
		assertEquals("0", column(view, "fish", "loveid", bobFish));
		assertEquals(baby.typeId, Integer.parseInt(column(view, "fish", "loverson", bobFish)) % 100); // a rare one may be 121 to 123
		// The server has the offspring (Fish/add) and the pair's love is over.
		TankTest.waitFor(() -> {
			try {
				return post(bob, "Friend", "getUser").getJSONArray("data").length() == 3;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(0, pairs(bob).length());
		tap(view, DIALOG_OK);
		assertEquals(1, view.gameState);
	}

	@Test
	public void aCaressThatFillsTheLoveGivesAnOffspringOfThePair() throws Exception {
		GameView view = loveScene(false);
		SpriteList actions = actionBar(view);
		tap(view, actions.findById(1)); // the caresses
		frames(view, 2);
		tap(view, actions.findById(2));
		TankTest.waitFor(() -> view.gameState == 21);
		ShopTest.frame(view, "love_caress");
		assertSuccessShown(view);
		assertEquals("200", column(view, "fish", "lovevalue", bobFish));
		// The offspring in the bag is of Bob's fish's type or Ann's, and the pair's love is over.
		String bobs = column(view, "ware", "count", "4"), anns = column(view, "ware", "count", "5");
		assertTrue(bobs + " " + anns, "1".equals(bobs) != "1".equals(anns));
		assertEquals(0, pairs(bob).length());
		// Home again, the Bag puts it in the tank, named.
		tap(view, DIALOG_OK);
		assertEquals(1, view.gameState);
		ShopTest.tap(view, ShopTest.BAG_BUTTON);
		ShopTest.tap(view, ShopTest.FISH_TAB);
		ShopTest.frame(view, "love_bag");
		ShopTest.tap(view, ShopTest.slot(0));
		assertEquals(15, view.gameState);
		view.fishNameEdit.setText("Baby");
		ShopTest.tap(view, ShopTest.NAME_OK);
		TankTest.waitFor(() -> view.gameState == 1 && view.fishSprites.size() == 3);
		ShopTest.frame(view, "love_baby");
		UserCentreTest.sync((GameActivity) view.getContext()); // which keeps its name
		JSONArray fishes = post(bob, "Friend", "getUser").getJSONArray("data");
		assertEquals("Baby", fishes.getJSONObject(2).getString("fish_name"));
	}

	@Test
	public void aFishThatFellInLoveMeanwhileIsNotAsked() throws Exception {
		friends();
		User carl = UserCentreTest.player("Carl");
		String carlFish = friendOfBob(carl);
		GameView view = play(ann);
		view.visitFriend(String.valueOf(bob.getId()));
		TankTest.waitFor(() -> view.gameState == 12 && view.fishSprites.size() == 2);
		tapFish(view, bobFish);
		// Before Ann asks, Bob's fish and Carl's fall in love.
		post(carl, "Love", "notice", "fishid", carlFish, "toid", bob.getId(), "tofid", bobFish);
		int mid = request(bob, carlFish).getInt("mid");
		post(bob, "Love", "receipt", "fishid", bobFish, "toid", carl.getId(), "tofid", carlFish, "mid", mid, "cont", "1");
		tap(view, ASK);
		TankTest.waitFor(() -> "1".equals(column(view, "friendfish", "lovevalue", bobFish)));
		assertTrue(view.loadingIndicator.isVisible());
		assertEquals(0, pairs(ann).length());
		assertEquals(carlFish, pairs(bob).getJSONObject(0).getString("fromfid"));
	}

	@Test
	public void aLovePotionUsedUpIsRefused() throws Exception {
		GameView view = loveScene(false);
		chooseProp(view);
		TankTest.waitFor(() -> view.dialogBox.isVisible());
		assertEquals(16, view.gameState);
		assertEquals("195", column(view, "fish", "lovevalue", bobFish));
		assertEquals(2, post(bob, "Friend", "getUser").getJSONArray("data").length());
	}

	@Test
	public void theRaisedBarLowersAWhileAfterTheLastTouch() throws Exception {
		GameView view = loveScene(false);
		actionBar(view);
		long touched = ReflectionHelpers.getField(view.loveScene, "touchDownTime");
		ReflectionHelpers.setField(view.loveScene, "touchDownTime", touched - 5001); // five seconds on
		frames(view, 60);
		assertFalse(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(view.loveScene, "actions"), "visible"));
	}

	@Test
	public void theLoveBubblesStartInTheirArea() {
		// As the game makes them: over the tank, above its bar.
		Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.lovebubble);
		for (int i = 0; i < 20; i++) {
			BubbleEffect bubbles = new BubbleEffect(image, 0, 0, GameView.screenWidth, GameView.screenHeight - 40);
			for (Object o : ReflectionHelpers.<ArrayList>getField(bubbles, "points")) {
				Point p = (Point) o;
				assertTrue(p.x + "," + p.y, p.x < GameView.screenWidth && p.y < GameView.screenHeight - 40);
			}
		}
	}

	@Test
	public void theLoveListsMatchWholeIds() {
		// Player 13's friend has a free grown fish 21, player 3 free grown fish 5 and 21; the own fish 1 is grown and free.
		LoveDao dao = new LoveDao(RuntimeEnvironment.getApplication());
		dao.insert("fish", new String[] { "1", "0", "4", "60000", "900000", "5", "100", "3", "80", "0", "-1", "-1", "1", "Bubbles", "0",
				"-1", "0", "0", "0", "", "", "", "0", "0", "0", "0", "-1", "0", "0", "0" });
		for (String[] friendFish : new String[][] { { "21", "13" }, { "5", "3" }, { "21", "3" } }) {
			dao.insert("friendfish", new String[] { friendFish[0], "0", "5", "60000", "900000", "5", "100", "3", "80", "0", "-1", friendFish[1], "0",
					"Pearly", "0", "0" });
		}
		ArrayList own = new ArrayList();
		own.add("1");
		try {
			// Nobody has asked yet: fish 1 may ask either, and be asked by either.
			assertEquals(1, dao.findFreeFriendFish("13", own).size());
			assertEquals(1, dao.getFishNotInvitedBy("1").size());
			assertTrue(dao.addInvitation((HashMap) dao.getFishNotInvitedBy("13").get(0), "13", "21"));
			// Fish 1 has asked player 13's fish: not again, but player 3's fish still.
			assertEquals(null, dao.findFreeFriendFish("13", own));
			assertEquals(0, dao.getFishNotInvitedBy("13").size());
			assertEquals(1, dao.getFishNotInvitedBy("3").size());
			assertTrue(dao.addInvitation((HashMap) dao.getFishNotInvitedBy("3").get(0), "3", "5"));
			assertEquals("1", dao.findFriendFishByOwner("3", "5").get("loverid"));
			// Fish 1 refuses player 3's fish 1 (mid 1): only its own entries leave the lists of those that asked.
			HashMap mine = dao.queryByOid("fish", "1");
			mine.put("loverid", "21,1,5");
			mine.put("loverfriendid", "13_1,3_1,3_5");
			assertTrue(dao.updateLove(mine, "3", "1", "1", "-1", false));
			assertEquals("21,5", dao.queryByOid("fish", "1").get("loverid"));
			assertEquals("13_1,3_5", dao.queryByOid("fish", "1").get("loverfriendid"));
			// Fish 1 accepts player 13's fish 21: that one is in love, not player 3's fish 21.
			assertTrue(dao.updateLove(dao.queryByOid("fish", "1"), "13", "1", "21", "7", true));
			assertEquals("1", dao.findFriendFishByOwner("13", "21").get("lovevalue"));
			assertEquals("0", dao.findFriendFishByOwner("3", "21").get("lovevalue"));
		} finally {
			dao.close();
		}
	}
}
