/*
 * Robolectric tests that bind a Sina or QQ weibo account through the settings page and then share
 * the tank picture. Each test starts a game for a named player through the shared UserCentreTest
 * helper and saves weibo flags so both platforms are offered. bind walks the menu, the settings
 * page and two dialogs, then feeds the activity the browser's return intent, with or without a
 * verifier. After a bind, the tests check the success toast, the posted text, a screen-sized PNG,
 * the stored ShareAccount, and the token listed in a new login reply. Game-side shares are checked
 * through the view's state and message dialog.
 */
package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.uc.share.qq.QqOAuthClient;
import com.alnenex.uc.weibo.db.ShareManager;
import com.alnenex.uc.weibo.model.ShareAccount;
import com.alnenex.util.User;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Binding a Sina or QQ weibo account and sharing the tank (the weibo stand-ins, bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	/**
	 * Owns the activity controller that play starts and that bind reuses for newIntent, so every
	 * test works on the same running game.
	 */
	private final UserCentreTest centre = new UserCentreTest();

	@After
	public void stop() {
		centre.stop();
	}

	/** A new player's game, where the server's flags (saved at login) let both weibos show and be bound. */
	private GameActivity start(User p) throws Exception {
		GameActivity game = centre.play(p);
		// Written after play returns and before any bind; commit writes synchronously, so the
		// settings page opened next reads all four flags as "1".
		game.getSharedPreferences("weibo", 0).edit().putString("sina_ison", "1").putString("sina_isshow", "1")
				.putString("qq_ison", "1").putString("qq_isshow", "1").commit();
		return game;
	}

	private static void press(int button) {
		// Cleared before the click, so any toast seen afterwards comes from this press or later.
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Runs the main looper's posted work, so the next dialog or started intent exists before
		// the caller reads it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * On the settings page the player binds platform 0 (Sina) or 1 (QQ); the sign-in page opens and
	 * sends the player back with the verifier (null: the player refused), as the browser does.
	 */
	private void bind(GameActivity game, int platform, String verifier) {
		UserCentreTest.key(game, KeyEvent.KEYCODE_MENU);
		UserCentreTest.click(game, R.id.ucSetButton);
		UserCentreTest.click(game, R.id.weiboBindButton);
		// The positive button chooses Sina and the neutral button chooses QQ; the second press
		// confirms the choice.
		press(platform == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL);
		press(DialogInterface.BUTTON_POSITIVE);
		// The sign-in page goes out as an ACTION_VIEW intent, and its data carries the request's
		// oauth_token.
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String back = "weibo4andriod://GameActivity?oauth_token=" + browser.getData().getQueryParameter("oauth_token")
				+ (verifier == null ? "" : "&oauth_verifier=" + verifier);
		// Delivered to the running activity through the controller, as the browser's redirect
		// would arrive.
		centre.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
	}

	/** The token that the game's server keeps for the player's weibo mark, as the next login reads it. */
	private static String serverToken(GameActivity game, User p, String mark) throws Exception {
		UserService service = new UserService(game);
		// Posts a new login request for p to url_platform and takes the reply's userweibo array.
		JSONArray bound = new JSONObject(service.post(service.buildLoginRequest(p), game.getString(R.string.url_platform)))
				.getJSONArray("userweibo");
		for (int i = 0; i < bound.length(); i++) {
			// The first entry whose weibo equals mark wins; with no match this returns null, and
			// the callers' waitFor keeps polling.
			if (mark.equals(bound.getJSONObject(i).getString("weibo"))) {
				return bound.getJSONObject(i).getString("token");
			}
		}
		return null;
	}

	private static void assertTankPicture(byte[] png) {
		Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		// decodeByteArray returns null for bytes it cannot decode, so a bad picture fails here; a
		// good one must match the full design screen size.
		assertEquals(GameView.screenWidth, picture.getWidth());
		assertEquals(GameView.screenHeight, picture.getHeight());
	}

	/** The main bar's Share, then the dialog's Share. */
	private static void shareFromTheGame(GameActivity game) {
		// These are design coordinates, which TankTest.tap scales to the view's real size.
		TankTest.tap(game.gameView, 104, 302);
		// The first tap must reach state 23 before the second tap at (200, 200) is made.
		assertEquals(23, game.gameView.gameState);
		TankTest.tap(game.gameView, 200, 200);
	}

	private static String message(GameView view) {
		StringBuilder text = new StringBuilder();
		// The dialog's rows are joined with nothing between them, giving one string to compare
		// with a whole resource.
		for (Object line : view.messageDialog.items) {
			text.append(line);
		}
		return text.toString();
	}

	@Test
	public void aBoundSinaAccountSharesTheTankAndReachesTheServer() throws Exception {
		User p = UserCentreTest.player("Sia");
		GameActivity game = start(p);
		// The size before binding is kept, so the status this bind's share adds is read at that
		// index.
		int posted = a.j.timeline.size();
		bind(game, 0, "allowed");
		// A bind with a verifier goes straight on to a share, so the success toast marks the end
		// of both steps.
		UserCentreTest.waitForToast(game, R.string.weibo_share_success);

		a.i status = a.j.timeline.get(posted);
		// The Sina text is URL-decoded as UTF-8 before the comparison, while the QQ content at 148
		// is compared as it stands.
		assertEquals(game.getString(R.string.weibo_share_game), URLDecoder.decode(status.text, "UTF-8"));
		assertTankPicture(status.picture);
		// The account stays for the next shares, and the game's server keeps it for the next login.
		ShareAccount account = new ShareManager(game).getAccount("sina");
		// The server receives the account after the share, so the lookup is polled; any exception
		// counts as not there yet.
		UserCentreTest.waitFor(() -> {
			try {
				return account.getToken().equals(serverToken(game, p, "sina"));
			} catch (Exception e) {
				return false;
			}
		});
		game.showSetPage();
		assertTrue(game.weiboText.getText().toString()
				.contains(game.getString(R.string.weibo_bound, game.getString(R.string.weibo_sina))));
	}

	@Test
	public void aBoundQqAccountSharesTheTankAndReachesTheServer() throws Exception {
		User p = UserCentreTest.player("Qin");
		GameActivity game = start(p);
		int posted = QqOAuthClient.posts.size();
		bind(game, 1, "allowed");
		UserCentreTest.waitForToast(game, R.string.weibo_share_success);

		QqOAuthClient.Post post = QqOAuthClient.posts.get(posted);
		assertEquals(game.getString(R.string.weibo_share_game), post.content);
		assertTankPicture(post.picture);
		String token = new ShareManager(game).getAccount("qq").getToken();
		UserCentreTest.waitFor(() -> {
			try {
				return token.equals(serverToken(game, p, "qq"));
			} catch (Exception e) {
				return false;
			}
		});
		// Binding QQ must leave no Sina account behind.
		assertNull(new ShareManager(game).getAccount("sina"));
	}

	@Test
	public void aBoundPlayerSharesTheTankFromTheGame() throws Exception {
		GameActivity game = start(UserCentreTest.player("Gil"));
		bind(game, 0, "allowed");
		UserCentreTest.waitForToast(game, R.string.weibo_share_success);
		// Counted after the bind's own share, so only the share started from the game is measured.
		int posted = a.j.timeline.size();

		shareFromTheGame(game);
		// State 21 with the success text means the share was reported inside the game view.
		assertEquals(21, game.gameView.gameState);
		assertEquals(game.getString(R.string.weibo_share_success), message(game.gameView));
		assertEquals(posted + 1, a.j.timeline.size());
		assertTankPicture(a.j.timeline.get(posted).picture);
	}

	@Test
	public void aRefusedSignInBindsNothing() throws Exception {
		GameActivity game = start(UserCentreTest.player("Ron"));
		bind(game, 0, null);
		UserCentreTest.waitForToast(game, R.string.weibo_oauth_fail);
		assertNull(new ShareManager(game).getAccount("sina"));
		// A failed sign-in must also dismiss the progress dialog.
		assertFalse(game.progressDialog.isShowing());
	}

	@Test
	public void sharingFromTheGameWithNoAccountOpensTheSettingsPage() throws Exception {
		GameActivity game = start(UserCentreTest.player("Nia"));
		shareFromTheGame(game);
		// Runs the work the share posted, which opens the panels when no account is found.
		ShadowLooper.idleMainLooper();
		assertEquals(1, game.gameView.gameState);
		assertEquals(View.VISIBLE, game.ucPanel.getVisibility());
		assertEquals(View.VISIBLE, game.setPanel.getVisibility());
		assertTrue(game.weiboText.getText().toString()
				.contains(game.getString(R.string.weibo_not_bound, game.getString(R.string.weibo_sina))));
	}

	@Test
	public void aShareTheWeiboRefusesSaysSo() throws Exception {
		GameActivity game = start(UserCentreTest.player("Fay"));
		// An account whose token the weibo does not know (one it has since forgotten).
		ShareAccount stale = new ShareAccount();
		stale.setToken("0123456789abcdef");
		stale.setTokenSecret("fedcba9876543210");
		// Saved directly under "sina" with flag "1", so no sign-in runs and the game finds an
		// account to share with.
		new ShareManager(game).saveAccount(stale, "sina", "1");
		int posted = a.j.timeline.size();

		shareFromTheGame(game);
		assertEquals(21, game.gameView.gameState);
		assertEquals(game.getString(R.string.weibo_share_fail), message(game.gameView));
		// An unchanged count shows that the refused share posted nothing.
		assertEquals(posted, a.j.timeline.size());
	}
}
