package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.uc.dao.UserInfoDao;
import com.alnenex.util.User;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Love and breeding between two friends' grown fish, against the stand-in server (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveTest {
	static final int[] ASK = { 240, 150 }, AGREE = { 240, 155 }, REFUSE = { 240, 195 }, DIALOG_OK = { 240, 200 };

	private ActivityController<GameActivity> controller;
	/** Ann's grown male fish and Bob's grown female one, on the server. */
	private User ann, bob;
	private String annFish, bobFish;

	@After
	public void stop() {
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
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
		JSONObject fish = new JSONObject().put("name", "F" + cate).put("gender", gender).put("cate", cate);
		String id = post(u, "Fish", "add", "target", fish).getString("data");
		post(u, "Prog", "routine", "fishinfo", new JSONArray().put(new JSONObject().put("fid", id).put("growstage", 3).put("growlevel", 100)));
		return id;
	}

	/** Two friends, Ann with a grown male fish and Bob with a grown female one. */
	private void friends() throws Exception {
		ann = UserCentreTest.player("Ann");
		bob = UserCentreTest.player("Bob");
		post(ann, "Message", "add", "toid", bob.getId());
		int mid = post(bob, "Prog", "routine").getJSONArray("friendreqs").getJSONObject(0).getInt("mid");
		post(bob, "Message", "respFriend", "mid", mid, "fid", ann.getId(), "cate", 1);
		annFish = grownFish(ann, 3, 1);
		bobFish = grownFish(bob, 4, 0);
	}

	/** The game as p starts it on this device, where another player's local data has gone. */
	private GameView play(User p) throws Exception {
		stop();
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		for (String table : new String[] { "fish", "friendfish", "magiclog", "ucmessage", "friendinfo" }) {
			db.clearTable(table);
		}
		db.close();
		new UserInfoDao(RuntimeEnvironment.getApplication()).saveUser(p);
		Intent intent = new Intent().putExtra("username", p.getUserName()).putExtra("name", p.getName())
				.putExtra("checkLogin", 0).setClassName("com.alnenex.FishGame", GameActivity.class.getName());
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		GameActivity a = controller.get();
		TankTest.waitFor(() -> a.gameView.gameState == 1 && a.newsJson != null && a.gameView.fishSprites.size() > 1);
		return a.gameView;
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

	/** The love requests and pairs the server keeps for u's routine: the pairs. */
	private static JSONArray pairs(User u) throws Exception {
		return post(u, "Prog", "routine").getJSONArray("loves");
	}

	/** Bob answers Ann's request for his fish in the panel a tap on it opens. */
	private GameView answer(int[] button) throws Exception {
		post(ann, "Love", "notice", "fishid", annFish, "toid", bob.getId(), "tofid", bobFish);
		GameView view = play(bob);
		assertEquals(annFish, column(view, "fish", "loverid", bobFish));
		tapFish(view, bobFish);
		assertEquals(14, view.gameState);
		ShopTest.frame(view, button == AGREE ? "love_receive" : null);
		tap(view, button);
		TankTest.waitFor(() -> view.dialogBox.isVisible());
		return view;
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
		JSONObject notice = post(bob, "Prog", "routine").getJSONArray("messages").getJSONObject(1);
		assertEquals(annFish, notice.getJSONObject("love").getString("fromfid"));
		assertEquals(bobFish, notice.getJSONObject("love").getString("tofid"));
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
}
