/*
 * Robolectric tests for the profile page, each logging a player in through the shared
 * UserCentreTest and opening the page from the menu. They save profile fields, pick a birthday,
 * set an avatar from the built-in grid or the gallery, and post a suggestion. Results are checked
 * through toasts, views, a restarted game, and a friend's friend list. Helpers idle the main
 * looper after each action so that queued callbacks have run before the asserts read the views.
 * The centre and the restarted controller are the only state shared with teardown.
 */
package com.alnenex.FishGame;

import static com.alnenex.FishGame.UserCentreTest.click;
import static com.alnenex.FishGame.UserCentreTest.confirm;
import static com.alnenex.FishGame.UserCentreTest.key;
import static com.alnenex.FishGame.UserCentreTest.player;
import static com.alnenex.FishGame.UserCentreTest.type;
import static com.alnenex.FishGame.UserCentreTest.waitFor;
import static com.alnenex.FishGame.UserCentreTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.util.AvatarLoader;
import com.alnenex.util.User;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.LocalDate;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile page's jobs: the profile, the avatar and a suggestion, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	private final UserCentreTest centre = new UserCentreTest();
	/**
	 * Only the restart test sets this controller, so in every other test it stays null.
	 */
	private ActivityController<GameActivity> restarted;

	@After
	public void stop() {
		centre.stop();
		// The null check stops the teardown from touching a controller that was never built.
		if (restarted != null) {
			restarted.destroy();
		}
	}

	/** p's game with the profile page open. */
	private GameActivity profile(User p) throws Exception {
		GameActivity a = centre.play(p);
		key(a, KeyEvent.KEYCODE_MENU);
		click(a, R.id.myProfileButton);
		return a;
	}

	/**
	 * The month is zero-based, as DatePickerDialog.updateDate takes it, so (1985, 6, 20) shows as
	 * 1985-07-20.
	 */
	private static void pickDate(GameActivity a, int year, int month, int day) {
		click(a, R.id.birthdayText);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date callback queued by the OK click before the caller reads
		// birthdayText.
		ShadowLooper.idleMainLooper();
	}

	private static void select(GameActivity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// setSelection alone leaves the item-selected callback queued, so idling runs it before
		// the next select or assert.
		ShadowLooper.idleMainLooper();
	}

	private static int position(GameActivity a, int spinner) {
		return ((Spinner) a.findViewById(spinner)).getSelectedItemPosition();
	}

	private static int centrePixel(ImageView view) {
		// Any drawable that is not a BitmapDrawable, or a missing one, gives 0 rather than a
		// pixel. For a 120 by 120 bitmap the sampled pixel is (60, 60).
		Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The avatar grid's built-in avatar at position, chosen and confirmed. */
	private static void chooseBuiltIn(GameActivity a, int position) {
		click(a, R.id.avatarButton);
		GridView grid = a.findViewById(R.id.avatarGrid);
		// The position doubles as the item id, and getChildAt expects the grid's children to be
		// laid out already.
		grid.performItemClick(grid.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
		confirm();
	}

	/** A picture from the phone's gallery, chosen for the avatar and confirmed. */
	private static void uploadPicture(GameActivity a, Bitmap picture) {
		click(a, R.id.avatarButton);
		click(a, R.id.uploadPictureButton);
		ShadowActivity shadow = shadowOf(a);
		// The page's gallery request is captured here and answered below with a content URI whose
		// stream is the picture as PNG bytes.
		Intent request = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// nanoTime keeps each registered URI distinct between calls.
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(AppUtils.bitmapToPngBytes(picture)));
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, a.profilePanel.getVisibility());
		confirm();
	}

	/** friend's friend list shows of with the avatar whose centre is expected, on a phone that has not kept it yet. */
	private void seenInFriendList(User friend, User of, int expected) throws Exception {
		// The file is deleted before its directory because File.delete fails on a directory that
		// is not empty. Clearing both makes the friend's list load the avatar afresh.
		File kept = new File("/data/data/com.alnenex.FishGame/files/uc/friend/" + of.getId());
		new File(kept, "50.png").delete();
		kept.delete();
		GameActivity a = centre.play(friend);
		key(a, KeyEvent.KEYCODE_MENU);
		waitFor(() -> a.friendsList.getChildCount() == 1);
		ImageView avatar = a.friendsList.getChildAt(0).findViewById(R.id.friendImageView);
		// The avatar arrives asynchronously, so the test polls until the centre pixel matches
		// instead of asserting at once.
		waitFor(() -> centrePixel(avatar) == expected);
	}

	@Test
	public void theProfileIsSavedAndShowsAfterARestart() throws Exception {
		GameActivity b = profile(player("Bob"));
		// The suffix, from 0 to 99999, makes the name differ from run to run. A name left on the
		// server by an earlier run then cannot satisfy the check after the restart.
		String name = "Robert" + System.nanoTime() % 100000;
		type(b, R.id.nameEdit, name);
		click(b, R.id.genderCheckBox);
		pickDate(b, 1985, 6, 20);
		// The leading space is part of the text as the page writes it.
		assertEquals(" 1985-07-20", b.birthdayText.getText().toString());
		select(b, R.id.profileCountrySpinner, 1);
		select(b, R.id.profileProvinceSpinner, 1);
		select(b, R.id.profileCitySpinner, 4);
		click(b, R.id.profileSaveButton);
		waitForToast(b, R.string.uc_saved);

		// The restart offered: the splash logs in again and the game comes back with the profile.
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(b.isFinishing());
		assertEquals(SplashActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// The splash is driven again to get the game intent. A fresh GameActivity built from it is
		// kept in restarted so that the teardown destroys it.
		Intent game = AccountTest.enterGame(AccountTest.start());
		restarted = Robolectric.buildActivity(GameActivity.class, game).setup();
		GameActivity r = restarted.get();
		waitFor(() -> r.gameView.gameState == 1);
		assertEquals(name, r.gameView.userName);
		key(r, KeyEvent.KEYCODE_MENU);
		click(r, R.id.myProfileButton);
		ShadowLooper.idleMainLooper();
		assertEquals(name, r.nameEdit.getText().toString());
		assertTrue(r.genderCheckBox.isChecked());
		assertEquals(" 1985-07-20", r.birthdayText.getText().toString());
		assertEquals(1, position(r, R.id.profileCountrySpinner));
		assertEquals(1, position(r, R.id.profileProvinceSpinner));
		assertEquals(4, position(r, R.id.profileCitySpinner));
		assertEquals("Haidian", ((Spinner) r.findViewById(R.id.profileCitySpinner)).getSelectedItem());
	}

	@Test
	public void aBirthdayStillToComeIsRefused() throws Exception {
		GameActivity b = profile(player("Bob"));
		// January 1 of next year is always in the future, whatever today is.
		pickDate(b, LocalDate.now().getYear() + 1, 0, 1);
		assertEquals(b.getString(R.string.warn_birthday_error), ShadowToast.getTextOfLatestToast());
		// The refused date leaves today's date in the field.
		assertEquals(" " + LocalDate.now(), b.birthdayText.getText().toString());
	}

	@Test
	public void aBuiltInAvatarIsChosenAndAFriendSeesIt() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		centre.befriend(ann, bob);
		GameActivity b = profile(bob);
		chooseBuiltIn(b, 2);
		waitForToast(b, R.string.uc_avatar_ok);
		assertEquals(View.VISIBLE, b.profilePanel.getVisibility());
		// Grid position 2 is the third avatar, hence uc_avatar_3 as the reference image.
		int third = BitmapFactory.decodeResource(b.getResources(), R.drawable.uc_avatar_3).getPixel(24, 24);
		assertEquals(third, centrePixel(b.profileAvatarView));
		seenInFriendList(ann, bob, third);
	}

	@Test
	public void anUploadedPictureBecomesTheAvatarAndAFriendSeesIt() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		centre.befriend(ann, bob);
		GameActivity b = profile(bob);
		Bitmap green = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		uploadPicture(b, green);
		waitForToast(b, R.string.uc_avatar_ok);
		assertEquals(Color.GREEN, centrePixel(b.profileAvatarView));
		// The stored self avatar is scaled to 50 pixels wide, down from the 120-pixel picture.
		assertEquals(50, BitmapFactory.decodeFile(new AvatarLoader().getSelfAvatarPath(b)).getWidth());
		seenInFriendList(ann, bob, Color.GREEN);
	}

	@Test
	public void aPictureTheServerRefusesLeavesTheAvatar() throws Exception {
		GameActivity b = profile(player("Bob"));
		int before = centrePixel(b.profileAvatarView);
		// Noise, 50 by 2000 once scaled: larger than the server takes.
		Bitmap noise = Bitmap.createBitmap(100, 4000, Bitmap.Config.ARGB_8888);
		// The fixed seed gives the same noise on every run.
		Random random = new Random(1);
		for (int y = 0; y < noise.getHeight(); y++) {
			for (int x = 0; x < noise.getWidth(); x++) {
				// ORing in 0xFF000000 makes every pixel opaque, and random colours keep the PNG
				// from compressing small.
				noise.setPixel(x, y, random.nextInt() | 0xFF000000);
			}
		}
		uploadPicture(b, noise);
		waitForToast(b, R.string.uc_failed);
		// A refused upload leaves no self avatar file behind.
		assertNull(new AvatarLoader().getSelfAvatarPath(b));
		assertEquals(before, centrePixel(b.profileAvatarView));
	}

	@Test
	public void aSuggestionIsPosted() throws Exception {
		GameActivity b = profile(player("Bob"));
		click(b, R.id.suggestButton);
		type(b, R.id.suggestTitleEdit, "More fish");
		type(b, R.id.suggestContentEdit, "A shark for the big tank, please.");
		click(b, R.id.suggestSendButton);
		waitForToast(b, R.string.uc_suggest_ok);
		assertEquals(View.VISIBLE, b.profilePanel.getVisibility());
		// After a successful send the content field is cleared and the profile panel stays open.
		assertEquals("", b.suggestContentEdit.getText().toString());
	}
}
