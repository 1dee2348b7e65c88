/*
 * Drives the game's user centre through a Robolectric-built GameActivity against a live game
 * server. Each test registers fresh players, starts the game as one of them, acts, and then starts
 * it as another to check what that player sees. play clears the shared local tables and saves the
 * player before building the activity, so each call acts as a new login on the same device and
 * destroys the activity already running. This is why controller is a field and stop runs both
 * after each test and at the start of play. Server work happens off the main thread, so helpers
 * poll with waitFor while idling the main looper.
 */
package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnenex.FishGame.dao.DBHelper;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.UserService;
import com.alnenex.uc.dao.UserInfoDao;
import com.alnenex.util.FriendInfo;
import com.alnenex.util.FriendRequest;
import com.alnenex.util.UcMessage;
import com.alnenex.util.User;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The user centre's jobs between players of the stand-in server (bin/with-server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest {
	/**
	 * The one activity that play built last; null before the first play and after stop.
	 */
	ActivityController<GameActivity> controller;

	@After
	public void stop() {
		// The guard lets stop run from play before any activity exists, and from the @After hook
		// after a test that never played.
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
	}

	/**
	 * Polls up to 200 times, each with a 50 ms sleep and 50 ms of main-looper time, about ten
	 * seconds in all. Idling lets posted UI updates and handlers run between checks. The final
	 * assert makes a condition that never holds fail the test rather than return silently.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	/** A new player on the server, born on birthday (yyyyMMdd); the name is unique. */
	static User player(String name, String birthday) {
		UserService service = new UserService(RuntimeEnvironment.getApplication());
		User u = new User();
		// nanoTime in the login name keeps repeated registrations of one name apart across tests
		// and runs against the same server.
		u.setUserName(name.toLowerCase() + System.nanoTime() + "@example.com");
		// The remainder is zero-padded to five digits, so a remainder of 42 gives "Ann00042".
		u.setName(String.format("%s%05d", name, System.nanoTime() % 100000)); // no name holds another
		u.setPwd("secret1");
		u.setBirthday(birthday);
		try {
			// Registration goes through UserService's own request builder. The reply map's key,
			// username, id and name then build the User the tests pass around. The id arrives as a
			// string and is parsed, so a non-numeric id fails here.
			HashMap reply = service.requestWeiboInfo(service.buildRegisterRequest(u));
			return new User((String) reply.get("key"), (String) reply.get("username"),
					Integer.parseInt((String) reply.get("id")), 0, (String) reply.get("name"), "1990-01-05", 0, 0, 0, "");
		} catch (Exception e) {
			// Any registration failure becomes an AssertionError, so this static helper needs no
			// throws clause and the calling test fails at once.
			throw new AssertionError(e);
		}
	}

	/**
	 * 19900105 is the birthday the age check in anAcceptedRequestPutsEachInTheOthersFriendList
	 * computes against.
	 */
	static User player(String name) {
		return player(name, "19900105");
	}

	/** The game as the player p starts it on this device, where another player's local data has gone. */
	GameActivity play(User p) throws Exception {
		// Destroying the previous activity first keeps at most one GameActivity alive while the
		// tables below, which every activity shares, are cleared.
		stop();
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		// These tables hold the previous player's friends, messages, requests and fish. Clearing
		// them makes the device look freshly switched to p. Tables not listed here are kept.
		for (String table : new String[] { "ucfriend", "ucmessage", "friendreq", "ucfresh", "friendinfo", "fish", "friendfish",
				"magiclog" }) {
			db.clearTable(table);
		}
		db.close();
		// The saved user and the username and name extras identify p to the activity it starts.
		new UserInfoDao(RuntimeEnvironment.getApplication()).saveUser(p);
		Intent intent = new Intent().putExtra("username", p.getUserName()).putExtra("name", p.getName())
				.putExtra("checkLogin", 0).setClassName("com.alnenex.FishGame", GameActivity.class.getName());
		// setup() takes the activity through creation to a resumed, visible state before the
		// controller hands it back.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		GameActivity a = controller.get();
		// Waiting for newsJson means the first server reply has arrived before any test reads
		// friend or message lists.
		waitFor(() -> a.newsJson != null);
		TankTest.answerPrizes(a.gameView);
		return a;
	}

	/** The routine runs at once and its news are kept. */
	static void sync(GameActivity a) throws InterruptedException {
		// The wait below compares references, so any new assignment of newsJson counts, even one
		// with equal text.
		String before = a.newsJson;
		a.routineForced = true;
		waitFor(() -> a.newsJson != before);
	}

	static void key(GameActivity a, int code) {
		// Only a down event is sent. The idle afterwards runs anything the key posted before the
		// caller checks panels.
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ShadowLooper.idleMainLooper();
	}

	/** A tap on a button; toasts are those that come after it. */
	static void click(GameActivity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void type(GameActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Presses the positive button of the latest AlertDialog. Toasts are reset first for the same
	 * reason as in click.
	 */
	static void confirm() {
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Compares the resolved resource text with the latest toast. A null latest toast just fails
	 * the equals and keeps the polling going.
	 */
	static void waitForToast(GameActivity a, int text) throws InterruptedException {
		waitFor(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the row at position as the list shows it. */
	private static View tapRow(ListView list, int position) {
		// setSelection brings the row into view and idling lays it out. Position minus the first
		// visible position then finds the row's child view: position 16 with row 10 first visible
		// is child 6. performItemClick passes position as both position and id.
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		ShadowLooper.idleMainLooper();
		return row;
	}

	/** The user centre's message centre at tab. */
	private static void openTab(GameActivity a, int tab) {
		// The menu key opens the user centre, then the messages button and the tab's button from
		// TAB_IDS. In these tests tab 0 holds notices, 1 mail, 2 friend requests and 3 news.
		key(a, KeyEvent.KEYCODE_MENU);
		click(a, R.id.ucMessagesButton);
		click(a, GameActivity.TAB_IDS[tab]);
	}

	/** The server's notice in the notices tab, after the prizes claimed. */
	private static int noticeRow(GameActivity a) {
		// Skips rows until the first with cate 0; the prize messages come before it. If no row has
		// cate 0, get runs past the list and throws.
		int row = 0;
		while (((UcMessage) a.userMsgList.get(row)).getCate() != 0) {
			row++;
		}
		return row;
	}

	/** from asks to, as the found player's Add friend does. */
	private static void ask(GameActivity from, User to) throws InterruptedException {
		// Setting only the find id of selectedUser and starting ChatSyncThread does the Add friend
		// work without going through the find page.
		from.selectedUser = new User();
		from.selectedUser.setFindId(to.getId());
		ShadowToast.reset();
		new ChatSyncThread(from).start();
		// Only uc_request_sent satisfies the wait. A sender who has been refused gets uc_failed
		// instead, so ask fails for such a pair.
		waitForToast(from, R.string.uc_request_sent);
	}

	/** The first friend request, opened from the requests tab. */
	private static FriendRequest openRequest(GameActivity a) throws InterruptedException {
		// The sync comes first so the request reaches the local tables before the requests tab
		// lists them. The first row is taken, so with several pending requests their order decides
		// which one opens.
		sync(a);
		openTab(a, 2);
		tapRow(a.msgList, 0);
		return a.selectedFriendReq;
	}

	/** x and y become friends. */
	void befriend(User x, User y) throws Exception {
		// Each play replaces the previous activity, so the asker's game is gone before the
		// receiver's starts. The friendship exists only after the accept toast.
		ask(play(x), y);
		GameActivity a = play(y);
		openRequest(a);
		click(a, R.id.acceptButton);
		waitForToast(a, R.string.uc_friend_added);
	}

	/**
	 * Opens the friend list and taps its first row. Callers use it where one friend exists, or
	 * where that friend is the one meant.
	 */
	private GameActivity friendDetail(User p) throws Exception {
		GameActivity a = play(p);
		key(a, KeyEvent.KEYCODE_MENU);
		waitFor(() -> a.friendsList.getCount() > 0);
		tapRow(a.friendsList, 0);
		return a;
	}

	// ---------------------------------------------------------------- friends

	@Test
	public void aPlayerFoundByNameIsAskedToBeAFriend() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		GameActivity a = play(ann);
		key(a, KeyEvent.KEYCODE_MENU);
		click(a, R.id.ucFindButton);
		type(a, R.id.findEdit, bob.getName());
		click(a, R.id.findNameButton);
		waitFor(() -> a.loadMoreList.getCount() == 1);
		assertEquals(ann.getUserName(), a.currentUser.getUserName()); // the name searched for is the search's own
		tapRow(a.loadMoreList, 0);
		assertEquals(View.VISIBLE, a.accountDetailPanel.getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.userCardText)).getText().toString().startsWith(bob.getName()));
		click(a, R.id.addFriendButton);
		waitForToast(a, R.string.uc_request_sent);

		FriendRequest request = openRequest(play(bob));
		assertEquals(ann.getId(), request.getFromId());
		assertEquals(2, request.getCate());
	}

	@Test
	public void anAcceptedRequestPutsEachInTheOthersFriendList() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		ask(play(ann), bob);
		GameActivity b = play(bob);
		openRequest(b);
		assertEquals(View.VISIBLE, b.acceptButton.getVisibility());
		click(b, R.id.acceptButton);
		waitForToast(b, R.string.uc_friend_added);
		waitFor(() -> b.friendList.size() == 1);
		assertEquals(ann.getId(), ((FriendInfo) b.friendList.get(0)).getId());

		// Ann hears of it (the requests tab) and her list shows Bob with his details.
		GameActivity a = play(ann);
		sync(a);
		assertEquals(1, GameActivity.unreadFriendReq);
		key(a, KeyEvent.KEYCODE_MENU);
		waitFor(() -> a.friendsList.getCount() == 1);
		tapRow(a.friendsList, 0);
		assertEquals(View.VISIBLE, a.friendInfoPanel.getVisibility());
		assertEquals(bob.getName(), a.friendNameView.getText().toString());
		assertEquals(bob.getUserName(), a.friendRemarkView.getText().toString());
		// The expected age is computed from today, so the check keeps matching the fixed birthday
		// as years pass.
		assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 1, 5), LocalDate.now()).getYears()),
				a.friendAgeView.getText().toString());
	}

	@Test
	public void aFriendsTankIsVisitedAndTheBackKeyComesHome() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		befriend(ann, bob);
		GameActivity b = friendDetail(bob);
		// The player's own first fish id marks the tanks. A different first fish shows the visit
		// has loaded, and the same one shows the player is back home.
		String own = ((Fish) b.gameView.fishSprites.get(0)).id;
		click(b, R.id.friendVisitButton);
		assertEquals(View.GONE, b.ucPanel.getVisibility());
		waitFor(() -> b.gameView.gameState == 12 && !b.gameView.fishSprites.isEmpty()
				&& !own.equals(((Fish) b.gameView.fishSprites.get(0)).id));
		// GameView.userId holds whose tank shows: the friend's id during the visit.
		assertEquals(String.valueOf(ann.getId()), GameView.userId);

		key(b, KeyEvent.KEYCODE_BACK);
		waitFor(() -> b.gameView.gameState == 1 && !b.gameView.fishSprites.isEmpty()
				&& own.equals(((Fish) b.gameView.fishSprites.get(0)).id));

		// Ann's news tell of the visit.
		GameActivity a = play(ann);
		sync(a);
		openTab(a, 3);
		assertEquals(1, a.msgList.getCount());
		assertTrue(((String) a.msgList.getItemAtPosition(0)).contains(bob.getName()));
	}

	@Test
	public void aDeletedFriendLeavesBothLists() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		befriend(ann, bob);
		GameActivity a = friendDetail(ann);
		click(a, R.id.friendDeleteButton);
		waitForToast(a, R.string.uc_friend_deleted);
		assertEquals(View.VISIBLE, a.friendListPanel.getVisibility());
		waitFor(() -> a.friendsList.getCount() == 0);

		GameActivity b = play(bob);
		key(b, KeyEvent.KEYCODE_MENU);
		waitFor(() -> b.progressDialog != null && !b.progressDialog.isShowing());
		assertEquals(0, b.friendsList.getCount());
	}

	@Test
	public void visitingWithNoFriendLeftSaysSo() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		befriend(ann, bob);
		GameActivity b = friendDetail(bob);
		// Meanwhile Ann has deleted Bob.
		ann.setFindId(bob.getId());
		// The delete goes straight through UserService from the other side, so the visiting
		// player's local friend list still holds the friend.
		UserService service = new UserService(b);
		assertEquals(100, service.getDelFriendResult(service.buildDelFriendRequest(ann)));

		click(b, R.id.friendVisitButton);
		// With the friendship gone, the visit ends in state 21 with the message dialog shown, and
		// userId still names the visitor.
		waitFor(() -> b.gameView.gameState == 21 && b.gameView.messageDialog.isVisible());
		assertEquals(String.valueOf(bob.getId()), GameView.userId);
	}

	@Test
	public void theChartsRankFriendsAndAllPlayersByExperience() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		User cid = player("Cid");
		befriend(ann, bob);
		befriend(ann, cid);
		GameActivity c = play(cid);
		c.gameView.addExperience(30);
		// The level message shows the gain was handled before the charts are read. The chart then
		// ranks this player first.
		waitFor(() -> c.gameView.levelMessage != null);

		GameActivity a = play(ann);
		key(a, KeyEvent.KEYCODE_MENU);
		click(a, R.id.ucChartsButton);
		click(a, R.id.chartsFriendsButton);
		waitFor(() -> a.chartsList.getCount() == 3);
		assertEquals(cid.getName(), ((HashMap) a.rankList.get(0)).get("name"));
		assertEquals(ann.getName(), ((HashMap) a.rankList.get(1)).get("name"));
		assertEquals(bob.getName(), ((HashMap) a.rankList.get(2)).get("name"));
		assertEquals(2, GameActivity.myCharts);
		// A friend's row opens the friend.
		tapRow(a.chartsList, 0);
		assertEquals(View.VISIBLE, a.friendInfoPanel.getVisibility());
		assertEquals(cid.getName(), a.friendNameView.getText().toString());

		// All players: a row looks the player up, who can be asked from there.
		key(a, KeyEvent.KEYCODE_BACK);
		// Keeps the friends' rank list object, so the wait below can tell when the all-players
		// chart has replaced it.
		Object friends = a.rankList;
		click(a, R.id.chartsAllButton);
		waitFor(() -> a.rankList != friends && a.chartsList.getCount() >= 3);
		tapRow(a.chartsList, 0);
		waitFor(() -> a.searchPanel.getVisibility() == View.VISIBLE && a.pagingList.getCount() == 1);
		assertEquals(((HashMap) a.rankList.get(0)).get("id"), String.valueOf(((User) a.searchResults.get(0)).getFindId()));
	}

	@Test
	public void aFriendsAppsAreListed() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		befriend(ann, bob);
		GameActivity a = friendDetail(ann);
		click(a, R.id.friendAppsButton);
		waitFor(() -> a.appPanel.getVisibility() == View.VISIBLE && a.appListView.getCount() == 1);
		assertEquals("Fish Tank", ((HashMap) a.appList.get(0)).get("name"));
	}

	@Test
	public void playersAreListedPageByPageUntilTheLast() throws Exception {
		// Seventeen players born in 2008 fill more than one page of 16, so both lists must load a
		// second page.
		for (int i = 0; i < 17; i++) {
			player("Young", "20080301");
		}
		GameActivity a = play(player("Ann"));
		key(a, KeyEvent.KEYCODE_MENU);

		// The find page lists all players, 16 at a time, and loads more at the end of the list.
		click(a, R.id.ucFindButton);
		waitFor(() -> a.searchResults.size() == 16);
		// Row 15 is the last of the first page. An idle scroll there makes the list load more.
		a.loadMoreList.setSelection(15);
		ShadowLooper.idleMainLooper();
		scrollStops(a.loadMoreList);
		waitFor(() -> a.searchResults.size() > 16);

		// The filters: 16 to 20 years old, a page and then the last.
		click(a, R.id.filterButton);
		((Spinner) a.findViewById(R.id.ageSpinner)).setSelection(2);
		ShadowLooper.idleMainLooper();
		click(a, R.id.searchButton);
		waitFor(() -> a.pagingList.getCount() == 16);
		scrollStops(a.pagingList);
		waitFor(() -> a.pagingList.getCount() == 17 && a.pageIndex == 4);
		scrollStops(a.pagingList);
		// The third scroll is given time to load. The count staying at 17 shows that a load past
		// the last page adds nothing.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(17, a.searchResults.size());
		tapRow(a.pagingList, 16);
		assertEquals(View.VISIBLE, a.accountDetailPanel.getVisibility());
		// The filters are the search's own: the player's profile keeps its gender and has no age range.
		assertEquals(0, a.currentUser.getGender());
		assertEquals(-1, a.currentUser.getAgeRange());
	}

	/** The list stops scrolling, as its scroll listener hears it. */
	private static void scrollStops(ListView list) {
		// The listener is read from AbsListView's private mOnScrollListener field and called
		// directly, so its idle callback runs without a real fling. This depends on that platform
		// field name.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aSearchWithNoResultSaysSo() throws Exception {
		GameActivity a = play(player("Ann"));
		key(a, KeyEvent.KEYCODE_MENU);
		click(a, R.id.ucFindButton);
		waitFor(() -> !a.searchResults.isEmpty());
		// nanoTime makes a name that no registered player holds.
		type(a, R.id.findEdit, "nobody-" + System.nanoTime());
		click(a, R.id.findNameButton);
		waitForToast(a, R.string.uc_no_user);
		assertEquals(0, a.loadMoreList.getCount());

		// The test relies on no player having this id.
		type(a, R.id.findEdit, "999999");
		click(a, R.id.findIdButton);
		waitForToast(a, R.string.uc_no_user);
	}

	// ---------------------------------------------------------------- messages

	@Test
	public void aMessageIsSentReadAndRepliedTo() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		befriend(ann, bob);
		GameActivity b = friendDetail(bob);
		click(b, R.id.friendWriteButton);
		type(b, R.id.chatTitleEdit, "Hello");
		type(b, R.id.chatContentEdit, "Nice tank!");
		click(b, R.id.chatSendButton);
		// Sending asks for confirmation in an AlertDialog, so it is pressed before the sent toast
		// can come.
		confirm();
		waitForToast(b, R.string.uc_sent);
		assertEquals(View.VISIBLE, b.msgPanel.getVisibility());
		assertEquals(1, b.msgList.getCount()); // the mail tab shows what was sent

		GameActivity a = play(ann);
		sync(a);
		assertEquals(1, GameActivity.unreadSysMsg);
		openTab(a, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sysMsgBadge).getVisibility());
		tapRow(a.msgList, 0);
		assertEquals("Nice tank!", a.sysMsgContentView.getText().toString());
		assertEquals(a.getString(R.string.message_from, bob.getName() + "(" + bob.getUserName() + ")"),
				a.sysMsgSenderView.getText().toString());
		assertEquals(0, GameActivity.unreadSysMsg);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.sysMsgBadge).getVisibility());
		// Keeps the read message's mid, so the reply below can be checked to point back at it
		// through getPid.
		int mid = a.selectedSysMsg.getMid();

		type(a, R.id.inputEdit, "Thank you");
		click(a, R.id.replySendButton);
		confirm();
		waitForToast(a, R.string.uc_sent);
		assertEquals(View.VISIBLE, a.msgPanel.getVisibility());

		GameActivity b2 = play(bob);
		sync(b2);
		openTab(b2, 1);
		UcMessage reply = (UcMessage) b2.sysMsgList.get(0);
		assertEquals("Thank you", reply.getContent());
		assertEquals(mid, reply.getPid());
		assertEquals(1, reply.getState());
	}

	@Test
	public void aRefusedRequestBlocksItsSender() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		ask(play(ann), bob);
		GameActivity b = play(bob);
		openRequest(b);
		click(b, R.id.rejectButton);
		confirm();
		waitForToast(b, R.string.uc_banned);
		assertEquals(View.VISIBLE, b.msgPanel.getVisibility());
		assertEquals(0, b.msgList.getCount());

		// The refused sender asks again the same way ask does, but must now get uc_failed.
		GameActivity a = play(ann);
		a.selectedUser = new User();
		a.selectedUser.setFindId(bob.getId());
		ShadowToast.reset();
		new ChatSyncThread(a).start();
		waitForToast(a, R.string.uc_failed);
		assertEquals(115, a.result);
	}

	@Test
	public void deletingAnUnreadMessageLowersTheBadge() throws Exception {
		User ann = player("Ann");
		GameActivity a = play(ann);
		sync(a);
		openTab(a, 0);
		assertEquals(1, GameActivity.unreadUserMsg); // the server's notice
		assertEquals(View.VISIBLE, a.userMsgBadge.getVisibility());
		ShadowLooper.idleMainLooper();
		// getChildAt uses the row index straight away, which holds while the list's first visible
		// position is 0. The row's del button deletes that message.
		a.msgList.getChildAt(noticeRow(a)).findViewById(R.id.del).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, GameActivity.unreadUserMsg);
		assertEquals(0, GameActivity.unreadTotal);
		assertEquals(View.INVISIBLE, a.userMsgBadge.getVisibility());
		assertEquals(2, a.msgList.getCount()); // the prizes claimed
	}

	@Test
	public void readingAnItemLowersItsBadgeAndEmptyTabsAreEmpty() throws Exception {
		GameActivity a = play(player("Ann"));
		sync(a);
		openTab(a, 1);
		assertEquals(0, a.msgList.getCount());
		// Switches tabs by the tab button itself, without reopening the message centre.
		click(a, R.id.tab2Button);
		assertEquals(0, a.msgList.getCount());
		assertEquals(1, GameActivity.unreadTotal);
		click(a, R.id.tab0Button);
		tapRow(a.msgList, noticeRow(a));
		assertEquals(View.VISIBLE, a.userMsgListPanel.getVisibility());
		assertEquals(0, GameActivity.unreadUserMsg);
		assertEquals(0, GameActivity.unreadTotal);
		assertFalse(a.findViewById(R.id.ucMsgBadge).getVisibility() == View.VISIBLE);
	}

	@Test
	public void chosenFriendsAreNotified() throws Exception {
		User ann = player("Ann");
		User bob = player("Bob");
		befriend(ann, bob);
		GameActivity a = play(ann);
		key(a, KeyEvent.KEYCODE_MENU);
		waitFor(() -> a.friendsList.getCount() == 1);
		click(a, R.id.friendNotifyButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the friends dialog's first entry by clicking its list row before the positive
		// button sends the notice.
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
		confirm();
		waitForToast(a, R.string.uc_notify_sent);

		GameActivity b = play(bob);
		sync(b);
		assertEquals(1, GameActivity.unreadUserMsg);
		openTab(b, 0);
		assertEquals(ann.getId(), ((UcMessage) b.userMsgList.get(0)).getFromId());
		assertEquals(0, ((UcMessage) b.userMsgList.get(0)).getCate());
	}
}
