/*
 * Runs the app's start screen: it shows a logo, then swaps between login, registration and
 * password-recovery panels, and finally opens GameActivity. Each form is checked on the main
 * thread, a progress dialog is shown, and a task thread is started. Server replies come back
 * through the shared resultMap and resultStatus fields. The handle*Result methods read those
 * fields and switch on status codes. On success they rewrite the local user, friend, weibo and
 * message stores and pick a loginState, which startGameActivity passes on. onCreate sizes the
 * fields and reads the version and input service before initViews starts the splash timer on the
 * shared handler.
 */
package com.alnenex.FishGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.FishGame.net.UserService;
import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.uc.dao.FeedDao;
import com.alnenex.uc.dao.FriendDao;
import com.alnenex.uc.dao.FriendRequestDao;
import com.alnenex.uc.dao.MessageDao;
import com.alnenex.uc.dao.UserInfoDao;
import com.alnenex.uc.weibo.model.ShareAccount;
import com.alnenex.uc.weibo.db.ShareManager;
import com.alnenex.util.FriendInfo;
import com.alnenex.util.User;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view in the three panels registers this activity as its listener, so onClick is
 * the single place where taps are routed by view id.
 */
public class SplashActivity extends Activity implements View.OnClickListener {

	public static int screenWidth = 320;

	public static int screenHeight = 480;

	ImageView logoImage;

	ImageView verImage;

	ViewGroup loginLayout;

	private ViewGroup regLayout;

	private ViewGroup forgetLayout;

	ViewGroup imageLayout;

	private Button loginNavExitButton;

	private Button forgetNavExitButton;

	private Button loginButton;

	private TextView loginRegText;

	private Button regButton;

	private TextView loginForgetText;

	private TextView regForgetText;

	private Button forgetButton;

	TextView regUserBirthButton;

	EditText loginAccountEditText;

	EditText forgetEditText;

	EditText loginPwdEditText;

	EditText regAccountEditText;

	private EditText regPwdEditText;

	EditText regNameEditText;

	private RadioButton regRadBoy;

	InputMethodManager inputMethodManager;

	/**
	 * Message code sent by requestAccountStatus right after it starts the avatar thread.
	 */
	private final int ACCOUNT_EXISTS = 6;

	/**
	 * Milliseconds that initViews waits before posting splashRunnable.
	 */
	private final int splashDelay = 2000;

	/**
	 * The code also assigns 0 when local game info rows exist. The value reaches GameActivity as
	 * the "checkLogin" extra.
	 */
	private int loginState = 1;// 1为任何情况，2为账户无游戏数据，3为新用户;

	private int gender;

	/**
	 * Each showProgress call replaces this reference, so dismissProgress closes only the most
	 * recent progress dialog.
	 */
	private ProgressDialog progressDialog = null;

	User userInfo;

	UserService serverHelper;

	JSONObject userJson;

	private UserInfoDao userStore;

	/**
	 * Holds the latest alert, confirm or tip dialog. showExitConfirm and showBirthPicker use local
	 * variables, so dismissDialog cannot reach those dialogs.
	 */
	Dialog dialog = null;

	/**
	 * handleRegisterResult and handleLoginResult reset this to 0 when they finish.
	 * handleFindPasswordResult only reads it, so it must be set before that call.
	 */
	int resultStatus = 0;

	/**
	 * Server reply fields. Most values are cast to String; "status" and "msgid" are cast to
	 * Integer.
	 */
	HashMap resultMap = null;

	boolean firstRun = true;

	boolean exitEnabled = true;

	Integer[] defaultAvatarIds = AppUtils.defaultAvatars;

	/**
	 * Handler, splash runnable and retry runnable all get this activity, so their callbacks can
	 * reach its fields and methods.
	 */
	Handler handler = new SplashHandler(this);

	private Runnable splashRunnable = new BackgroundCycler(this);

	Runnable delayedRunnable = new RetryPoller(this);

	/**
	 * year, month and day come from a Calendar in initViews; month is zero-based, as
	 * Calendar.MONTH always is.
	 */
	int year;

	int month;

	int day;

	private String appVersion;

	/**
	 * 设置登录信息
	 * 
	 * @param strList
	 * @param userInfo
	 */
	private void saveUserInfo(HashMap strList, User userInfo) {
		// Copies the reply into the given User and persists it. Every numeric field goes through
		// Integer.parseInt, so a missing or non-numeric "id", "gender", "country", "province",
		// "city", "score" or "nextscore" throws NumberFormatException before anything is saved.
		AppUtils.logInfo("UserServiceTest", (String) strList.get("key"));
		UserInfoDao dao = new UserInfoDao(this);
		userInfo.setKey((String) strList.get("key"));
		userInfo.setId(Integer.parseInt((String) strList.get("id")));
		userInfo.setUserName((String) strList.get("username"));
		userInfo.setName((String) strList.get("name"));
		userInfo.setGender(Integer.parseInt((String) strList.get("gender")));
		userInfo.setBirthday((String) strList.get("birthday"));
		userInfo.setCountry(Integer.parseInt((String) strList.get("country")));
		userInfo.setProvince(Integer.parseInt((String) strList.get("province")));
		userInfo.setCity(Integer.parseInt((String) strList.get("city")));
		// "score" is stored through setStatus and "nextscore" through setFlag. The registration
		// path uses the same mapping, setting status 0 and flag 10 for a new user.
		userInfo.setStatus(Integer.parseInt((String) strList.get("score")));
		userInfo.setFlag(Integer.parseInt((String) strList.get("nextscore")));
		// Nothing is cleared here; callers choose whether to clear local tables before this save.
		dao.saveUser(userInfo);

	}

	/**
	 * 初始化界面，并加载广告图片
	 * 
	 */
	private void initViews() {
		// 创建登录注册界面
		// 注册界面按钮

		loginLayout = (ViewGroup) findViewById(R.id.loginLayout);
		regLayout = (ViewGroup) findViewById(R.id.regLayout);
		imageLayout = (ViewGroup) findViewById(R.id.imageLayout);
		forgetLayout = (ViewGroup) findViewById(R.id.forgetLayout);

		loginNavExitButton = (Button) findViewById(R.id.loginNavExitButton);
		forgetNavExitButton = (Button) findViewById(R.id.forgetNavExitButton);

		loginRegText = (TextView) findViewById(R.id.loginRegText);
		loginButton = (Button) findViewById(R.id.loginButton);
		regButton = (Button) findViewById(R.id.regButton);

		loginForgetText = (TextView) findViewById(R.id.loginForgetText);
		regForgetText = (TextView) findViewById(R.id.regForgetText);

		regForgetText.setOnClickListener(this);
		forgetButton = (Button) findViewById(R.id.forgetButton);

		loginNavExitButton.setOnClickListener(this);
		forgetNavExitButton.setOnClickListener(this);
		loginRegText.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		loginForgetText.setOnClickListener(this);
		forgetButton.setOnClickListener(this);

		regButton.setOnClickListener(this);
		regForgetText.setOnClickListener(this);

		// 文本框
		regUserBirthButton = (TextView) findViewById(R.id.regUserBirthButton);
		regUserBirthButton.setOnClickListener(this);
		loginAccountEditText = (EditText) findViewById(R.id.loginAccountEditText);
		loginPwdEditText = (EditText) findViewById(R.id.loginPwdEditText);
		regAccountEditText = (EditText) findViewById(R.id.regAccountEditText);
		regPwdEditText = (EditText) findViewById(R.id.regPwdEditText);
		regNameEditText = (EditText) findViewById(R.id.regNameEditText);
		forgetEditText = (EditText) findViewById(R.id.forgetEditText);

		regRadBoy = (RadioButton) findViewById(R.id.regRadBoy);

		logoImage = (ImageView) findViewById(R.id.logoImage);
		verImage = (ImageView) findViewById(R.id.verImage);

		// The logo is decoded from the raw resource stream each time the views are set up.
		Bitmap tempBit = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.alnenex));

		logoImage.setImageBitmap(tempBit);

		// Today's date is read in the China locale when the views are created.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// The splash timer starts only after every view is found and wired, so splashRunnable can
		// use them.
		handler.postDelayed(splashRunnable, splashDelay);
		// Any value other than 0 or 1 writes both default avatars, boy.png and girl.png, into the
		// default folder.
		saveAvatarImages(-1);
		regAccountEditText.setOnFocusChangeListener(new EmailFocusListener(this));
	}

	/**
	 * 设置固定竖屏
	 * 
	 */
	final void setPortrait() {
		// Called whenever a form panel replaces the splash image, locking the screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Wraps the tag in Message.what and queues it on the shared handler.
	 */
	public void sendMessage(int tag) {

		Message currentMessage;

		currentMessage = new Message();
		currentMessage.what = tag;
		handler.sendMessage(currentMessage);
	}

	final Bitmap createVersionBitmap() {
		// A fixed 60x30 ARGB canvas. The text is drawn at size 20 on baseline y=20, so any part of
		// "v" plus appVersion past 60 pixels is cut off.
		Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// Alpha 200 of 255 gives a slightly see-through white label.
		paint.setAlpha(200);
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		canvas.drawText("v" + appVersion, 0, 20, paint);

		return bitmap;
	}

	/**
	 * 登录函数
	 * 
	 */
	public void attemptLogin() {

		// A fresh service and User are created on every attempt, replacing any earlier ones.
		serverHelper = new UserService(this);
		userInfo = new User();
		// Store values at the time of the login attempt.
		String mAccount = loginAccountEditText.getText().toString();
		String mPassword = loginPwdEditText.getText().toString();

		// An empty account or password shows the R.string.login toast and starts nothing.
		if (TextUtils.isEmpty(mAccount) || TextUtils.isEmpty(mPassword)) {
			showToast(getString(R.string.login));
		} else {
			if (AppUtils.isValidEmail(loginAccountEditText.getText().toString())) {

				// The progress dialog opens before the task thread starts; the result handlers
				// close it on failure.
				showProgress(getString(R.string.later), getString(R.string.logining));
				RegisterTask registerTask = new RegisterTask(this);
				registerTask.start();
			} else {
				showToast(getString(R.string.email_error));
			}
		}
	}

	/**
	 * 登录界面切换
	 * 
	 * @param switchForewardOut
	 * @param switchForewardIn
	 */
	public void switchLayoutsForward(ViewGroup switchForewardOut, ViewGroup switchForewardIn) {

		// The outgoing panel gets a left fade-out and the incoming one a right fade-in;
		// switchLayoutsBackward uses the mirror animations.
		switchForewardOut.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_left_out));
		switchForewardIn.setVisibility(View.VISIBLE);
		switchForewardIn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_right_in));
		switchForewardOut.setVisibility(View.GONE);
	}

	/**
	 * 显示对话框提示信息
	 * 
	 * @param message
	 */
	public void showAlert(String message) {

		// The dialog can be cancelled by back or by an outside touch, and its OK button uses
		// ExitKillListener.
		dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.uc_login_tip)).setMessage(message)
				.setCancelable(true).setPositiveButton(getString(R.string.sure), new ExitKillListener(this)).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 计算用户账户存在
	 * 
	 * @param url
	 * @param tag
	 */
	public void requestAccountStatus(String url, int tag) {
		// start() returns at once, so the ACCOUNT_EXISTS message is queued without waiting for the
		// avatar thread to finish.
		AppUtils.logInfo("db", url);
		new AvatarLoadThread(this, url, tag).start();
		sendMessage(ACCOUNT_EXISTS);
	}

	/**
	 * 进度条显示
	 * 
	 * @param title
	 * @param message
	 */
	public void showProgress(String title, String message) {
		// Indeterminate spinner, since request progress is unknown.
		progressDialog = ProgressDialog.show(this, title, message, true);
	}

	/**
	 * 显示确认提示信息
	 * 
	 * @param title
	 * @param message
	 * @param positive
	 * @param negative
	 */
	public void showConfirm(String title, String message, String positive, String negative) {
		// The positive button uses DialogOkListener and the negative one uses LoginShowListener.
		dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(true)
				.setPositiveButton(positive, new DialogOkListener(this))
				.setNegativeButton(negative, new LoginShowListener(this)).create();
		dialog.show();
		// Outside touches do not close this dialog; back key presses go to BackKeyListener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new BackKeyListener(this));

	}

	/**
	 * 同步游戏好友
	 */

	public void syncFriends(HashMap dataList) {
		try {
			// "friendList" is a JSON string holding a "status" and a "data" array of friend
			// objects; with no such key nothing is synced.
			if (dataList.get("friendList") != null) {
				JSONObject jsonObject = new JSONObject((String) dataList.get("friendList"));
				// Overwrites the shared resultStatus with the friend list's own status.
				resultStatus = (Integer) jsonObject.get("status");
				JSONArray resultArray = (JSONArray) jsonObject.get("data");

				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject data = (JSONObject) resultArray.getJSONObject(i);
					FriendInfo friend = new FriendInfo(data.getString("user_username"), data.getString("user_name"),
							data.getInt("user_id"), data.getInt("user_gender"), -1, data.getString("user_avatar"),
							data.getInt("user_country"), data.getInt("user_province"), data.getInt("user_city"),
							data.getString("user_birthday"), data.getString("user_applist"));
					// When AppUtils.containsSlash accepts the avatar value, it is prefixed with
					// R.string.url_avatar; otherwise it is stored as given.
					if (AppUtils.containsSlash(data.getString("user_avatar"))) {
						friend.setAvatar(getString(R.string.url_avatar) + data.getString("user_avatar"));
					} else {
						friend.setAvatar(data.getString("user_avatar"));
					}
					friend.setLevel(data.getInt("user_level"));
					try {

						// A positive numeric birthday such as "19900520" becomes "1990-05-20".
						// Zero, a negative value, a non-numeric value or a too-short string all
						// end in the "1980-01-01" fallback, because the failing getInt or
						// substring throws into the catch.
						if (data.getInt("user_birthday") > 0) {
							String temp = data.getString("user_birthday");// 19900101
							String birthRes = temp.substring(0, 4) + "-" + temp.substring(4, 6) + "-"
									+ temp.substring(6);
							friend.setBirthday(birthRes);
						} else {
							friend.setBirthday("1980-01-01");
						}

					} catch (Exception e) {
						friend.setBirthday("1980-01-01");
					}

					// A new FriendDao is opened for each friend saved.
					FriendDao dao = new FriendDao(this);
					dao.saveFriend(friend);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册函数
	 * 
	 */
	public void attemptRegister() {

		userInfo = new User();
		UserInfoDao dao = new UserInfoDao(this);
		// When a user is already stored locally, all local tables are cleared and loginState goes
		// back to 1 before registering.
		if (dao.isLoggedIn()) {
			clearLocalSessions();
			loginState = 1;
		}

		// gender is kept in a field, and handleRegisterResult later uses it to pick the avatar to
		// save.
		if (regRadBoy.isChecked())
			gender = 1;
		else
			gender = 0;

		userInfo.setGender(gender);
		String nameg = null, uAccount, uPassword;

		uAccount = regAccountEditText.getText().toString();

		uPassword = regPwdEditText.getText().toString();

		nameg = regNameEditText.getText().toString();

		// Emptiness is checked on the untrimmed text, while the values stored below are trimmed.
		if (TextUtils.isEmpty(uAccount) || TextUtils.isEmpty(uPassword) || TextUtils.isEmpty(nameg)) {
			showToast(getString(R.string.all_null));
		} else {

			if (AppUtils.isValidEmail(regAccountEditText.getText().toString().trim())) {
				userInfo.setUserName(regAccountEditText.getText().toString().trim());
				userInfo.setPwd(regPwdEditText.getText().toString().trim());
				userInfo.setName(regNameEditText.getText().toString().trim());
				String rawBirth = regUserBirthButton.getText().toString().trim();
				// Assumes the label reads yyyy-MM-dd: "1990-05-20" becomes "19900520". Text
				// shorter than eight characters throws StringIndexOutOfBoundsException.
				String nB = rawBirth.substring(0, 4) + rawBirth.substring(5, 7) + rawBirth.substring(8);
				userInfo.setBirthday(nB);
				serverHelper = new UserService(this);
				showProgress(getString(R.string.later), getString(R.string.register));
				SignInTask signTask = new SignInTask(this);
				signTask.start();
			} else {
				showToast(getString(R.string.username_email));
			}
		}

	}

	/**
	 * Ensures the avatar folders exist, then rounds both bundled avatars on every call. 1 saves
	 * the boy image and 0 the girl image as 50.png; any other value writes both defaults.
	 */
	public void saveAvatarImages(int i) {
		AppUtils.ensureAvatarDirs(this);
		Bitmap boyImage = AppUtils
				.toRoundedBitmap(BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.uc_avatar_boy)));
		Bitmap girlImage = AppUtils.toRoundedBitmap(BitmapFactory.decodeStream(getResources().openRawResource(
				R.drawable.uc_avatar_girl)));

		try {
			if (i == 1) {
				AppUtils.saveBitmapTo("50.png", boyImage, this, "/uc/avatar/");

			} else if (i == 0) {
				AppUtils.saveBitmapTo("50.png", girlImage, this, "/uc/avatar/");

			} else {
				AppUtils.saveBitmapTo("boy.png", boyImage, this, "/uc/avatar/default/");
				AppUtils.saveBitmapTo("girl.png", girlImage, this, "/uc/avatar/default/");
			}
			AppUtils.logInfo("124", "image save success");
		} catch (Exception e) {
			AppUtils.logInfo("124", "error" + e.getMessage());
		}
	}

	/**
	 * 界面快速切换后移
	 * 
	 * @param switchBackwardOut
	 *            后移退出界面
	 * @param switchBackwardIn
	 *            后移进入界面
	 */
	public void switchLayoutsBackward(ViewGroup switchBackwardOut, ViewGroup switchBackwardIn) {

		// Mirror of switchLayoutsForward: the incoming panel fades in from the left and the
		// outgoing one fades out to the right.
		switchBackwardIn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_left_in));
		switchBackwardIn.setVisibility(View.VISIBLE);
		switchBackwardOut.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_right_out));
		switchBackwardOut.setVisibility(View.GONE);
	}

	/**
	 * 显示login提示信息
	 * 
	 * @param message
	 */
	public void showTip(String message) {
		// 创建dialog
		dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.uc_login_tip)).setMessage(message)
				.setCancelable(true).setPositiveButton(getString(R.string.sure), new LogoutClickListener(this)).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 退出确认框
	 * 
	 * @param title
	 * @param message
	 * @param positive
	 * @param negative
	 */
	public void showExitConfirm(String title, String message, String positive, String negative) {

		// Not cancelable, so back cannot close it. The user must pick ExitClickListener or
		// RetryClickListener.
		Dialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(positive, new ExitClickListener(this))
				.setNegativeButton(negative, new RetryClickListener(this)).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	public void saveWeiboSettings(HashMap resultMap) {
		// Flags are written to the "weibo" preferences file.
		SharedPreferences settings = getSharedPreferences("weibo", Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = settings.edit();
		// The SDK level is parsed from the Build.VERSION.SDK string.
		int currentapiVersion = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();

		// ECLAIR is API level 5. Below it, the sina flags are forced to "0"; the qq flags are
		// always copied from the reply.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ECLAIR) {
			editor.putString("sina_ison", (String) resultMap.get("sina_ison"));
			editor.putString("sina_isshow", (String) resultMap.get("sina_isshow"));
		} else {
			editor.putString("sina_ison", "0");
			editor.putString("sina_isshow", "0");
		}

		editor.putString("qq_ison", (String) resultMap.get("qq_ison"));
		editor.putString("qq_isshow", (String) resultMap.get("qq_isshow"));
		// commit writes the values synchronously before returning.
		editor.commit();
	}

	/**
	 * 检查是否为自动登录
	 * 
	 */
	public void checkAutoLogin() {
		// When a user row exists, AutoLoginTask runs. Otherwise the login panel replaces the
		// splash image.
		userStore = new UserInfoDao(this);
		serverHelper = new UserService(this);
		userInfo = userStore.getUser();

		if (userInfo != null) {
			AutoLoginTask autoLoginTask = new AutoLoginTask(this);
			autoLoginTask.start();
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
			setPortrait();
		}
	}

	/**
	 * Toast
	 * 
	 * @param Str_Message
	 */
	public void showToast(String Str_Message) {
		Toast toast = Toast.makeText(this, Str_Message, 2000);
		toast.show();
	}

	/**
	 * 找回密码函数
	 * 
	 */
	public void attemptFindPassword() {
		serverHelper = new UserService(this);
		userInfo = new User();
		// An empty field shows R.string.find_account; a non-email value shows
		// R.string.email_error.
		if (TextUtils.isEmpty(forgetEditText.getText().toString())) {
			showToast(getString(R.string.find_account));
		} else {

			if (AppUtils.isValidEmail(forgetEditText.getText().toString().trim())) {
				showProgress(getString(R.string.later), getString(R.string.request));
				ResetPasswordTask rpasswordTask = new ResetPasswordTask(this);
				rpasswordTask.start();
			} else {
				showToast(getString(R.string.email_error));
			}
		}
	}

	public void syncWeiboTokens(String weiboTokens) {

		JSONArray jsonObjects;
		try {
			// Each array entry is an object with "token", "tokensecret" and "weibo". It is saved
			// under its "weibo" value with the flag "1".
			jsonObjects = new JSONArray(weiboTokens);
			if (jsonObjects != null) {
				for (int j = 0; j < jsonObjects.length(); j++) {
					JSONObject jsonObject = (JSONObject) jsonObjects.get(j);

					ShareAccount tempAccount = new ShareAccount();

					tempAccount.setToken(jsonObject.getString("token"));
					tempAccount.setTokenSecret(jsonObject.getString("tokensecret"));
					ShareManager shareManager = new ShareManager(this);
					shareManager.saveAccount(tempAccount, jsonObject.getString("weibo"), "1");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示注册返回结果
	 */
	public void handleRegisterResult() {

		// A null map means no reply was received, so a network toast is shown.
		if (null != resultMap) {
			resultStatus = (Integer) resultMap.get("status");
			AppUtils.logInfo("UserServiceTest", "status=" + resultStatus);
			if (resultStatus == 100) {
				// Stored weibo accounts are removed before the new server settings are written.
				clearWeiboSessions();
				saveWeiboSettings(resultMap);
				AppUtils.logInfo("UserServiceTest", (String) resultMap.get("key"));

				userInfo.setKey((String) resultMap.get("key"));
				int userId = Integer.parseInt((String) resultMap.get("id"));// userid
				userInfo.setId(userId);
				userInfo.setUserName((String) resultMap.get("username"));// username这里为邮箱
				userInfo.setName((String) resultMap.get("name"));// nickname
				userInfo.setLevel(1); // 用户等级
				userInfo.setStatus(0); // 用户分数
				userInfo.setFlag(10);// 升级所需分数
				// The stored birthday keeps the dashed label text, while the registration request
				// used the compact yyyyMMdd form.
				userInfo.setBirthday(regUserBirthButton.getText().toString().trim());
				UserInfoDao dao = new UserInfoDao(this);
				// 检测是否存在数据库
				if (dao.isLoggedIn()) {
					clearLocalSessions();
					userStore = new UserInfoDao(this);
					userStore.saveUser(userInfo);
					loginState = 3;
				} else {
					clearLocalSessions();
					userStore = new UserInfoDao(this);
					userStore.saveUser(userInfo);
					loginState = 3;
				}
				dismissProgress();
				showToast(getString(R.string.register_success));
				// Writes the chosen gender's image as 50.png before the game opens.
				saveAvatarImages(gender);
				startGameActivity(); // 启动游戏
				// resultMap is set to null only on success; failure replies stay in the field.
				resultMap = null;
			} else if (resultStatus == 102) {
				dismissProgress();
				showToast(getString(R.string.register_failure));
			} else if (resultStatus == 0) {
				dismissProgress();
				showToast(getString(R.string.check_network));
			} else if (resultStatus == 201) {
				dismissProgress();
				showAlert((String) resultMap.get("message"));
			} else if (resultStatus == 202) {
				dismissProgress();
				showAlert(getString(R.string.uc_app_low));
			} else {
				dismissProgress();
				showToast(getString(R.string.register_failure_));
			}
		} else {
			dismissProgress();
			showToast(getString(R.string.check_network));
		}
		resultStatus = 0;
	}

	/**
	 * 显示登录返回结果,三种情况，无用户，有用户且为第一次登录，有用户且不为第一次登录
	 */
	public void handleLoginResult() {
		// This log line runs before resultStatus is read from the map, so it shows the earlier
		// value.
		AppUtils.logInfo("UserServiceTest", "2status=" + resultStatus);
		if (null != resultMap) {
			System.out.println("the map is " + resultMap);
			resultStatus = (Integer) resultMap.get("status");
			AppUtils.logInfo("UserServiceTest", "status=" + resultStatus);
			if (resultStatus == 100) {
				clearWeiboSessions();
				saveWeiboSettings(resultMap);
				// The server's weibo tokens are saved only after clearWeiboSessions has emptied
				// the store.
				syncWeiboTokens((String) resultMap.get("userweibo"));

				int isUser = 0;
				UserInfoDao dao = new UserInfoDao(this);
				User checkUserInfo = dao.getUser();
				String nameC = null;
				// Values of "isuser" other than 0 or 1 match no case, so neither the user nor the
				// friends are saved.
				isUser = Integer.parseInt((String) resultMap.get("isuser"));
				String nameL = (String) resultMap.get("username");

				// Level, applist and avatar are set on userInfo first, so saveUserInfo, which
				// fills the same object, persists them together with the other fields.
				userInfo.setLevel(Integer.parseInt((String) resultMap.get("level")));// userlevel
				userInfo.setSignature((String) resultMap.get("applist")); // userapplist
				userInfo.setImg((String) resultMap.get("avatar"));
				// 配置真正的登录状态及信息
				switch (isUser) {
				// Case 0 sets loginState 1 and clears the local tables only when a user is already
				// stored.
				case 0:

					if (checkUserInfo != null) {
						loginState = 1;
						clearLocalSessions();
						saveUserInfo(resultMap, userInfo);
						syncFriends(resultMap);
					} else {
						loginState = 1;
						saveUserInfo(resultMap, userInfo);
						syncFriends(resultMap);
					}
					break;
				case 1:
					// For the same account, loginState is 0 if gameinfo rows exist and 2 if not,
					// and only the user table is cleared. A different stored account clears
					// everything and gets loginState 1; no stored user gives loginState 2.
					if (checkUserInfo != null) {
						nameC = checkUserInfo.getUserName();
						if (nameC.equals(nameL)) {
							GameInfoDao dao1 = new GameInfoDao(this);
							if (dao1.selectWhere("gameinfo", null, null) != null) {
								loginState = 0;
							} else {
								loginState = 2; // 账户无游戏数据
							}
							dao.clear();
							// 覆盖之前的账号本地信息
							saveUserInfo(resultMap, userInfo);
							syncFriends(resultMap);
						} else {
							// 更换用户
							loginState = 1;
							clearLocalSessions();
							saveUserInfo(resultMap, userInfo);
							syncFriends(resultMap);
						}
					} else {
						loginState = 2;
						// 清除之前的所有数据库
						clearLocalSessions();
						saveUserInfo(resultMap, userInfo);
						syncFriends(resultMap);
					}
					break;

				}
				// On success the progress dialog stays open while the avatar loads; message 6 then
				// enters the game, while other paths call dismissProgress.
				showProgress(getString(R.string.later), getString(R.string.logining));
				// The gender passed here was just loaded into userInfo by saveUserInfo from the
				// reply.
				requestAccountStatus((String) resultMap.get("avatar"), userInfo.getGender());
			} else if (resultStatus == 0) {
				dismissProgress();
				showToast(getString(R.string.check_network)); // 网络连接错误
			}

			else if (resultStatus == 201) {
				dismissProgress();
				showAlert((String) resultMap.get("message"));
			} else if (resultStatus == 202) {
				dismissProgress();
				showAlert(getString(R.string.uc_app_low));
			} else {
				dismissProgress();
				showToast(getString(R.string.login_error));
			}
		} else {
			dismissProgress();
			showToast(getString(R.string.check_network));
		}

		resultStatus = 0;
	}

	public void handleThirdPartyLoginResult() {
		// With a null map nothing happens: no dialog opens and no panel is shown.
		if (null != resultMap) {

			resultStatus = (Integer) resultMap.get("status");
			if (resultStatus == 100) {
				AppUtils.logInfo("GameActivity", "true2");
				UserInfoDao dao = new UserInfoDao(SplashActivity.this);
				// The stored user is updated straight from the reply map.
				dao.updateUser(resultMap);
				saveWeiboSettings(resultMap);
				Log.e("GameView", new UserInfoDao(this).getUser() + "");

				// 判断我的游戏数据库
				GameInfoDao gameInfoDao = new GameInfoDao(this);
				// loginState becomes 0 when gameinfo rows exist and 2 when they do not.
				if (gameInfoDao.selectWhere("gameinfo", null, null) != null) {
					loginState = 0;
				} else {
					loginState = 2;
				}
				gameInfoDao.close();

				// An empty message enters the game at once.
				if (((String) resultMap.get("message")).equals("")) {
					startGameActivity(); // 无需消息情况
				} else {
					// If the message id matches the stored one, the message was already seen, so
					// the game opens. Otherwise the id is saved and the tip is shown, and any
					// exception there still opens the game.
					if (new UserInfoDao(this).getMsgId() == (Integer) resultMap.get("msgid")) {
						startGameActivity(); // 存在消息，但是再次同步时，消息id和现存一致不用显示，直接进入游戏
					} else {
						try {
							new UserInfoDao(this).saveMsgId((Integer) resultMap.get("msgid"));
							showTip((String) resultMap.get("message"));
						} catch (Exception e) {
							startGameActivity();
						}

					}
				}
			} else if (resultStatus == 0) {
				// Statuses 0, 104 and 105 offer a retry-or-manual-login choice; 104 and 105 share
				// the same text.
				showConfirm(getString(R.string.uc_login_fail), getString(R.string.check_network),
						getString(R.string.uc_login_again), getString(R.string.uc_login_hand)); // 网络连接错误
			}

			else if (resultStatus == 105) {
				showConfirm(getString(R.string.uc_login_fail), getString(R.string.uc_login_other),
						getString(R.string.uc_login_again), getString(R.string.uc_login_hand));
			} else if (resultStatus == 104) {
				showConfirm(getString(R.string.uc_login_fail), getString(R.string.uc_login_other),
						getString(R.string.uc_login_again), getString(R.string.uc_login_hand));
			} else if (resultStatus == 201) {
				showAlert((String) resultMap.get("message"));
			} else if (resultStatus == 202) {
				showAlert(getString(R.string.uc_app_low));
			} else {
				// Any unlisted status drops to the registration panel in portrait.
				regLayout.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
				setPortrait();
			}
		}

	}

	/**
	 * 显示返回结果
	 */
	public void handleFindPasswordResult() {
		// 100 shows success, and 0 or any unlisted code shows a network toast. 110 shows
		// R.string.put_registe_email. Only the unlisted case also switches to the registration
		// panel.
		if (resultStatus == 100) {
			dismissProgress();
			AppUtils.logInfo("GameActivity", "true2");
			showToast(getString(R.string.found_account));
		} else if (resultStatus == 0) {
			dismissProgress();
			showToast(getString(R.string.check_network));
		} else if (resultStatus == 110) {
			dismissProgress();
			showToast(getString(R.string.put_registe_email));
		} else {
			dismissProgress();
			showToast(getString(R.string.check_network));
			regLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
			setPortrait();
		}
	}

	/**
	 * 转入新的Activity
	 */
	public void startGameActivity() {

		Intent intent = new Intent(SplashActivity.this, GameActivity.class);
		Bundle bundle = new Bundle();
		// username, name and loginState go to GameActivity as "username", "name" and "checkLogin".
		bundle.putString("username", userInfo.getUserName());
		bundle.putString("name", userInfo.getName());
		bundle.putInt("checkLogin", loginState); // 传达真正的登录状态
		intent.putExtras(bundle);
		// CLEAR_TOP removes any activities above an existing GameActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
		// Finishing here keeps back from returning to the splash screen.
		finish();
	}

	/**
	 * 取消对话框
	 */
	public void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * 取消进度条对话框
	 */
	public void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * 清理本地数据库数据
	 */
	public void clearLocalSessions() {
		// Clears friends, feeds, the user row and friend requests; for messages it calls
		// MessageDao.createTables.
		FriendDao frienddao = new FriendDao(this);
		frienddao.clearFriends();

		FeedDao feedDao = new FeedDao(SplashActivity.this);
		feedDao.clear();

		UserInfoDao uDao = new UserInfoDao(SplashActivity.this);
		uDao.clear();

		MessageDao mDao = new MessageDao(SplashActivity.this);
		mDao.createTables();

		FriendRequestDao rDao = new FriendRequestDao(this);
		rDao.clear();
	}

	public void clearWeiboSessions() {
		ShareManager shareManager = new ShareManager(this);
		shareManager.clearAll();
	}

	/**
	 * 快速登录返回结果显示
	 */
	public void handleQuickLoginResult() {
		// The progress dialog is closed before resultMap is read.
		dismissProgress();

		// An empty message or the literal text "null" counts as no message, so the game opens with
		// a success toast.
		if (((String) resultMap.get("message")).equals("") || ((String) resultMap.get("message")).equals("null")) {
			showToast(getString(R.string.login_success));
			startGameActivity(); // 无需消息情况
		} else {
			// A msgid equal to the stored one, or a msgid of 0, also opens the game. Otherwise the
			// id is saved and the tip is shown, and any exception falls back to opening the game.
			if (new UserInfoDao(this).getMsgId() == (Integer) resultMap.get("msgid")
					|| (Integer) resultMap.get("msgid") == 0) {
				showToast(getString(R.string.login_success));
				startGameActivity(); // 存在消息，但是再次同步时，消息id和现存一致不用显示，直接进入游戏或没有消息传递
			} else {
				try {
					new UserInfoDao(this).saveMsgId((Integer) resultMap.get("msgid"));
					showTip((String) resultMap.get("message"));
				} catch (Exception e) {
					startGameActivity();
				}

			}
		}

	}

	public void showBirthPicker() {
		// The picker starts at 1 January 1980; month 0 is January.
		DatePickerDialog dialog = new DatePickerDialog(SplashActivity.this, new BirthdayPickListener(this), 1980, 0, 1);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Goes back from the login panel to the registration panel.
		case R.id.loginNavExitButton:
			switchLayoutsBackward(loginLayout, regLayout);
			break;
		case R.id.loginButton:
			// The keyboard is toggled only when a login field has focus, so it closes before the
			// progress dialog appears.
			loginButton.setFocusable(true);
			// 收起软键盘
			if ((loginPwdEditText.isFocused() || loginAccountEditText.isFocused())
					&& inputMethodManager.isActive()) {
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			attemptLogin();
			break;
		case R.id.loginForgetText:
			switchLayoutsForward(loginLayout, forgetLayout);
			break;
		case R.id.regButton:
			attemptRegister();
			break;
		case R.id.regUserBirthButton:
			showBirthPicker();
			break;
		// Hides the registration panel and shows the login panel.
		case R.id.loginRegText:
			AppUtils.logInfo("Friend", "press me");
			switchLayoutsForward(regLayout, loginLayout);
			break;
		// Goes forward from the registration panel to the recovery panel.
		case R.id.regForgetText:
			switchLayoutsForward(regLayout, forgetLayout);
			break;
		case R.id.forgetNavExitButton:
			switchLayoutsBackward(forgetLayout, loginLayout);
			break;
		// 找回密码
		case R.id.forgetButton:
			// Same keyboard handling as the login button, applied to the recovery field.
			if (forgetEditText.isFocused() && inputMethodManager.isActive()) {
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}

			attemptFindPassword();
			break;
		}
	}

	// Activity life cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置区分界面
		setContentView(R.layout.splash);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Each form field is made screen width minus 80 pixels; on a 480-pixel-wide screen that is
		// 400.
		int TextViewWidth = metric.widthPixels;
		((EditText) this.findViewById(R.id.loginAccountEditText)).setWidth(TextViewWidth - 80);
		((EditText) this.findViewById(R.id.loginPwdEditText)).setWidth(TextViewWidth - 80);
		((EditText) this.findViewById(R.id.regAccountEditText)).setWidth(TextViewWidth - 80);
		((EditText) this.findViewById(R.id.regNameEditText)).setWidth(TextViewWidth - 80);
		((TextView) this.findViewById(R.id.regUserBirthButton)).setWidth(TextViewWidth - 80);
		((EditText) this.findViewById(R.id.regPwdEditText)).setWidth(TextViewWidth - 80);
		// The version name and input service are read before initViews, because
		// createVersionBitmap and onClick depend on them.
		appVersion = AppUtils.getVersionName(this);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// initViews runs last because it starts the splash timer once setup is complete.
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) opens the exit dialog and is consumed;
		// repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			showExitConfirm(getString(R.string.uc_login_tip), getString(R.string.uc_login_exit),
					getString(R.string.yes), getString(R.string.no));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
