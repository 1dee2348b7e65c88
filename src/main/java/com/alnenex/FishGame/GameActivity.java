package com.alnenex.FishGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.FishGame.net.UserService;
import com.alnenex.uc.dao.FeedDao;
import com.alnenex.uc.dao.FriendRequestDao;
import com.alnenex.uc.dao.MessageDao;
import com.alnenex.uc.dao.UserInfoDao;
import com.alnenex.uc.share.SharePlatform;
import com.alnenex.uc.share.qq.QqSharePlatform;
import com.alnenex.uc.share.sina.SinaSharePlatform;
import com.alnenex.util.AddressData;
import com.alnenex.util.AppListAdapter;
import com.alnenex.util.AvatarAdapter;
import com.alnenex.util.AvatarLoader;
import com.alnenex.util.ChartsAdapter;
import com.alnenex.util.FindUserAdapter;
import com.alnenex.util.FreshItem;
import com.alnenex.util.FriendInfo;
import com.alnenex.util.FriendListAdapter;
import com.alnenex.util.FriendRequest;
import com.alnenex.util.ImageLoader;
import com.alnenex.util.MessageAdapter;
import com.alnenex.util.MessageListAdapter;
import com.alnenex.util.UcMessage;
import com.alnenex.util.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏主界面：显示 GameView，并承载用户中心的各个页面。
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class GameActivity extends Activity implements View.OnClickListener {
	/** How often the routine syncs the game with the server (ms). */
	static long routineInterval = 60000;

	/** The GameView shown by this activity. */
	public GameView gameView;
	/** Login extras passed by SplashActivity. */
	String username;
	String name;
	int checkLogin;
	/** Set by the game loop when jewels were gained. */
	boolean showCoinEffect;
	/** The routine (RoutineTask). */
	boolean routineForced;
	long lastRoutineTime;
	JSONObject routineRequest;
	String routineJson;
	final RoutineTask routineTask = new RoutineTask(this);
	final Handler handler = new MainMessageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras, username and name stay null and checkLogin stays 0.
		if (extras != null) {
			username = extras.getString("username");
			name = extras.getString("name");
			checkLogin = extras.getInt("checkLogin");
		}
		gameView = new GameView(this);
		setContentView(R.layout.game);
		((ViewGroup) findViewById(R.id.gameLayout)).addView(gameView, 0);
		initUserCentre();
		initShare();
		initProfile();
	}

	/** Called by the game loop on every tick; the routine itself waits for its interval. */
	void routinePoll() {
		routineTask.run();
	}

	/** The user centre's news are kept (a prize among them is then offered) and the routine's reply reaches the tank, once: a later message 8 (an item applied) finds none to undo its balances. */
	void refreshRoutine() {
		// The reply is consumed once. Clearing routineJson afterwards means a second call does
		// nothing until the routine delivers a new reply.
		if (routineJson != null) {
			saveRoutineNews();
			gameView.refreshRoutine(routineJson);
			routineJson = null;
		}
	}

	boolean isRoutineEnabled() {
		// The routine runs only in game states above 0.
		return gameView.gameState > 0;
	}

	void sendHandlerMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/** The mini-games read the tilt while the game shows. */
	@Override
	protected void onResume() {
		super.onResume();
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensors.registerListener(gameView, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	/** Leaving the game syncs it with the server once more. */
	@Override
	protected void onPause() {
		super.onPause();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(gameView);
		// The sync goes on its own thread because the activity may not come back. routineForced
		// makes the task run now instead of waiting for routineInterval.
		routineForced = true;
		new Thread(routineTask).start();
	}

	@Override
	protected void onDestroy() {
		// The game loop is stopped before the activity is torn down, so the loop does not draw
		// into a destroyed view.
		gameView.loopThread.stopLoop();
		super.onDestroy();
	}

	// ---------------------------------------------------------------- user centre: friends, finding players, charts, messages

	/** Unread counts: notices (tab 0), mail (tab 1), friend requests (tab 2), and their sum. */
	static int unreadTotal;
	static int unreadUserMsg;
	static int unreadSysMsg;
	static int unreadFriendReq;
	/** Where a player looked up by name or id shows: 0 the find page, 1 the filter page. */
	static int viewMode;
	/** The charts: 0 the friends' (a row opens the friend), 1 all players' (a row looks the player up); the own rank. */
	static int rankType;
	static int myCharts;
	static int requestType;

	/** The player, and the worker threads' requests and results. */
	User currentUser;
	User user;
	User requestUser;
	UserService userService;
	JSONObject response;
	JSONObject searchResult;
	JSONObject authResult;
	JSONObject touchRequest;
	int result;
	GestureDetector gestureDetector;
	ProgressDialog progressDialog;

	/** Friends, the charts and a friend's apps. */
	List friendList = new ArrayList();
	FriendInfo selectedFriend;
	int selectedFriendIndex;
	List rankList = new ArrayList();
	List appList = new ArrayList();

	/**
	 * Finding players: the players found, the one chosen, the filters and the page of 16 (0 to 3,
	 * 4 once the last has come). The region levels are named as AddressData names them.
	 */
	List searchResults = new ArrayList();
	User selectedUser;
	String searchName;
	int ageRangeIndex;
	int selectedOption = 2;
	int provinceIndex;
	int countryIndex;
	int cityIndex;
	int pageIndex;
	/** LoadMoreScrollListener asks for more once the list holds more than this: a full page of 16. */
	int pageSize = 15;
	int pageMode;
	CheckBox onlineOnly;
	CheckBox hasPhotoOnly;
	View loadingFooter;
	ListView loadMoreList;
	ListView pagingList;

	/** Messages: the tab (0 notices, 1 mail, 2 friend requests, 3 news), its lists, the item opened, what is sent. */
	static final int[] TAB_IDS = { R.id.tab0Button, R.id.tab1Button, R.id.tab2Button, R.id.tab3Button };
	int tabType;
	int selectedIndex;
	List userMsgList = new ArrayList();
	List sysMsgList = new ArrayList();
	List friendReqList = new ArrayList();
	UcMessage selectedUserMsg;
	UcMessage selectedSysMsg;
	FriendRequest selectedFriendReq;
	UcMessage userInfo;
	UcMessage userResult;
	/** Message ids received since the last autoTouch (SubmitDataThread), and love notices (none here). */
	Set excludedIds = new HashSet();
	Set excludedNames = new HashSet();
	String newsJson;

	/** Results of the profile, avatar, suggestion and sharing jobs (MainMessageHandler 1, 15, 18, 19, 22, 23). */
	boolean requestOk;
	boolean postSuccess;
	int platformType;
	int selectedAvatarIndex;
	String shareText;
	Bitmap shareBitmap;

	/** The user centre's pages and views (layout/game.xml). */
	View ucPanel;
	View currentPanel;
	final LinkedList<View> backStack = new LinkedList<View>();
	View friendListPanel;
	View friendInfoPanel;
	View appPanel;
	View accountListPanel;
	View searchPanel;
	View accountDetailPanel;
	View friendListView;
	View msgPanel;
	View userMsgListPanel;
	View replyPanel;
	View friendReqPanel;
	View chatPanel;
	View userDetailView;
	View userDetailLayout;
	View sysMsgReplyView;
	View acceptButton;
	View rejectButton;
	ImageView userMsgIconView;
	ImageView sysMsgAvatarView;
	ImageView friendReqAvatarView;
	ImageView friendAvatarView;
	TextView userMsgTimeView;
	TextView userMsgContentView;
	TextView sysMsgTimeView;
	TextView sysMsgTitleView;
	TextView sysMsgSenderView;
	TextView sysMsgContentView;
	TextView replyLabelView;
	TextView friendReqNameView;
	TextView friendReqTextView;
	TextView friendReqTimeView;
	TextView friendNameView;
	TextView friendSignatureView;
	TextView friendAgeView;
	TextView friendRemarkView;
	TextView friendGenderView;
	TextView friendRegionView;
	TextView levelText;
	TextView userMsgBadge;
	TextView sysMsgBadge;
	TextView friendReqBadge;
	TextView feedBadge;
	TextView ucMsgBadge;
	TextView myChartsText;
	TextView chatToView;
	EditText inputEdit;
	EditText findEdit;
	EditText chatTitleEdit;
	EditText chatContentEdit;
	ListView friendsList;
	ListView appListView;
	ListView chartsList;
	ListView msgList;

	/** Looks up the user centre's views and joins its listeners; the game's touches go through the gesture detector. */
	private void initUserCentre() {
		currentUser = new UserInfoDao(this).getUser();
		userService = new UserService(this);
		gestureDetector = new GestureDetector(this, new GameGestureListener(this));
		gameView.setOnTouchListener(new GameTouchListener(this));

		ucPanel = findViewById(R.id.ucPanel);
		friendListPanel = findViewById(R.id.friendListPanel);
		friendInfoPanel = findViewById(R.id.friendInfoPanel);
		appPanel = findViewById(R.id.appPanel);
		accountListPanel = findViewById(R.id.accountListPanel);
		searchPanel = findViewById(R.id.searchPanel);
		accountDetailPanel = findViewById(R.id.accountDetailPanel);
		friendListView = findViewById(R.id.friendListView);
		msgPanel = findViewById(R.id.msgPanel);
		userMsgListPanel = findViewById(R.id.userMsgListPanel);
		replyPanel = findViewById(R.id.replyPanel);
		friendReqPanel = findViewById(R.id.friendReqPanel);
		chatPanel = findViewById(R.id.chatPanel);
		userDetailView = findViewById(R.id.userDetailView);
		userDetailLayout = findViewById(R.id.userDetailLayout);
		sysMsgReplyView = findViewById(R.id.sysMsgReplyView);
		acceptButton = findViewById(R.id.acceptButton);
		rejectButton = findViewById(R.id.rejectButton);
		userMsgIconView = findViewById(R.id.userMsgIconView);
		sysMsgAvatarView = findViewById(R.id.sysMsgAvatarView);
		friendReqAvatarView = findViewById(R.id.friendReqAvatarView);
		friendAvatarView = findViewById(R.id.friendAvatarView);
		userMsgTimeView = findViewById(R.id.userMsgTimeView);
		userMsgContentView = findViewById(R.id.userMsgContentView);
		sysMsgTimeView = findViewById(R.id.sysMsgTimeView);
		sysMsgTitleView = findViewById(R.id.sysMsgTitleView);
		sysMsgSenderView = findViewById(R.id.sysMsgSenderView);
		sysMsgContentView = findViewById(R.id.sysMsgContentView);
		replyLabelView = findViewById(R.id.replyLabelView);
		friendReqNameView = findViewById(R.id.friendReqNameView);
		friendReqTextView = findViewById(R.id.friendReqTextView);
		friendReqTimeView = findViewById(R.id.friendReqTimeView);
		friendNameView = findViewById(R.id.friendNameView);
		friendSignatureView = findViewById(R.id.friendSignatureView);
		friendAgeView = findViewById(R.id.friendAgeView);
		friendRemarkView = findViewById(R.id.friendRemarkView);
		friendGenderView = findViewById(R.id.friendGenderView);
		friendRegionView = findViewById(R.id.friendRegionView);
		levelText = findViewById(R.id.levelText);
		userMsgBadge = findViewById(R.id.userMsgBadge);
		sysMsgBadge = findViewById(R.id.sysMsgBadge);
		friendReqBadge = findViewById(R.id.friendReqBadge);
		feedBadge = findViewById(R.id.feedBadge);
		ucMsgBadge = findViewById(R.id.ucMsgBadge);
		myChartsText = findViewById(R.id.myChartsText);
		chatToView = findViewById(R.id.chatToView);
		inputEdit = findViewById(R.id.inputEdit);
		findEdit = findViewById(R.id.findEdit);
		chatTitleEdit = findViewById(R.id.chatTitleEdit);
		chatContentEdit = findViewById(R.id.chatContentEdit);
		onlineOnly = findViewById(R.id.onlineOnly);
		hasPhotoOnly = findViewById(R.id.hasPhotoOnly);
		friendsList = findViewById(R.id.friendsList);
		appListView = findViewById(R.id.appListView);
		chartsList = findViewById(R.id.chartsList);
		msgList = findViewById(R.id.msgList);
		loadMoreList = findViewById(R.id.loadMoreList);
		pagingList = findViewById(R.id.pagingList);

		for (int id : new int[] { R.id.ucFriendsButton, R.id.ucFindButton, R.id.ucMessagesButton, R.id.ucChartsButton,
				R.id.ucCloseButton, R.id.friendRefreshButton, R.id.friendNotifyButton, R.id.friendVisitButton,
				R.id.friendWriteButton, R.id.friendAppsButton, R.id.friendDeleteButton, R.id.findNameButton,
				R.id.findIdButton, R.id.filterButton, R.id.searchButton, R.id.addFriendButton, R.id.chartsFriendsButton,
				R.id.chartsAllButton, R.id.tab0Button, R.id.tab1Button, R.id.tab2Button, R.id.tab3Button,
				R.id.replySendButton, R.id.chatSendButton, R.id.acceptButton, R.id.rejectButton }) {
			findViewById(id).setOnClickListener(this);
		}
		friendsList.setOnItemClickListener(new FriendItemClickListener(this));
		chartsList.setOnItemClickListener(new FriendListItemClickListener(this));
		loadMoreList.setOnItemClickListener(new AccountItemClickListener(this));
		pagingList.setOnItemClickListener(new ArrowItemClickListener(this));
		msgList.setOnItemClickListener(new TabItemClickListener(this));
		loadMoreList.setOnScrollListener(new LoadMoreScrollListener(this));
		pagingList.setOnScrollListener(new PagingScrollListener(this));
		TextView footer = new TextView(this);
		footer.setText(R.string.loading);
		loadingFooter = footer;

		// The filters: age range, gender, and the three region levels.
		Spinner age = findViewById(R.id.ageSpinner);
		age.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.uc_age_ranges)));
		age.setOnItemSelectedListener(new SpinnerSelectListener(this));
		Spinner gender = findViewById(R.id.genderSpinner);
		gender.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.uc_genders)));
		gender.setOnItemSelectedListener(new OptionSelectedListener(this));
		Spinner country = findViewById(R.id.countrySpinner);
		country.setAdapter(spinnerAdapter(AddressData.getProvinces()));
		country.setOnItemSelectedListener(new SpinnerSelectListener4(this, (Spinner) findViewById(R.id.provinceSpinner),
				(Spinner) findViewById(R.id.citySpinner)));

		loadMessageCounts();
		updateBadges();
	}

	private ArrayAdapter spinnerAdapter(String[] items) {
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ucFriendsButton:
			showPage(friendListPanel);
			refreshFriends();
			break;
		case R.id.ucFindButton:
			showPage(accountListPanel);
			viewMode = 0;
			newSearch();
			// The footer is added only if none is present, so reopening the find page does not
			// stack a second copy after an earlier search removed or kept it.
			if (loadMoreList.getFooterViewsCount() == 0) {
				loadMoreList.addFooterView(loadingFooter);
			}
			startFindFriend();
			break;
		case R.id.ucMessagesButton:
			showPage(msgPanel);
			sendHandlerMessage(20);
			break;
		case R.id.ucChartsButton:
			showPage(friendListView);
			viewMode = 1;
			loadCharts();
			break;
		case R.id.ucCloseButton:
			ucPanel.setVisibility(View.GONE);
			break;
		case R.id.friendRefreshButton:
			refreshFriends();
			break;
		case R.id.friendNotifyButton:
			chooseFriendsToNotify();
			break;
		case R.id.friendVisitButton:
			ucPanel.setVisibility(View.GONE);
			gameView.visitFriend(String.valueOf(selectedFriend.getId()));
			break;
		case R.id.friendWriteButton:
			tabType = 1; // the mail tab shows it once it is sent
			chatToView.setText(getString(R.string.message_to, selectedFriend.getName()));
			switchPanel(friendInfoPanel, chatPanel);
			break;
		case R.id.friendAppsButton:
			showProgress(getString(R.string.later), getString(R.string.loading));
			new FriendLoadThread(this, currentUser, selectedFriend.getId()).start();
			break;
		case R.id.friendDeleteButton:
			showProgress(getString(R.string.later), getString(R.string.request));
			new ProfileUpdateThread(this).start();
			break;
		case R.id.findNameButton:
			sendRequest(findEdit.getText().toString().trim(), 0, 0);
			break;
		case R.id.findIdButton:
			try {
				// A non-numeric id ends here and gets the same "no user" toast as an unknown id.
				sendRequest(null, 1, Integer.parseInt(findEdit.getText().toString().trim()));
			} catch (NumberFormatException e) {
				showToast(getString(R.string.uc_no_user));
			}
			break;
		case R.id.filterButton:
			viewMode = 1;
			switchPanel(accountListPanel, searchPanel);
			break;
		case R.id.searchButton:
			newSearch();
			loadFindCondition();
			break;
		case R.id.addFriendButton:
			showProgress(getString(R.string.later), getString(R.string.request));
			new ChatSyncThread(this).start();
			break;
		case R.id.chartsFriendsButton:
		case R.id.chartsAllButton:
			rankType = v.getId() == R.id.chartsFriendsButton ? 0 : 1;
			loadCharts();
			break;
		case R.id.tab0Button:
		case R.id.tab1Button:
		case R.id.tab2Button:
		case R.id.tab3Button:
			for (int i = 0; i < TAB_IDS.length; i++) {
				if (TAB_IDS[i] == v.getId()) {
					showTab(i);
				}
			}
			break;
		case R.id.replySendButton:
		case R.id.chatSendButton:
			new AlertDialog.Builder(this).setMessage(R.string.uc_send_confirm)
					.setPositiveButton(R.string.uc_send, new SendConfirmListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogListener(this)).show();
			break;
		case R.id.acceptButton:
			showProgress(getString(R.string.later), getString(R.string.request));
			new FriendRequestThread(this).start();
			break;
		case R.id.rejectButton:
			new AlertDialog.Builder(this).setMessage(getString(R.string.uc_ban_confirm, selectedFriendReq.getName()))
					.setPositiveButton(R.string.btn_refused, new SendMessageListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogListener2(this)).show();
			break;
		default:
			break;
		}
	}

	/** The menu key opens and closes the user centre; the back key steps back through it, and home from a friend's tank. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (ucPanel.getVisibility() == View.VISIBLE) {
				ucPanel.setVisibility(View.GONE);
			} else {
				ucPanel.setVisibility(View.VISIBLE);
				// The first time the menu key opens the user centre, it lands on the friends page.
				if (currentPanel == null) {
					showPage(friendListPanel);
					refreshFriends();
				}
			}
			return true;
		}
		// Only the first event of a held back key counts, so holding it does not step back through
		// several panels.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ucPanel.getVisibility() == View.VISIBLE) {
				if (backStack.isEmpty()) {
					ucPanel.setVisibility(View.GONE);
				} else {
					goBack();
				}
				return true;
			}
			// In state 12 the back key leaves the friend's tank instead of closing the activity.
			if (gameView.gameState == 12) {
				gameView.leaveFriend();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A page from the user centre's bar; it starts a new way back. */
	void showPage(View page) {
		ucPanel.setVisibility(View.VISIBLE);
		if (currentPanel != null) {
			currentPanel.setVisibility(View.GONE);
		}
		page.setVisibility(View.VISIBLE);
		currentPanel = page;
		// A page chosen from the bar clears the way back, so the back key from it closes the user
		// centre.
		backStack.clear();
	}

	/** Forward from one panel to another; the back key returns. */
	void switchPanel(View out, View in) {
		out.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_left_out));
		// The incoming panel is made visible before the outgoing one is hidden, so both animations
		// run and no frame shows an empty user centre.
		in.setVisibility(View.VISIBLE);
		in.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_right_in));
		out.setVisibility(View.GONE);
		// Pushing the outgoing panel is what lets goBack and switchBack find it later.
		backStack.push(out);
		currentPanel = in;
	}

	/** Back from one panel to another, and the way back to it. */
	void switchBack(View out, View in) {
		in.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_left_in));
		in.setVisibility(View.VISIBLE);
		out.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_right_out));
		out.setVisibility(View.GONE);
		// Panels are popped until the target is found, so returning past several forward steps
		// drops all of them. If the target was never pushed, the stack ends up empty.
		while (!backStack.isEmpty() && backStack.pop() != in) {
			// panels passed over
		}
		currentPanel = in;
	}

	/** Back one panel; a list of found players shows the latest ones again. */
	void goBack() {
		// The target is only peeked here; switchBack does the popping. The back key calls this
		// only when the stack is not empty.
		View back = backStack.peek();
		switchBack(currentPanel, back);
		if (back == accountListPanel || back == searchPanel) {
			viewMode = back == accountListPanel ? 0 : 1;
			showFoundUsers(viewMode == 0 ? loadMoreList : pagingList);
		}
	}

	void showProgress(String title, String message) {
		progressDialog = ProgressDialog.show(this, title, message, true);
	}

	void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public int getPage() {
		return pageMode;
	}

	// friends

	private void refreshFriends() {
		showProgress(getString(R.string.later), getString(R.string.loading));
		new FriendSyncThread(this).start();
	}

	void showFriendList() {
		pageMode = 0;
		levelText.setText("");
		friendsList.setAdapter(new FriendListAdapter(this, friendList, friendsList));
	}

	void handleDeleteResult() {
		dismissLoading();
		if (result == 100) {
			showToast(getString(R.string.uc_friend_deleted));
			goBack();
			new FriendSyncThread(this).start();
		} else {
			showToast(getString(R.string.uc_failed));
		}
	}

	void showAppList() {
		dismissLoading();
		appListView.setAdapter(new AppListAdapter(this, appList, appListView));
		switchPanel(friendInfoPanel, appPanel);
	}

	/** The chosen friends (of the first 8) are told through the server. */
	private void chooseFriendsToNotify() {
		String[] names = new String[friendList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((FriendInfo) friendList.get(i)).getName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.uc_notify).setMultiChoiceItems(names, null, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ListView chosen = ((AlertDialog) dialog).getListView();
						gameView.friendList.clear();
						// Every friend is sent with "1" if checked and "0" if not, paired with its
						// id. Unchecked friends are sent too.
						for (int i = 0; i < friendList.size(); i++) {
							gameView.friendList.add(new String[] {
									String.valueOf(((FriendInfo) friendList.get(i)).getId()),
									chosen.isItemChecked(i) ? "1" : "0" });
						}
						new SelectedItemsThread(gameView).start();
						showToast(getString(R.string.uc_notify_sent));
					}
				}).setNegativeButton(R.string.cancel, new DialogCancelListener(this)).show();
	}

	private void loadCharts() {
		showProgress(getString(R.string.later), getString(R.string.loading));
		new ProfileLoadThread(this, currentUser, rankType).start();
	}

	void showChartsList() {
		dismissLoading();
		chartsList.setAdapter(new ChartsAdapter(this, rankList, chartsList));
		myChartsText.setText(getString(R.string.uc_my_charts, myCharts));
	}

	// finding players

	private void newSearch() {
		pageIndex = 0;
		searchResults = new ArrayList();
		showProgress(getString(R.string.later), getString(R.string.loading));
	}

	/** The next page of all players (the find page). */
	void startFindFriend() {
		new FishListLoader(this).start();
	}

	/** The next page of the players the filters let through (the filter page). */
	void loadFindCondition() {
		new ItemListLoader(this).start();
	}

	/** Looks a player up by name (type 0) or id (type 1). */
	void sendRequest(String name, int type, int id) {
		showProgress(getString(R.string.later), getString(R.string.request));
		new ListLoadThread(this, name, type, id).start();
	}

	void showFoundUser(ViewGroup panel) {
		dismissLoading();
		// 4 is the past-the-last-page mark, the same one the paging uses. showFindResults reads it
		// to drop the "more" footer.
		pageIndex = 4; // a look-up has one page
		searchResults.remove(null); // an id that no player has
		if (panel.getVisibility() != View.VISIBLE) {
			switchPanel(currentPanel, panel);
		}
		if (panel == accountListPanel) {
			showFindResults(); // with no "more" footer
		} else {
			showGameResults();
		}
	}

	void showFindResults() {
		// The footer is removed only once the last page has come, and only if it is present.
		// removeFooterView is never called for a footer that is not there.
		if (pageIndex >= 4 && loadMoreList.getFooterViewsCount() > 0) {
			loadMoreList.removeFooterView(loadingFooter);
		}
		showFoundUsers(loadMoreList);
	}

	void showGameResults() {
		showFoundUsers(pagingList);
	}

	private void showFoundUsers(ListView list) {
		if (searchResults.isEmpty()) {
			showToast(getString(R.string.uc_no_user));
		}
		// Setting a new adapter scrolls the list to the top. Saving the first visible row and
		// selecting it again keeps the player's place when more rows arrive.
		int first = list.getFirstVisiblePosition();
		list.setAdapter(new FindUserAdapter(this, searchResults, list));
		list.setSelection(first);
	}

	/** A player's card: name, gender, age, level and region. */
	void showUserInfoInPanel(User u, View panel) {
		String region;
		try {
			// Whatever getAddress throws for codes it does not know falls back to "unknown".
			String[] names = AddressData.getAddress(u.getCountry(), u.getProvince(), u.getCity());
			region = names[0] + "-" + names[1] + "-" + names[2];
		} catch (Exception e) {
			region = getString(R.string.unknown);
		}
		((TextView) panel.findViewById(R.id.userCardText)).setText(u.getName() + "\n"
				+ getString(u.getGender() == 0 ? R.string.female : R.string.male) + ", "
				+ getString(R.string.user_age_, String.valueOf(u.getAge())) + "\n"
				+ getString(R.string.uc_level, u.getLevel()) + "\n" + region);
	}

	/** The player's picture in the card. */
	void showUserDetail(User u) {
		ImageView skin = userDetailLayout.findViewById(R.id.userSkinView);
		skin.setImageBitmap(new ImageLoader(this).loadImage(u, u.getImg(), 0, new ImageLoadCallback(this, skin)));
	}

	void handleAddFriendResult() {
		dismissLoading();
		// 100 means the request went out and 109 means already friends. Any other code is a
		// failure.
		showToast(getString(result == 100 ? R.string.uc_request_sent
				: result == 109 ? R.string.uc_already_friend : R.string.uc_failed));
	}

	// messages

	public void loadMessageCounts() {
		int[] counts = new MessageDao(this).getUnreadCounts();
		unreadUserMsg = counts[0];
		unreadSysMsg = counts[1];
		unreadFriendReq = counts[2];
		// The total is always the sum of the three database counts. Feeds are not part of it.
		unreadTotal = unreadUserMsg + unreadSysMsg + unreadFriendReq;
	}

	public void updateBadges() {
		showBadge(ucMsgBadge, unreadTotal);
		showBadge(userMsgBadge, unreadUserMsg);
		showBadge(sysMsgBadge, unreadSysMsg);
		showBadge(friendReqBadge, unreadFriendReq);
		showBadge(feedBadge, new FeedDao(this).getUnreadCount());
	}

	private void showBadge(TextView badge, int count) {
		badge.setText(String.valueOf(count));
		// INVISIBLE, not GONE, keeps the badge's space, so the layout does not shift when a count
		// reaches 0.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** The message centre asks the routine for news at once. */
	void syncMessages() {
		routineForced = true;
		showUserMsgTab();
	}

	/** The current tab again, read from the database. */
	void showUserMsgTab() {
		showTab(tabType);
	}

	void showTab(int tab) {
		tabType = tab;
		for (int i = 0; i < TAB_IDS.length; i++) {
			// The button of the open tab is disabled, so tapping it again cannot reload the same
			// tab.
			findViewById(TAB_IDS[i]).setEnabled(i != tab);
		}
		if (tab == 0) {
			// The notices tab lists cate 7 first and cate 0 after it, in one list.
			userMsgList = messages(7);
			userMsgList.addAll(messages(0));
			msgList.setAdapter(new MessageAdapter(this, userMsgList, msgList));
		} else if (tab == 1) {
			sysMsgList = messages(6);
			msgList.setAdapter(new MessageAdapter(this, sysMsgList, msgList));
		} else if (tab == 2) {
			List requests = new FriendRequestDao(this).getAll();
			friendReqList = requests == null ? new ArrayList() : requests;
			msgList.setAdapter(new MessageListAdapter(this, friendReqList, msgList));
		} else {
			List feeds = new FeedDao(this).getAll();
			List lines = new ArrayList();
			for (int i = 0; feeds != null && i < feeds.size(); i++) {
				FreshItem feed = (FreshItem) feeds.get(i);
				lines.add(AppUtils.getDate(AppUtils.formatTime(feed.getTime()), this) + "  " + feed.getContent());
			}
			msgList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, lines));
			// Showing the news tab records the time in the user's stored info. updateBadges then
			// runs right after, so the feed badge reflects it.
			new UserInfoDao(this).updateLastTime();
		}
		updateBadges();
	}

	private List messages(int cate) {
		List list = new MessageDao(this).getMessagesByCate(cate);
		return list == null ? new ArrayList() : list;
	}

	/**
	 * The routine's reply brings the player's new messages, friend requests, news and game friends;
	 * autoTouch (SubmitDataThread) then tells the server they have arrived. A reply that comes
	 * after the game has closed is left to the next one.
	 */
	private void saveRoutineNews() {
		// The check is by reference, not by content: the same reply string object is never saved
		// twice, but an equal reply in a new string is saved again. newsJson is set before
		// parsing, so a reply that fails halfway is not retried.
		if (routineJson == null || routineJson == newsJson || isDestroyed()) {
			return;
		}
		newsJson = routineJson;
		try {
			JSONObject reply = new JSONObject(routineJson);
			JSONArray messages = reply.optJSONArray("messages");
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				new MessageDao(this).saveMessage(new UcMessage(0, m.getInt("mid"), m.getInt("pid"), m.getString("title"),
						m.getString("content"), AppUtils.formatTime(m.getLong("dateline")), m.getInt("fromid"),
						m.getInt("toid"), m.getInt("cate"), 0, "", 1));
				excludedIds.add(m.getInt("mid"));
			}
			boolean accepted = false;
			JSONArray requests = reply.optJSONArray("friendreqs");
			for (int i = 0; requests != null && i < requests.length(); i++) {
				JSONObject r = requests.getJSONObject(i);
				// When AppUtils.containsSlash holds for the avatar, the url_avatar string is put
				// in front of it. Otherwise the value is stored as it came.
				String avatar = r.getString("user_avatar");
				new FriendRequestDao(this).saveRequest(new FriendRequest(r.getInt("mid"), r.getInt("user_id"),
						r.getInt("cate"), 0, AppUtils.containsSlash(avatar) ? getString(R.string.url_avatar) + avatar : avatar,
						r.getString("user_name"), r.getInt("user_gender"), r.getInt("user_level"), r.getInt("user_country"),
						r.getInt("user_province"), r.getInt("user_city"), 0, r.getString("user_birthday"),
						AppUtils.formatTime(r.getLong("dateline")), r.getString("user_username")));
				excludedIds.add(r.getInt("mid"));
				// A single request of cate 3 in the reply is enough to reload the friend list
				// after the loop.
				accepted |= r.getInt("cate") == 3;
			}
			ArrayList friends = ApiRequests.parseUsers(routineJson);
			if (!friends.isEmpty()) {
				GameView.applyFriendList(gameView, friends);
			}
			JSONArray feeds = reply.optJSONArray("feeds");
			ArrayList lines = feeds == null ? null : new FeedMessageBuilder(this).parse(feeds);
			if (lines != null) {
				new FeedDao(this).saveAll(lines);
			}
			// The acknowledgement goes out only when ids were collected. excludedIds also keeps
			// ids from earlier replies until SubmitDataThread deals with them.
			if (!excludedIds.isEmpty()) {
				new SubmitDataThread(this).start();
			}
			if (accepted) {
				new FriendSyncThread(this).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This step runs even when parsing threw. Anything already saved before the failure is
		// counted and shown.
		loadMessageCounts();
		updateBadges();
		if (msgPanel.getVisibility() == View.VISIBLE) {
			showUserMsgTab();
		}
	}

	/** Sends the new message (chat panel) or the reply (reply panel). */
	void startSend() {
		userInfo = new UcMessage();
		if (chatPanel.getVisibility() == View.VISIBLE) {
			userInfo.setTitle(chatTitleEdit.getText().toString());
			userInfo.setContent(chatContentEdit.getText().toString());
			userInfo.setToId(selectedFriend.getId());
			new DataLoadThread(this).start();
		} else {
			userInfo.setMid(selectedSysMsg.getMid());
			userInfo.setTitle(selectedSysMsg.getTitle());
			userInfo.setToId(selectedSysMsg.getFromId());
			new GameLoadThread(this).start();
		}
	}

	void onMessageSent() {
		if (keepSentMessage()) {
			chatTitleEdit.setText("");
			chatContentEdit.setText("");
		}
	}

	void replyToMessage() {
		if (keepSentMessage()) {
			inputEdit.setText("");
		}
	}

	/** A message the server took is kept as sent by the player (from 0, state 0, read). */
	private boolean keepSentMessage() {
		dismissLoading();
		// The result is read from UserService's static resultCode, which the send thread set.
		if (UserService.resultCode != 100) {
			showToast(getString(R.string.uc_failed));
			return false;
		}
		new MessageDao(this).saveMessage(new UcMessage(0, userResult.getMid(), userInfo.getMid(), userInfo.getTitle(),
				userInfo.getContent(), userResult.getDatetime(), 0, userInfo.getToId(), 6, 1, "", 0));
		showToast(getString(R.string.uc_sent));
		return true;
	}

	void handleAgreeResult() {
		dismissLoading();
		// 109 counts as success here too, so the request is deleted locally either way.
		if (result == 100 || result == 109) {
			new FriendRequestDao(this).delete(selectedFriendReq.getMid());
			showToast(getString(R.string.uc_friend_added));
			new FriendSyncThread(this).start();
			answeredRequest();
		} else {
			showToast(getString(R.string.uc_failed));
		}
	}

	void banFriendRequest() {
		new FriendDeleteThread(this).start();
	}

	void handleBanResult() {
		dismissLoading();
		if (result == 100) {
			new FriendRequestDao(this).delete(selectedFriendReq.getMid());
			showToast(getString(R.string.uc_banned));
			answeredRequest();
		} else {
			showToast(getString(R.string.uc_failed));
		}
	}

	private void answeredRequest() {
		loadMessageCounts();
		switchBack(friendReqPanel, msgPanel);
		showUserMsgTab();
	}

	// ---------------------------------------------------------------- the profile, the avatar and suggestions

	static final int PICK_PICTURE = 1;
	/** The profile form: name, gender (checked: male), birthday (" yyyy-mm-dd"), the region's three levels. */
	View profilePanel;
	View avatarPanel;
	View suggestPanel;
	ImageView profileAvatarView;
	EditText nameEdit;
	CheckBox genderCheckBox;
	TextView birthdayText;
	EditText suggestTitleEdit;
	EditText suggestContentEdit;
	int genderValue;
	int countryCode;
	int provinceCode;
	int cityCode;
	/** The date the birthday picker last gave (month from 0), or today's after a date to come. */
	int currentYear;
	int currentMonth;
	int currentDay;
	/** The built-in avatars of the grid; selectedAvatarIndex is the one chosen, from 1. */
	Integer[] avatarResIds = AppUtils.defaultAvatars;

	/** Fills the profile form with the player's saved profile and joins its listeners; the friends' avatars are cached anew. */
	private void initProfile() {
		profilePanel = findViewById(R.id.profilePanel);
		avatarPanel = findViewById(R.id.avatarPanel);
		suggestPanel = findViewById(R.id.suggestPanel);
		profileAvatarView = findViewById(R.id.profileAvatarView);
		nameEdit = findViewById(R.id.nameEdit);
		genderCheckBox = findViewById(R.id.genderCheckBox);
		birthdayText = findViewById(R.id.birthdayText);
		suggestTitleEdit = findViewById(R.id.suggestTitleEdit);
		suggestContentEdit = findViewById(R.id.suggestContentEdit);
		for (int id : new int[] { R.id.myProfileButton, R.id.avatarButton, R.id.uploadPictureButton, R.id.birthdayText,
				R.id.profileSaveButton, R.id.suggestButton, R.id.suggestSendButton }) {
			findViewById(id).setOnClickListener(profileClicks);
		}
		GridView grid = findViewById(R.id.avatarGrid);
		grid.setAdapter(new AvatarAdapter(this, avatarResIds));
		grid.setOnItemClickListener(new AvatarPickListener(this));
		Spinner[] region = { findViewById(R.id.profileCountrySpinner), findViewById(R.id.profileProvinceSpinner),
				findViewById(R.id.profileCitySpinner) };
		region[0].setAdapter(spinnerAdapter(AddressData.getDefaultProvinces()));
		region[0].setOnItemSelectedListener(new UnknownSpinnerListener(this, region[1], region[2]));
		AppUtils.ensureAvatarDirs(this);
		if (currentUser != null) {
			nameEdit.setText(currentUser.getName());
			genderCheckBox.setChecked(currentUser.getGender() == 1);
			// Every non-digit is stripped, so "1992-07-15" or "1992/07/15" both become "19920715"
			// and show as " 1992-07-15". Any other length leaves the field as the layout set it.
			String birthday = currentUser.getBirthday().replaceAll("\\D", "");
			if (birthday.length() == 8) {
				birthdayText.setText(" " + birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6));
			}
			int[] codes = { currentUser.getCountry(), currentUser.getProvince(), currentUser.getCity() };
			// The top level is selected first and then wrapped. The wrapper reacts to the
			// selection event that comes after, which carries the chain down to the city.
			region[0].setSelection(codes[0]);
			showRegion(region, codes, 0);
		}
		showOwnAvatar();
		new AvatarLoadThread2(gameView).start();
	}

	/**
	 * The saved region shows: a level's listener fills the level below with its first entry
	 * chosen, so the saved entry is chosen there after it, until the player chooses another.
	 */
	private void showRegion(final Spinner[] levels, final int[] codes, final int level) {
		// The level's own listener is kept and still runs first on every selection, so the level
		// below is always refilled before the saved entry is chosen in it.
		final AdapterView.OnItemSelectedListener listener = levels[level].getOnItemSelectedListener();
		levels[level].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				listener.onItemSelected(parent, view, position, id);
				// Once this level shows anything other than the saved code, the player has chosen,
				// and the plain listener goes back in place for good.
				if (position != codes[level]) {
					levels[level].setOnItemSelectedListener(listener);
				} else {
					// When the saved entry is selected here, the next level is set to its saved
					// code. Only levels 0 and 1 are ever wrapped, so level + 1 stays within the
					// three spinners.
					levels[level + 1].setSelection(codes[level + 1]);
					// Only the country level wraps the province level. The city, the last level,
					// is only selected and never wrapped.
					if (level == 0) {
						showRegion(levels, codes, 1);
					}
				}
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
	}

	final View.OnClickListener profileClicks = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myProfileButton:
				switchPanel(friendListPanel, profilePanel);
				break;
			case R.id.avatarButton:
				switchPanel(profilePanel, avatarPanel);
				break;
			case R.id.uploadPictureButton:
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
				break;
			case R.id.birthdayText:
				// The default date applies unless the field splits into exactly three parts. For
				// example, " 1992-07-15" is trimmed and split into {1992, 7, 15}.
				int[] date = { 1980, 1, 1 };
				String[] shown = birthdayText.getText().toString().trim().split("-");
				for (int i = 0; shown.length == 3 && i < 3; i++) {
					date[i] = Integer.parseInt(shown[i]);
				}
				// DatePickerDialog counts months from 0, so the shown month 7 opens the picker on
				// month 6.
				new DatePickerDialog(GameActivity.this, new BirthdayDateListener(GameActivity.this), date[0], date[1] - 1,
						date[2]).show();
				break;
			case R.id.profileSaveButton:
				showProgress(getString(R.string.later), getString(R.string.sending));
				new SubmitFormThread(GameActivity.this).start();
				break;
			case R.id.suggestButton:
				switchPanel(profilePanel, suggestPanel);
				break;
			case R.id.suggestSendButton:
				Map params = new HashMap();
				params.put("subject", suggestTitleEdit.getText().toString());
				params.put("message", suggestContentEdit.getText().toString());
				showProgress(getString(R.string.later), getString(R.string.sending));
				new PostThreadTask(GameActivity.this, params).start();
				break;
			default:
				break;
			}
		}
	};

	/** The picture chosen for the avatar (the upload button's request) is offered as a built-in one is. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the upload button's request is handled here. A cancelled pick does nothing.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
			try {
				Bitmap picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				// The panel switches back before the dialog opens, so the profile shows behind the
				// confirmation. A failed decode leaves the avatar panel open.
				switchBack(avatarPanel, profilePanel);
				confirmUseAvatar(picture, 0);
			} catch (Exception e) {
				showToast(getString(R.string.uc_failed));
			}
		}
	}

	/** Asks before the avatar changes: item 0 is an uploaded picture, 1 a built-in avatar (AvatarSaveListener). */
	void confirmUseAvatar(Bitmap bitmap, int item) {
		ImageView preview = new ImageView(this);
		preview.setImageBitmap(bitmap);
		new AlertDialog.Builder(this).setTitle(R.string.uc_avatar_confirm).setView(preview)
				.setPositiveButton(R.string.ok, new AvatarSaveListener(this, item, bitmap))
				.setNegativeButton(R.string.cancel, new IgnoreClickListener(this)).show();
	}

	/** Uploads the picture saved as files/uc/avatar/cache/50.png (mode 0). */
	void uploadAvatarId(int id) {
		showProgress(getString(R.string.later), getString(R.string.sending));
		new AvatarUploadThread(this, id, getString(R.string.url_avatar_upload), accountParams()).start();
	}

	/** Tells the server the built-in avatar chosen (from 1). */
	void uploadAvatar(int source) {
		Map params = accountParams();
		params.put("avatar", String.valueOf(source));
		showProgress(getString(R.string.later), getString(R.string.sending));
		new PostFormThread(this, source, getString(R.string.url_avatar_default), params).start();
	}

	/** Who is changing the avatar: the player's id and key. */
	private Map accountParams() {
		Map params = new HashMap();
		params.put("uid", String.valueOf(currentUser.getId()));
		params.put("key", currentUser.getKey());
		return params;
	}

	/** The player's own avatar as it is saved (files/uc/avatar/50.png), else the one for the gender. */
	private void showOwnAvatar() {
		String path = new AvatarLoader().getSelfAvatarPath(this);
		if (path != null) {
			profileAvatarView.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			// The fallback follows the checkbox as it is now, not the saved gender.
			profileAvatarView.setImageResource(genderCheckBox.isChecked() ? R.drawable.uc_avatar_boy : R.drawable.uc_avatar_girl);
		}
	}

	/** The game starts again from the splash, which logs in with the saved key (DialogOkListener2). */
	void restartApp() {
		// CLEAR_TOP removes the activities above SplashActivity, this one among them, before the
		// splash starts again.
		startActivity(new Intent(this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	// the profile, avatar, suggestion and sharing jobs' results

	/**
	 * The profile update's answer (SubmitFormThread): the saved profile is kept here too, and the
	 * tank's name with it, which the game shows from its next start.
	 */
	void saveProfile() {
		dismissLoading();
		if (result == 100) {
			new UserInfoDao(this).updateUserInfo(user);
			gameView.saveGameInfo("name", user.getName());
			new AlertDialog.Builder(this).setMessage(R.string.uc_restart_confirm)
					.setPositiveButton(R.string.uc_restart, new DialogOkListener2(this))
					.setNegativeButton(R.string.uc_later, new DismissDialogListener(this)).show();
		}
		// The toast shows on both outcomes. The restart dialog appears only on 100.
		showToast(getString(result == 100 ? R.string.uc_saved : R.string.uc_failed));
	}

	/** The uploaded picture (files/uc/avatar/cache/50.png) becomes the player's avatar once the server has it. */
	void applyUploadedAvatar() {
		dismissLoading();
		String avatars = getFilesDir().getPath() + "/uc/avatar/";
		if (requestOk) {
			// The picture moves from cache/ to the live 50.png only after the server has accepted
			// it. Until then, showOwnAvatar keeps showing the previous one.
			new File(avatars + "cache/50.png").renameTo(new File(avatars + "50.png"));
			showOwnAvatar();
		}
		showToast(getString(requestOk ? R.string.uc_avatar_ok : R.string.uc_failed));
	}

	/** The built-in avatar chosen (1-based) becomes the player's avatar once the server has it. */
	void applyDefaultAvatar() {
		dismissLoading();
		try {
			if (requestOk) {
				// selectedAvatarIndex counts from 1, so index 3 takes defaultAvatars[2]. Any
				// exception while decoding or saving turns the result into a failure below.
				AppUtils.saveBitmapTo("50.png", AppUtils.toRoundedBitmap(BitmapFactory.decodeResource(getResources(),
						AppUtils.defaultAvatars[selectedAvatarIndex - 1])), this, "/uc/avatar/");
				showOwnAvatar();
			}
		} catch (Exception e) {
			requestOk = false;
		}
		showToast(getString(requestOk ? R.string.uc_avatar_ok : R.string.uc_failed));
	}

	void onSuggestResult() {
		dismissLoading();
		if (postSuccess) {
			suggestTitleEdit.setText("");
			suggestContentEdit.setText("");
			switchBack(suggestPanel, profilePanel);
		}
		showToast(getString(postSuccess ? R.string.uc_suggest_ok : R.string.uc_failed));
	}

	/** What is shared on platform 0 (Sina) or 1 (QQ): the text and a picture of the tank; the sharing job posts them. */
	void shareGame(String text, int platform) {
		platformType = platform;
		shareText = text;
		// The picture is the full game screen, drawn from the current frame of the view.
		shareBitmap = Bitmap.createBitmap(GameView.screenWidth, GameView.screenHeight, Bitmap.Config.ARGB_8888);
		gameView.drawFrame(new Canvas(shareBitmap));
		showProgress(getString(R.string.later), getString(R.string.weibo_shareing));
		new ShareBitmapThread(this, platform == 0 ? SinaSharePlatform.getInstance() : QqSharePlatform.getInstance(),
				shareText, shareBitmap).start();
	}

	// ---------------------------------------------------------------- sharing: the settings page, binding a weibo account

	/** The settings page (layout/game.xml): the weibo accounts, bound or not, and binding one. */
	View setPanel;
	TextView weiboText;
	View weiboBindButton;

	/** The user centre's Settings opens the page. */
	private void initShare() {
		setPanel = findViewById(R.id.setPanel);
		weiboText = findViewById(R.id.weiboText);
		weiboBindButton = findViewById(R.id.weiboBindButton);
		findViewById(R.id.ucSetButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSetPage();
			}
		});
		weiboBindButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseWeibo();
			}
		});
	}

	/** Each weibo that the server shows (the flags saved at login), bound or not; binding while the server lets one be bound. */
	void showSetPage() {
		showPage(setPanel);
		SinaSharePlatform sina = SinaSharePlatform.getInstance();
		QqSharePlatform qq = QqSharePlatform.getInstance();
		String text = getString(R.string.weibo_about);
		if (sina.isVisible(this)) {
			text += "\n" + getString(sina.isInstalled(this) ? R.string.weibo_bound : R.string.weibo_not_bound,
					getString(R.string.weibo_sina));
		}
		if (qq.isVisible(this)) {
			text += "\n" + getString(qq.isInstalled(this) ? R.string.weibo_bound : R.string.weibo_not_bound,
					getString(R.string.weibo_qq));
		}
		weiboText.setText(text);
		// The bind button is enabled when either platform allows binding.
		weiboBindButton.setEnabled(sina.isLoginEnabled(this) || qq.isLoginEnabled(this));
	}

	/** Which weibo to bind: a button for each that the server lets the player bind. */
	private void chooseWeibo() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(R.string.weibo_bind)
				.setNegativeButton(R.string.cancel, null);
		if (SinaSharePlatform.getInstance().isLoginEnabled(this)) {
			// Sina uses the positive button and QQ the neutral one. Each listener carries the
			// platform number, 0 or 1.
			dialog.setPositiveButton(R.string.weibo_sina, new ShareLoginListener(this, 0));
		}
		if (QqSharePlatform.getInstance().isLoginEnabled(this)) {
			dialog.setNeutralButton(R.string.weibo_qq, new ShareLoginListener(this, 1));
		}
		dialog.show();
	}

	/** The platform chosen (0 Sina, 1 QQ); its sign-in page opens once the player agrees (ShareClickListener). */
	void bindPlatform(SharePlatform platform) {
		// Any platform that is not Sina is treated as 1.
		platformType = platform instanceof SinaSharePlatform ? 0 : 1;
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.weibo_sign_in, getString(platformType == 0 ? R.string.weibo_sina : R.string.weibo_qq)))
				.setPositiveButton(R.string.ok, new ShareClickListener(this)).setNegativeButton(R.string.cancel, null).show();
	}

	/** The sign-in page sends the player back to weibo4andriod://GameActivity (the manifest's filter) with its answer. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// Only intents carrying this scheme start the sign-in job. Any other new intent is
		// ignored.
		if (uri != null && "weibo4andriod".equals(uri.getScheme())) {
			showProgress(getString(R.string.later), getString(R.string.request));
			new ShareUriThread(this, uri).start();
		}
	}

	/** The bound account goes to the game's server (GameSyncThread: Weibo/add, again until the server has it). */
	void loadWebPage(String platform) {
		new GameSyncThread(this, platform).start();
	}

	// ---------------------------------------------------------------- help (the tank's menu, ActionHandler 12)

	/** How the game is played: the tank, the chest, the shop and bag, the mini-games and the tasks. */
	public void showHelp() {
		new AlertDialog.Builder(this).setTitle(R.string.help).setMessage(R.string.help_text)
				.setPositiveButton(R.string.sure, null).show();
	}
}
