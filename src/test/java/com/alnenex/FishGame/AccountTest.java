/*
 * Drives SplashActivity's sign-up, password login, quick login, password recovery and input checks
 * through Robolectric against a running server, reading the results from started-activity intents,
 * toasts, dialogs and the user saved by UserInfoDao. The tests rely on that saved user: register
 * leaves one stored, so the next start() takes the quick-login path, and clearing it makes the
 * next splash ask for email and password. Worker threads post their results to the main looper, so
 * tests call waitFor to idle it instead of asserting at once.
 */
package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alnenex.FishGame.net.UserService;
import com.alnenex.uc.dao.UserInfoDao;
import com.alnenex.util.User;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of SplashActivity against the stand-in server (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static String newEmail() {
		// nanoTime gives each call a different address, so every registration uses an account the
		// server has not seen.
		return "fan" + System.nanoTime() + "@example.com";
	}

	/** Starts the splash as the launcher does and waits until it leaves the splash image. */
	static SplashActivity start() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs the main looper for up to five seconds so the splash's delayed steps have run
		// before a test touches the views.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		return activity;
	}

	/** Runs the main looper until the worker threads' results have been handled. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, about five seconds; the sleep lets worker threads
		// finish and the idle handles what they posted.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// If the condition never held, the test fails here.
		assertTrue(done.getAsBoolean());
	}

	private static void type(SplashActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void fillRegister(SplashActivity activity, String email) {
		// Clicked first to reach the register form, whose fields are typed next.
		activity.findViewById(R.id.loginNavExitButton).performClick();
		type(activity, R.id.regAccountEditText, email);
		type(activity, R.id.regPwdEditText, "secret1");
		type(activity, R.id.regNameEditText, "Fish Fan");
		activity.findViewById(R.id.regUserBirthButton).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so (1990, 0, 5) is 5 January 1990, which the first test expects
		// stored as "1990-01-05".
		picker.updateDate(1990, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the chosen date reach the form before registering.
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.regButton).performClick();
	}

	static Intent register(SplashActivity activity, String email) throws InterruptedException {
		fillRegister(activity, email);
		// peek leaves the started intent in place so getNextStartedActivity can still return it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static boolean noticeShows() {
		// ProgressDialog extends AlertDialog, so it is excluded, so that a waiting spinner is not
		// mistaken for the notice.
		return ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing();
	}

	/** Waits for the game to start, passing the server's login notice with its OK if it shows. */
	static Intent enterGame(SplashActivity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || noticeShows());
		// No game started, so the notice is what showed; its OK is pressed to go on.
		if (shadowOf(activity).peekNextStartedActivity() == null) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	static void login(SplashActivity activity, String email, String password) {
		type(activity, R.id.loginAccountEditText, email);
		type(activity, R.id.loginPwdEditText, password);
		activity.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void registerEntersTheGameAsANewUser() throws Exception {
		SplashActivity activity = start();
		String email = newEmail();
		Intent game = register(activity, email);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(3, game.getExtras().getInt("checkLogin"));
		User stored = new UserInfoDao(activity).getUser();
		assertEquals(email, stored.getUserName());
		assertEquals("1990-01-05", stored.getBirthday());
	}

	@Test
	public void returningPlayerGetsQuickLoginAndTheNoticeOnce() throws Exception {
		// Registering leaves this account stored, so the next start logs in with it directly.
		register(start(), newEmail());

		// First quick login: the server's notice shows, its OK enters the game.
		SplashActivity first = start();
		waitFor(AccountTest::noticeShows);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(first).getNextStartedActivity());

		// Second quick login: the same notice is not shown again.
		notice.dismiss();
		SplashActivity second = start();
		waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		// The notice is skipped this time, so the game starts without waiting on a dialog.
		assertEquals(0, shadowOf(second).getNextStartedActivity().getExtras().getInt("checkLogin"));
	}

	@Test
	public void passwordLoginEntersTheGame() throws Exception {
		String email = newEmail();
		register(start(), email);
		// Removes the stored user so the next splash shows the login form rather than logging
		// straight in.
		new UserInfoDao(RuntimeEnvironment.getApplication()).clear();

		SplashActivity activity = start();
		login(activity, email, "secret1");
		Intent game = enterGame(activity);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(email, new UserInfoDao(activity).getUser().getUserName());
		assertNotNull(activity.getSharedPreferences("weibo", 0).getString("qq_ison", null));
	}

	@Test
	public void wrongPasswordAndExistingAccountShowTheirMessages() throws Exception {
		String email = newEmail();
		register(start(), email);
		new UserInfoDao(RuntimeEnvironment.getApplication()).clear();

		SplashActivity activity = start();
		login(activity, email, "wrong");
		// A wrong password is answered with the login error toast.
		waitFor(() -> activity.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));

		fillRegister(activity, email);
		// The same email cannot be registered twice, and no activity is started.
		waitFor(() -> activity.getString(R.string.register_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsAskedForAKnownEmailOnly() throws Exception {
		String email = newEmail();
		register(start(), email);
		new UserInfoDao(RuntimeEnvironment.getApplication()).clear();

		SplashActivity activity = start();
		activity.findViewById(R.id.loginForgetText).performClick();
		type(activity, R.id.forgetEditText, email);
		activity.findViewById(R.id.forgetButton).performClick();
		// A known email is accepted; an unregistered one below brings a different toast.
		waitFor(() -> activity.getString(R.string.found_account).equals(ShadowToast.getTextOfLatestToast()));

		type(activity, R.id.forgetEditText, newEmail());
		activity.findViewById(R.id.forgetButton).performClick();
		waitFor(() -> activity.getString(R.string.put_registe_email).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void badInputIsRefusedBeforeTheServer() {
		SplashActivity activity = start();
		login(activity, "", "");
		// Asserted right after the click, with no waiting: these checks happen before any request
		// is sent.
		assertEquals(activity.getString(R.string.login), ShadowToast.getTextOfLatestToast());
		login(activity, "not-an-email", "secret1");
		assertEquals(activity.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.loginNavExitButton).performClick();
		activity.findViewById(R.id.regButton).performClick();
		assertEquals(activity.getString(R.string.all_null), ShadowToast.getTextOfLatestToast());
		// Filled fields pass the empty check, but an account that is not an email is refused.
		type(activity, R.id.regAccountEditText, "fishfan");
		type(activity, R.id.regPwdEditText, "secret1");
		type(activity, R.id.regNameEditText, "Fish Fan");
		activity.findViewById(R.id.regButton).performClick();
		assertEquals(activity.getString(R.string.username_email), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownShowsTheNetworkError() throws Exception {
		SplashActivity activity = start();
		UserService down = new UserService(activity);
		// Points this service at a local port so the request cannot reach a server.
		down.platformUrl = "http://127.0.0.1:9/platform";
		User user = new User();
		user.setName("fishfan@example.com");
		user.setPwd("secret1");
		// Runs the request on the test thread and feeds its result to the same handler the
		// activity uses, which turns a failed request into the network error.
		activity.resultMap = down.requestUserInfoDirect(down.buildPasswordLoginRequest(user));
		activity.handleLoginResult();
		assertEquals(activity.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
	}
}
