package com.alnenex.FishGame;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alnenex.FishGame.dao.ChatDao;
import com.alnenex.FishGame.dao.FishDao;
import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.dao.LoveDao;
import com.alnenex.FishGame.dao.MessageDao;
import com.alnenex.FishGame.dao.ShopDao;
import com.alnenex.FishGame.dao.WareDao;
import com.alnenex.FishGame.fish.AdornmentSprite;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.love.LoveView;
import com.alnenex.FishGame.love.LoveView2;
import com.alnenex.FishGame.love.ReceivePanel;
import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.FishGame.net.NetService;
import com.alnenex.FishGame.net.ShopUpdater;
import com.alnenex.uc.dao.UserInfoDao;
import com.alnenex.uc.share.SharePlatform;
import com.alnenex.uc.share.qq.QqSharePlatform;
import com.alnenex.uc.share.sina.SinaSharePlatform;
import com.alnenex.util.User;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏主视图：主鱼缸、商店、背包、小游戏等都在这里绘制。
 * 
 * 画面按 480x320 设计；GameLoopThread 每次 tick 调用 refreshFrame，把 drawFrame 画到 surface 上。
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class GameView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	/** The GameActivity, as Context. */
	public static Context context;
	public static Context appContext;
	public static Resources resources;
	/** The design screen; several classes copy these in their static initialisers. */
	public static int screenWidth = 480;
	public static int screenHeight = 320;
	public static Rect screenRect = new Rect(0, 0, screenWidth, screenHeight);

	/** The session: the login key and the user id (the server finds the caller by the key). */
	public static String userId;
	public static String userKey;
	public static String appKey;
	public static String appSecret;
	public static String clientVersion = ApiRequests.config[2];
	/** One '1' per achievement earned (gameinfo.effort). */
	public static String effortFlags = "000000000000000";

	/** Built-in fish, [type-1][stage]: sprite, frame columns, growth that ends the stage, action sprite, action frames. */
	public static int[][][] fishData = new int[23][][];
	/** Built-in fish, [type-1]: luck bonus, love factor, experience of a grown fish, jewel speed. */
	public static int[][] rewardTable = new int[23][];
	/** Downloaded fish (none yet): same layouts, indexed type - 24. */
	public static int[][] extraRewardTable;
	public static String[][][] customFishData;
	/** [level-1]: total experience that ends the level, tank capacity. */
	public static int[][] levelTable = new int[60][];
	public static HashMap bitmapCache = new HashMap();
	static SoundPlayer sounds;

	static {
		for (int t = 0; t < fishData.length; t++) {
			fishData[t] = new int[][] { { R.drawable.fish_stage0, 4, 10, R.drawable.fish_stage0, 4 },
					{ R.drawable.fish_stage1, 4, 30, R.drawable.fish_stage1, 4 },
					{ R.drawable.fish_stage2, 4, 60, R.drawable.fish_stage2, 4 },
					{ R.drawable.fish_stage3, 4, 100, R.drawable.fish_stage3, 4 } };
			rewardTable[t] = new int[] { 1, 1, 20, 5 };
		}
		for (int l = 1; l <= levelTable.length; l++) {
			levelTable[l - 1] = new int[] { 5 * l * (l + 1), 5 + l / 5 };
		}
	}

	final GameLoopThread loopThread;
	public final Handler handler;
	long lastTickTime;
	/** The mode: -2 loading, -1 load failed, 1 home, 8 bubble game, 9 catch game, 21 message shown, 22 network error; the shop's below. */
	public int gameState = -2;
	boolean paused;
	boolean coinGained;
	int tickCounter;
	String errorMessage;
	int loadStep;
	boolean hasSession;
	boolean surfaceReady;

	/** The player (the gameinfo row). */
	String userName;
	String userLevel = "1";
	int userExp;
	int levelBaseExp;
	int pendingExp;
	String levelMessage;
	int jewelCount;
	int goldCount;
	int extraCapacity;
	String currentBackground;
	public boolean musicOn = true;
	ChestSprite treasureBox;

	/** The tank. */
	ArrayList fishList;
	public ArrayList fishSprites = new ArrayList();
	boolean fishesReady;
	int fishMode = 1;
	Fish selectedFish;
	Object pendingItem;
	ArrayList adornments = new ArrayList();
	ArrayList<FloatingSprite> droppedJewels = new ArrayList<FloatingSprite>();
	/** Floating texts: x, y, value, ticks left, r, g, b, text size, string id. */
	public ArrayList<int[]> effectQueue = new ArrayList<int[]>();
	BubbleEffect bubbles;
	/** Fish talk: the bubble (10 s, follows the fish) and the fish that says a line of the chat table. */
	SpeechBubble chatBubble;
	Fish talkingFish;
	HashMap fishParams = new HashMap();
	EditText fishNameEdit;
	TaskController taskController;
	int errorCode;
	int lastRequestType;

	/** HUD, main bar, dialogs, music. */
	Bitmap background;
	Bitmap jewelBitmap;
	Bitmap barBackground;
	ProgressBar2 expBar;
	SpriteList mainBar = new SpriteList();
	public DialogBox messageDialog;
	public DialogBox confirmDialog;
	public TimedTextOverlay loadingIndicator;
	public MusicPlayer mainMusic;
	private final Paint hudPaint = new Paint();

	/** What the love scene does for the handler's messages 10 to 12. */
	public interface TaskController {
		void complete();

		void submitValue(int value, int type);

		void submitCode(String code);

		/** Whether the love scene is shown; ShareCallback goes home after a share if so. */
		boolean isVisible();
	}

	public GameView(Context ctx) {
		super(ctx);
		// The statics are set first: several classes copy them in their static initialisers.
		context = ctx;
		appContext = ctx;
		resources = ctx.getResources();
		handler = new Handler(Looper.getMainLooper(), new GameMessageHandler(this));
		fishNameEdit = new EditText(ctx);
		loadingIndicator = new TimedTextOverlay(BitmapFactory.decodeResource(resources, R.drawable.msg_bg));
		messageDialog = new DialogBox(loadBitmap(R.drawable.msg_bg), loadBitmap(R.drawable.btn_ok),
				resources.getString(R.string.ok));
		messageDialog.addListener(new ResumeCallback(this));
		confirmDialog = new DialogBox(loadBitmap(R.drawable.msg_bg), loadBitmap(R.drawable.btn_ok),
				loadBitmap(R.drawable.btn_cancel), 0, resources.getString(R.string.ok),
				resources.getString(R.string.cancel));
		confirmDialog.addListener(new ActionHandler(this));
		shareDialog = new DialogBox(loadBitmap(R.drawable.msg_bg), loadBitmap(R.drawable.btn_ok),
				loadBitmap(R.drawable.btn_cancel), 0, resources.getString(R.string.weibo_share),
				resources.getString(R.string.cancel));
		shareDialog.addListener(new ShareCallback(this));
		hudPaint.setAntiAlias(true);
		getHolder().addCallback(this);
		setFocusable(true);
		loopThread = new GameLoopThread(this);
		loopThread.start();
		new ViewLoopThread(this).start();
		handler.post(ticker);
	}

	/** Asks the loop for a tick about 20 times a second. */
	private final Runnable ticker = new Runnable() {
		public void run() {
			loopThread.requestUpdate();
			handler.postDelayed(this, 50);
		}
	};

	public static GameActivity getActivity() {
		return (GameActivity) context;
	}

	// ---------------------------------------------------------------- loading

	void loadInBackground() {
		new GameLoadThread2(this).run();
	}

	/** Reads the session and the gameinfo row, then the pictures, sounds and decorations. */
	void loadResources() {
		gameState = -2;
		errorMessage = null;
		loadStep = 1;
		User user = new UserInfoDao(context).getUser();
		userId = user == null ? null : String.valueOf(user.getId());
		userKey = user == null ? null : user.getKey();
		appKey = userKey;
		appSecret = userId;
		hasSession = userKey != null;

		loadStep = 2;
		GameInfoDao dao = new GameInfoDao(context);
		HashMap[] rows = dao.selectWhere("gameinfo", null, null);
		if (rows == null || rows.length == 0) {
			// No game data on this phone (checkLogin 2 or 3): the player's values on the server (*/initUser),
			// without a server the plainest row.
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			String[] first = { getActivity().name, "1", "0", "1", "401", now, "0", "1500", "0", "0", now, "0", "0", "1",
					"1", "0", "0", "000000000000000" };
			NetService net = new NetService();
			JSONObject reply = hasSession ? net.send(net.buildRequest("User", "initUser", null)) : null;
			if (reply != null && reply.optInt("status") == 100) {
				JSONObject info = reply.optJSONObject("userinfo");
				String[] keys = { "user_level", "user_exp", "user_bg", "user_boxnum", "user_boxmax", "user_cash", "user_mcash" };
				int[] columns = { 1, 2, 4, 6, 7, 8, 9 };
				for (int k = 0; k < keys.length; k++) {
					first[columns[k]] = info.optString(keys[k], first[columns[k]]);
				}
			}
			dao.insert("gameinfo", first);
			rows = dao.selectWhere("gameinfo", null, null);
		}
		HashMap row = rows[0];
		dao.close();
		userName = (String) row.get("name");
		userLevel = (String) row.get("level");
		userExp = Integer.parseInt((String) row.get("exp"));
		currentBackground = (String) row.get("bg");
		jewelCount = Integer.parseInt((String) row.get("jewel"));
		goldCount = Integer.parseInt((String) row.get("gold"));
		musicOn = "1".equals(row.get("music_on"));
		extraCapacity = Integer.parseInt((String) row.get("expansion"));
		effortFlags = (String) row.get("effort");

		loadStep = 3;
		background = backgroundBitmap(currentBackground);
		jewelBitmap = loadBitmap(R.drawable.jewel_hide);
		treasureBox = new ChestSprite(context);
		treasureBox.maxProgress = Integer.parseInt((String) row.get("boxmax"));
		treasureBox.progress = Integer.parseInt((String) row.get("boxnum"));
		treasureBox.updateSprite();
		treasureBox.updateFrameIndex();
		HashMap bar = new HashMap();
		bar.put(1, loadBitmap(R.drawable.pb_bg));
		bar.put(2, loadBitmap(R.drawable.pb_bar));
		bar.put(3, loadBitmap(R.drawable.pb_bar_right));
		expBar = new ProgressBar2(bar, 150, 8, 120, 10);
		barBackground = loadBitmap(R.drawable.mainbar_bg);
		Bitmap button = loadBitmap(R.drawable.btn_gray);
		mainBar.addItem(button, 412, screenHeight - 32, 64, 28, 0, 0, button.getWidth() / 2,
				button.getHeight(), 1, true, resources.getString(R.string.music), Color.WHITE, Color.LTGRAY, 14, 12);
		mainBar.addItem(button, 344, screenHeight - 32, 64, 28, 0, 0, button.getWidth() / 2,
				button.getHeight(), 9, true, resources.getString(R.string.game_catch), Color.WHITE, Color.LTGRAY, 14, 12);
		mainBar.addItem(button, 276, screenHeight - 32, 64, 28, 0, 0, button.getWidth() / 2,
				button.getHeight(), 8, true, resources.getString(R.string.game_bubble), Color.WHITE, Color.LTGRAY, 14, 12);
		mainBar.addItem(button, 208, screenHeight - 32, 64, 28, 0, 0, button.getWidth() / 2,
				button.getHeight(), 2, true, resources.getString(R.string.shop), Color.WHITE, Color.LTGRAY, 14, 12);
		mainBar.addItem(button, 140, screenHeight - 32, 64, 28, 0, 0, button.getWidth() / 2,
				button.getHeight(), 3, true, resources.getString(R.string.bag), Color.WHITE, Color.LTGRAY, 14, 12);
		mainBar.addItem(button, 72, screenHeight - 32, 64, 28, 0, 0, button.getWidth() / 2,
				button.getHeight(), 23, true, resources.getString(R.string.weibo_share), Color.WHITE, Color.LTGRAY, 14, 12);
		updateHud();
		bubbles = new BubbleEffect(loadBitmap(R.drawable.lovebubble), 0, 0, screenWidth, screenHeight - 40);
		// The bubble's parts: corners 1-4, edges 5-8, fill 9, tails 10-13 (up, down), button 14.
		HashMap talk = new HashMap();
		for (int k = 1; k <= 8; k++) {
			talk.put(k, loadBitmap(R.drawable.chat_frame));
		}
		talk.put(9, loadBitmap(R.drawable.chat_fill));
		Bitmap tail = loadBitmap(R.drawable.chat_tail);
		Matrix flip = new Matrix();
		flip.setScale(1, -1);
		Bitmap tailUp = Bitmap.createBitmap(tail, 0, 0, tail.getWidth(), tail.getHeight(), flip, false);
		talk.put(10, tailUp);
		talk.put(11, tailUp);
		talk.put(12, tail);
		talk.put(13, tail);
		talk.put(14, button);
		chatBubble = new SpeechBubble(new ChoiceDialog(talk, 0, 0, 200, 60));
		sounds = new SoundPlayer(context);
		mainMusic = new MusicPlayer(context, R.raw.main_music);

		loadStep = 4;
		dao = new GameInfoDao(context);
		HashMap[] placed = dao.selectWhere("decoration", null, null);
		dao.close();
		for (int i = 0; placed != null && i < placed.length; i++) {
			AdornmentSprite a = createAdornment(Integer.parseInt((String) placed[i].get("type")));
			a.setPosition(Integer.parseInt((String) placed[i].get("x")), Integer.parseInt((String) placed[i].get("y")));
			adornments.add(a);
		}
		loadShop();
		loadTasks();
	}

	/** The tank starts: music, the player's fish from the server, a first routine. */
	void startGame() {
		applyMusic();
		fishesReady = true;
		gameState = 1;
		offerPrize();
		new RankFetchThread(this).start();
		new CashAddThread(this, 0).start();
	}

	void initBoard() {
		fishSprites = new ArrayList();
		if (chatBubble != null) {
			chatBubble.setActive(false); // its fish has left the tank
		}
		droppedJewels.clear();
		effectQueue.clear();
	}

	void resetScene() {
		messageDialog.hide();
		confirmDialog.hide();
		loadingIndicator.hide();
	}

	void resetBoard() {
		initBoard();
		new RankFetchThread(this).start();
	}

	void resetLoadState() {
		fishesReady = true;
		loadingIndicator.hide();
	}

	/** The name input goes once the new fish is named or not. */
	void resetFishInput() {
		fishNameEdit.setVisibility(GONE);
	}

	void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	Bitmap loadBitmap(int resId) {
		return loadResourceBitmap(resId);
	}

	public static Bitmap loadResourceBitmap(int resId) {
		Bitmap b = (Bitmap) bitmapCache.get(resId);
		if (b == null || b.isRecycled()) { // the catch game recycles its items' pictures
			b = BitmapFactory.decodeResource(resources, resId);
			bitmapCache.put(resId, b);
		}
		return b;
	}

	public static Bitmap loadFileBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	AdornmentSprite createAdornment(int type) {
		int art = AdornmentSprite.adornmentTable[type - 1][1];
		Bitmap sprite = loadBitmap(art);
		if (art == R.drawable.shop_adornment) {
			// Its goods picture (type + 309), cut from the shop's sheet as PurchaseDialog.loadGoods cuts it, facing both ways
			ShopDao dao = new ShopDao(context);
			int cell = Integer.parseInt((String) dao.dropTable(String.valueOf(type + 309)).get("position")) - 12;
			dao.close();
			int columns = ShopPanel2.CATEGORY_TABLE[3][1];
			int w = sprite.getWidth() / columns;
			int h = sprite.getHeight() / ShopPanel2.CATEGORY_TABLE[3][2];
			Bitmap goods = Bitmap.createBitmap(sprite, cell % columns * w, cell / columns * h, w, h);
			sprite = ImageUtils.joinBitmaps(goods, goods);
		}
		return new AdornmentSprite(type, sprite);
	}

	// ---------------------------------------------------------------- fish

	/** A fish of built-in type typeIndex + 1 at growth stage growStage; fishId is the server's id. */
	public static Fish createFish(int typeIndex, int growStage, String fishId) {
		if (typeIndex < 0 || typeIndex >= fishData.length) {
			return null;
		}
		int[] stage = fishData[typeIndex][growStage];
		int x = ImageUtils.randomInt(screenWidth - 60);
		int y = 60 + ImageUtils.randomInt(screenHeight - 160);
		Fish f = new Fish(fishId, growStage, loadResourceBitmap(stage[0]), stage[1], new android.graphics.Point(x, y),
				new android.graphics.Point(x, y), 0, 40, screenWidth, screenHeight - 40, typeIndex + 1);
		f.id = fishId;
		f.growth = growStage == 0 ? 0 : fishData[typeIndex][growStage - 1][2];
		return f;
	}

	/** Called by RankFetchThread with the fetched fish: they are seen now. */
	static void applyFishList(GameView view, ArrayList fishes) {
		for (Object f : fishes) {
			((Fish) f).lastSeenTime = System.currentTimeMillis();
		}
		view.saveFishRows(fishes);
	}

	/** The tank's fish (fishSprites) take their stage sprites and a first target. */
	static void initFishes(GameView view, String uid) {
		for (Object o : view.fishSprites) {
			Fish f = (Fish) o;
			f.updateGrowth();
			f.loadStageSprite();
			f.setBounds(0, 40, screenWidth, screenHeight - 40);
			f.lastUpdateTime = System.currentTimeMillis();
		}
	}

	static void startFishMove(GameView view, Fish fish, int speed) {
		fish.moveSpeed = speed;
		fish.setTarget(-1, -1);
		fish.startWait();
	}

	static int computeSpeed(GameView view, int extra) {
		return 1 + extra;
	}

	// ---------------------------------------------------------------- the loop

	/** Fish swim, grow, get hungry and drop jewels; a home fish's new stage reaches the fish table. */
	synchronized void updateGame() {
		if (gameState == 5) {
			addNamedFish();
		}
		boolean grown = false;
		for (Object o : fishSprites) {
			Fish f = (Fish) o;
			int stage = f.stage;
			f.updateGrowth();
			grown |= f.stage != stage;
			if (f.playing) {
				continue;
			}
			f.moveTowardTarget();
			f.updateState();
			if (f.isAtTarget() && --f.moveTimer <= 0) {
				f.pickRandomTarget();
			}
		}
		if (grown && visitedUserId == null) {
			saveFishRows(fishSprites); // the love screens read the stage there
		}
	}

	/** Jewels sink to the sand, floating texts rise. */
	synchronized void updateObjects() {
		for (int i = droppedJewels.size() - 1; i >= 0; i--) {
			FloatingSprite j = droppedJewels.get(i);
			j.moveUpSlow();
			if (j.isFinished()) {
				droppedJewels.remove(i);
			}
		}
		if (chatBubble.isActive()) {
			placeBubble();
		}
		for (int i = effectQueue.size() - 1; i >= 0; i--) {
			int[] e = effectQueue.get(i);
			e[1] -= 2;
			if (--e[3] <= 0) {
				effectQueue.remove(i);
			}
		}
	}

	/** Each fish drops a jewel a minute. */
	synchronized void periodicUpdate() {
		long now = System.currentTimeMillis();
		for (Object o : fishSprites) {
			Fish f = (Fish) o;
			if (now - f.lastUpdateTime > 60000) {
				f.lastUpdateTime = now;
				f.value++;
				droppedJewels.add(new FloatingSprite(jewelBitmap, f.position.x + f.frameWidth / 2,
						f.position.y + f.frameHeight / 2, FloatingSprite.TYPE_1, f.baseSize));
			}
		}
	}

	/** Hunger and sickness as Fish models them. */
	synchronized void periodicCheck() {
		for (Object o : fishSprites) {
			Fish f = (Fish) o;
			f.checkHungry();
			f.checkSick();
		}
	}

	void updateAnimations() {
		if (bubbles != null) {
			bubbles.update();
		}
		if (errorMessage != null && gameState == -2) {
			// 加载失败：确认重试（DialogBox 模式 4）
			confirmDialog.setMode(4);
			confirmDialog.setText(errorMessage);
			gameState = -1;
		}
	}

	/** Draws one frame to the surface, when there is one. */
	void refreshFrame() {
		if (!surfaceReady) {
			return;
		}
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.scale(getWidth() / (float) screenWidth, getHeight() / (float) screenHeight);
			drawFrame(canvas);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/** The frame in design coordinates (480x320). */
	public synchronized void drawFrame(Canvas canvas) {
		if (background == null || gameState == -2) {
			canvas.drawColor(Color.BLACK);
			hudPaint.setColor(Color.WHITE);
			hudPaint.setTextSize(16);
			canvas.drawText(resources.getString(R.string.loading), 200, 160, hudPaint);
			confirmDialog.draw(canvas);
			return;
		}
		canvas.drawBitmap(background, null, screenRect, null);
		if (gameState == 8 || gameState == 9) {
			drawGame(canvas);
			return;
		}
		if (drawLove(canvas)) {
			return;
		}
		for (Object a : adornments) {
			((AdornmentSprite) a).draw(canvas);
		}
		for (Object o : fishSprites) {
			Fish f = (Fish) o;
			f.draw(canvas);
			if (f.hungry) {
				f.drawAngry(canvas);
			}
		}
		for (FloatingSprite j : droppedJewels) {
			j.draw(canvas);
		}
		treasureBox.draw(canvas);
		bubbles.draw(canvas);
		chatBubble.draw(canvas);
		drawHud(canvas);
		canvas.drawBitmap(barBackground, null, new Rect(0, screenHeight - 36, screenWidth, screenHeight), null);
		mainBar.drawAll(canvas);
		for (int[] e : effectQueue) {
			hudPaint.setColor(Color.rgb(e[4], e[5], e[6]));
			hudPaint.setTextSize(e[7]);
			canvas.drawText(resources.getString(e[8]) + " +" + e[2], e[0], e[1], hudPaint);
		}
		drawShop(canvas);
		drawTasks(canvas);
		messageDialog.draw(canvas);
		confirmDialog.draw(canvas);
		shareDialog.draw(canvas);
		loadingIndicator.draw(canvas);
	}

	/** Level, experience, jewels and gold along the top. */
	private void drawHud(Canvas canvas) {
		hudPaint.setColor(Color.argb(150, 0, 0, 0));
		canvas.drawRect(0, 0, screenWidth, 28, hudPaint);
		hudPaint.setColor(Color.WHITE);
		hudPaint.setTextSize(14);
		canvas.drawText("Lv " + userLevel + "  " + userName, 8, 19, hudPaint);
		expBar.draw(canvas);
		canvas.drawText(userExp + "/" + expForLevel(Integer.parseInt(userLevel)), 280, 19, hudPaint);
		canvas.drawBitmap(jewelBitmap, 345, 7, null);
		canvas.drawText(String.valueOf(jewelCount), 362, 19, hudPaint);
		canvas.drawText("G " + goldCount, 415, 19, hudPaint);
	}

	/** The HUD's values follow the player's state. */
	void updateHud() {
		int level = Integer.parseInt(userLevel);
		levelBaseExp = level == 1 ? 0 : expForLevel(level - 1);
		expBar.setMaxValue(expForLevel(level) - levelBaseExp);
		expBar.setProgress(userExp - levelBaseExp);
	}

	// ---------------------------------------------------------------- touch

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		if (getWidth() > 0 && getHeight() > 0) {
			event.setLocation(event.getX() * screenWidth / getWidth(), event.getY() * screenHeight / getHeight());
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (gameState) {
		case -1:
			confirmDialog.onTouch(event);
			break;
		case 21:
			touchDialogs(event);
			break;
		case 23:
			shareDialog.onTouch(event);
			break;
		case 8:
			gameScene.onTouchEvent(event);
			break;
		case 9:
			catchScene.onTouchEvent(event);
			break;
		case 12:
		case 13:
		case 14:
		case 16:
			touchLove(event, x, y);
			break;
		case 1:
			if (touchTasks(event, x, y)) {
				break; // the guide, the menu or a new task's card
			}
			if (chatBubble.isActive() && (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_UP)
					&& chatBubble.tryTouch(x, y, event.getAction() == MotionEvent.ACTION_DOWN ? 1 : 2) != -1) {
				break; // a tap on the bubble keeps it
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mainBar.handleTouch(x, y, 1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int button = mainBar.handleTouch(x, y, 2);
				if (button == 1) {
					musicOn = !musicOn;
					applyMusic();
					saveGameInfo("music_on", musicOn ? "1" : "0");
				} else if (button == 8 || button == 9) {
					openGame(button);
				} else if (button == 2) {
					openShop();
				} else if (button == 3) {
					openBag();
				} else if (button == 23) {
					showShareDialog();
				} else if (button == 4) {
					menuDialog.setVisible(true);
				} else {
					touchTank(x, y);
				}
			}
			break;
		default:
			touchShop(event, x, y);
			break;
		}
		return true;
	}

	/** A tap in the home tank: the chest, a jewel on the sand, or a fish to feed. */
	private void touchTank(int x, int y) {
		if (treasureBox.progress > 0 && x > treasureBox.x && x < treasureBox.x + treasureBox.frameWidth
				&& y > treasureBox.y && y < treasureBox.y + treasureBox.frameHeight) {
			new CashAddThread(this, treasureBox.progress).start();
			treasureBox.progress = 0;
			treasureBox.updateFrameIndex();
			saveChest();
			sounds.play(7);
			return;
		}
		for (FloatingSprite j : droppedJewels) {
			if (j.visible && j.getBounds().contains(x, y)) {
				treasureBox.addProgress(j);
				treasureBox.updateFrameIndex();
				j.hide();
				saveChest();
				sounds.play(6);
				return;
			}
		}
		for (Object o : fishSprites) {
			Fish f = (Fish) o;
			if (!"-1".equals(f.hitTest(x, y)) && (f.hungry || f.energy < 100)) {
				selectedFish = f;
				f.energy = 100;
				f.hungry = false;
				f.hungerStart = System.currentTimeMillis();
				f.startAnimation();
				sounds.play(4);
				handler.sendEmptyMessage(8);
				return;
			}
		}
		for (Object o : fishSprites) {
			Fish f = (Fish) o;
			if (!"-1".equals(f.hitTest(x, y))) {
				if (!openLove(f)) {
					talk(f);
				}
				return;
			}
		}
	}

	/** A well-fed fish that is tapped says a line of the chat table for its type and stage. */
	void talk(Fish fish) {
		ChatDao dao = new ChatDao(context);
		HashMap<String, String> chat = dao.findChatByStageAndLang(String.valueOf(fish.typeId), fish.stage,
				resources.getConfiguration().locale.getLanguage());
		dao.close();
		if (chat == null) {
			return;
		}
		chatBubble.parseText(chat.get("chat"));
		chatBubble.renderer.frame = 0; // the new line is laid out
		talkingFish = fish;
		chatBubble.setActive(true);
		placeBubble();
	}

	/** The bubble over (or, near the top, under) the talking fish, its tail at the fish; it goes after 10 s. */
	private void placeBubble() {
		Fish f = talkingFish;
		Bitmap frame = loadBitmap(R.drawable.chat_frame);
		Bitmap tail = loadBitmap(R.drawable.chat_tail);
		int reach = tail.getHeight() - frame.getHeight(); // how far the tail reaches out of the bubble
		int inset = frame.getWidth() + tail.getWidth() / 2; // the tail's middle from the bubble's side
		int w = chatBubble.renderer.getWidth2();
		int h = chatBubble.renderer.getHeight2();
		int cx = f.position.x + f.frameWidth / 2;
		boolean right = cx - inset + w > screenWidth;
		boolean below = f.position.y - h - reach < 28;
		chatBubble.showAt(chatBubble.getTitle(), right ? cx - w + inset : cx - inset,
				below ? f.position.y + f.frameHeight + reach : f.position.y - h - reach,
				below ? (right ? 2 : 1) : (right ? 4 : 3));
	}

	/** The fish has eaten: it stays well fed until hunger comes back. */
	void finishFeeding() {
		gameState = gameState == 21 ? 21 : 1;
	}

	public void goHome() {
		gameState = 1;
		if (totalScore > 0) {
			new CashAddThread(this, totalScore).start(); // what the mini-games won
			totalScore = 0;
		}
	}

	// ---------------------------------------------------------------- experience, jewels, achievements

	int expForLevel(int level) {
		return levelTable[Math.min(level, levelTable.length) - 1][0];
	}

	/** Adds experience; passing a level's total raises the level, and the server is told. */
	void addExperience(int exp) {
		userExp += exp;
		boolean levelUp = false;
		while (Integer.parseInt(userLevel) < levelTable.length && userExp >= expForLevel(Integer.parseInt(userLevel))) {
			userLevel = String.valueOf(Integer.parseInt(userLevel) + 1);
			levelUp = true;
		}
		HashMap values = new HashMap();
		values.put("exp", String.valueOf(userExp));
		values.put("level", userLevel);
		saveGameInfo(values);
		updateHud();
		if (levelUp) {
			sounds.play(10);
		}
		new ExpLoadThread(this, exp, levelUp).start();
	}

	/** The level-up present's message (ExpLoadThread, worker thread). */
	void showLevelMessage() {
		handler.post(new Runnable() {
			public void run() {
				messageDialog.setText(levelMessage);
				gameState = 21;
			}
		});
	}

	/** The server's jewel balance after a change (CashAddThread). */
	void refreshCash() {
		saveGameInfo("jewel", String.valueOf(jewelCount));
		coinGained = true;
	}

	public static boolean isTaskDone(int i) {
		return effortFlags.charAt(i) == '1';
	}

	void grantReward(int i) {
		new EffortThread(this, i).start();
	}

	void finishEffort(int i) {
		effortFlags = effortFlags.substring(0, i) + "1" + effortFlags.substring(i + 1);
		saveGameInfo("effort", effortFlags);
	}

	/** An achievement earns 10 jewels. */
	void rewardEffort(int i) {
		new CashAddThread(this, 10).start();
	}

	// ---------------------------------------------------------------- music, saving, routine

	public static SoundPlayer soundPlayer() {
		return sounds;
	}

	void applyMusic() {
		sounds.setEnabled(musicOn);
		if (musicOn) {
			mainMusic.play();
		} else {
			mainMusic.pause();
		}
	}

	void saveGameInfo(String column, String value) {
		HashMap values = new HashMap();
		values.put(column, value);
		saveGameInfo(values);
	}

	void saveGameInfo(HashMap values) {
		GameInfoDao dao = new GameInfoDao(context);
		dao.update3("gameinfo", values, null);
		dao.close();
	}

	/** Saves the chest's contents. */
	void saveChest() {
		saveGameInfo("boxnum", String.valueOf(treasureBox.progress));
	}

	/** The Prog/routine request: the player and the tank's fish. */
	JSONObject getRoutineRequest() throws JSONException {
		return ApiRequests.buildRoutine(new String[] { userKey, userId }, new String[] { userName, currentBackground,
				String.valueOf(treasureBox.progress), "1", "", "0", "0" }, fishSprites, "{}", "", "");
	}

	/** The routine's reply: the server's balances. */
	void refreshRoutine(String routineJson) {
		try {
			JSONObject info = new JSONObject(routineJson).getJSONObject("userinfo");
			jewelCount = info.getInt("user_cash");
			goldCount = info.getInt("user_mcash");
			HashMap values = new HashMap();
			values.put("jewel", String.valueOf(jewelCount));
			values.put("gold", String.valueOf(goldCount));
			saveGameInfo(values);
			refreshTasks(new JSONObject(routineJson));
		} catch (Exception e) {
			e.printStackTrace();
		}
		receiveLove(routineJson);
	}

	// ---------------------------------------------------------------- the mini-games

	/** The bubble game (mode 8) and the catch game (mode 9); each start makes a new one. */
	GameScene gameScene;
	FishCatchScene catchScene;
	/** The jewels the mini-games have won, for the server when the player is back in the tank. */
	int totalScore;
	/** The friend who plays the rival (the rival's jewels are theirs); none: the computer plays it. */
	String friendId;
	String opponentName;
	MusicPlayer miniGameMusic;

	/** The main bar opens a mini-game, in its intro, with its music. */
	void openGame(int mode) {
		if (friendId == null) {
			opponentName = resources.getString(R.string.game_rival);
		}
		if (mode == 8) {
			gameScene = new GameScene(this);
			gameScene.setRunning(true);
		} else {
			catchScene = new FishCatchScene(this);
			catchScene.setActive(true);
		}
		miniGameMusic = new MusicPlayer(context, R.raw.game_music);
		if (musicOn) {
			mainMusic.pause();
			miniGameMusic.play();
		}
		gameState = mode;
	}

	/** The game's frame over the water; drawing also runs the game's rules. */
	private void drawGame(Canvas canvas) {
		if (gameState == 8) {
			gameScene.draw(canvas);
		} else {
			catchScene.draw(canvas);
		}
	}

	@Override
	public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
		if (gameState == 8) {
			return gameScene.onKeyDown(keyCode, event);
		}
		return gameState == 9 ? catchScene.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}

	@Override
	public synchronized boolean onKeyUp(int keyCode, KeyEvent event) {
		if (gameState == 8) {
			return gameScene.onKeyUp(keyCode, event);
		}
		return gameState == 9 ? catchScene.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
	}

	/** Tilting steers the player's fish in the games (GameActivity registers the accelerometer). */
	public synchronized void onSensorChanged(SensorEvent event) {
		if (gameState == 8) {
			gameScene.onSensorChanged(event);
		} else if (gameState == 9) {
			catchScene.onSensorChanged(event);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// ---------------------------------------------------------------- shop, bag and props

	/** [1] above 0 prices the gold goods in jewels, at the rate [2] (ShopPanel, PurchaseDialog). */
	public static String[] shopBalance = { "0", "0", "1" };
	/** The shop (mode 10, and 7 once a chest bought there is applied) and the bag (mode 26). */
	public ShopPanel2 shopPanel;
	ShopView shopView;
	/** The prop chosen for a fish (mode 6) and how many of it the bag holds. */
	ItemList goodsSelection = new ItemList();
	int propCount;
	boolean itemUseFinished = true;
	/** Naming a new fish (mode 15) in fishNameEdit; fishParams holds its cate, gender and the bag's oid. */
	DialogBox nameDialog;
	/** A decoration shown before it is bought (mode 25). */
	AdornmentSprite previewAdornment;
	/** The item threads' DAO and rows; they reset stateTimer as they apply a chest. */
	GameInfoDao gameInfoDao;
	HashMap values;
	HashMap where;
	int stateTimer;

	/** The shop, the bag and the name dialog; the store's news comes in the background. */
	void loadShop() {
		shopPanel = new ShopPanel2(this, null);
		shopView = new ShopView(this, null);
		nameDialog = new DialogBox(loadBitmap(R.drawable.msg_bg), loadBitmap(R.drawable.btn_ok),
				loadBitmap(R.drawable.btn_cancel), 0, resources.getString(R.string.ok), resources.getString(R.string.cancel));
		nameDialog.addListener(new ActionListener() {
			public void execute(int action) {
				if (action == 2) {
					resetFishInput(); // the fish stays in the bag
					gameState = 1;
				} else if (fishNameEdit.getText().length() > 0) {
					loadingIndicator.setText(resources.getString(R.string.network_connect));
					new CreatePetThread(GameView.this).start();
				}
			}
		});
		new RefreshThread(this).start();
	}

	/** The main bar's shop button. */
	void openShop() {
		shopPanel.loadCategory(shopPanel.category);
		shopPanel.setVisible(true);
		gameState = 10;
	}

	/** The main bar's bag button. */
	void openBag() {
		shopView.selectTab("1");
		shopView.setVisible(true);
		gameState = 26;
	}

	/** The mode as the shop and the bag set it: 1 home, 6 a prop for a fish, 15 naming a new fish, 25 a preview. */
	public void switchScreen(int mode) {
		if (mode == 1 && visitedUserId != null) {
			mode = 12; // home, while visiting, is the friend's tank
		}
		if (mode == 15) {
			nameDialog.setTextWithOffset(resources.getString(R.string.name_new_fish), 35);
			if (fishNameEdit.getParent() == null) {
				fishNameEdit.setSingleLine();
				((Activity) context).addContentView(fishNameEdit, new FrameLayout.LayoutParams(getWidth() / 2,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
			fishNameEdit.setHint(R.string.fish_name);
			fishNameEdit.setVisibility(VISIBLE);
		} else if (mode == 25) {
			previewAdornment = (AdornmentSprite) adornments.get(adornments.size() - 1);
		}
		gameState = mode;
	}

	/** The fish to name, bought in the shop or taken from the bag. */
	void setPurchaseParams(HashMap params) {
		fishParams.clear();
		fishParams.putAll(params);
	}

	/** The named fish (GameMessageHandler 6) leaves the bag and swims in the tank. */
	void addNamedFish() {
		Fish f = createFish(Integer.parseInt((String) fishParams.get("cate")) - 1, 0, (String) fishParams.get("fid"));
		f.kind = (String) fishParams.get("name"); // the routine sends kind and step as name and gender
		f.step = Integer.parseInt((String) fishParams.get("gender"));
		f.updateGrowth();
		f.setBounds(0, 40, screenWidth, screenHeight - 40);
		f.lastUpdateTime = System.currentTimeMillis();
		fishSprites.add(f);
		takeFromBag((String) fishParams.get("oid"));
		gameState = 1;
	}

	int getFishCount() {
		return fishSprites.size();
	}

	/** One of the bag's goods is used: its count goes down by one. */
	void takeFromBag(String oid) {
		WareDao dao = new WareDao(context);
		HashMap ware = dao.dropTable(oid);
		if (ware != null) {
			dao.updateWareCount(ware, oid, true);
		}
		dao.close();
	}

	/** A downloaded good's icon (uc/FishImg for fish, uc/DesImg from 300 on), or null. */
	public static Bitmap loadItemBitmap(int id) {
		return loadFileBitmap(context.getFilesDir() + (id < 300 ? "/uc/FishImg/" : "/uc/DesImg/") + id + "/icon.png");
	}

	/** The prop from the bag or the shop waits for a fish (mode 6). */
	void setCurrentProp(ShopItem item) {
		goodsSelection.items.clear();
		goodsSelection.addItem(item);
	}

	/** A prop on a fish, once the server's bag holds it (UseItemThread): it takes effect and leaves the bag. */
	synchronized void useItem(Fish fish, ShopItem item) {
		int stage = fish.stage;
		if (item.code == 11 || item.code == 12) {
			fish.growth = Math.min(fish.maxGrowth, fish.growth + item.price); // growth potions
		} else if (item.code == 21) {
			fish.paused = true; // rich food: no hunger until the next stage
			fish.hungry = false;
		} else if (item.code == 99) {
			fish.sick = false;
		} else if (item.code == 44) {
			fish.step = 1 - fish.step; // the gender; the server's bag gives the prop up
			new BagEditThread(new UseItemThread(this, fish, item)).start();
		}
		fish.events.add(item);
		fish.hasEvents = true;
		fish.updateGrowth();
		if (fish.stage != stage) {
			saveFishRows(fishSprites);
		}
		takeFromBag(String.valueOf(item.goodsId));
		if (--propCount <= 0) {
			gameState = 1;
		}
	}

	/** A chest or tank bought in the shop is applied at once: 1 the tank (211), 2 and 3 the chest (209, 210). */
	void activateProp(int n) {
		if (n == 1) {
			extraCapacity++;
			saveGameInfo("expansion", String.valueOf(extraCapacity));
		} else {
			ShopItem chest = new ShopItem(n == 2 ? 209 : 210, context);
			(n == 2 ? new UseItemThread2(this, chest) : new UseItemThread3(this, chest)).start();
		}
	}

	/** The bigger chest, once the server's bag gave it up (UseItemThread2, UseItemThread3). */
	void applyItem(ShopItem item) {
		if (item.attachTo(treasureBox) >= 0) {
			treasureBox.updateFrameIndex();
			saveGameInfo("boxmax", String.valueOf(treasureBox.maxProgress));
		}
	}

	/** A background: 401 the tank's own, 402 to 411 from the shop's sheet, others downloaded (uc/DesImg). */
	Bitmap backgroundBitmap(String cate) {
		int id = Integer.parseInt(cate);
		if (id > 401 && id <= 411) {
			Bitmap sheet = loadBitmap(R.drawable.shop_wallpaper);
			int w = sheet.getWidth() / ShopPanel2.CATEGORY_TABLE[1][1];
			return Bitmap.createBitmap(sheet, (id - 401) * w, 0, w, sheet.getHeight());
		}
		Bitmap file = loadFileBitmap(context.getFilesDir() + "/uc/DesImg/" + id + "/des.png");
		return file != null ? file : loadBitmap(R.drawable.tank_bg);
	}

	void applyBackground(String cate) {
		currentBackground = cate;
		background = backgroundBitmap(cate);
		saveGameInfo("bg", cate);
	}

	void previewBackground(String cate) {
		background = backgroundBitmap(cate);
		gameState = 25;
	}

	/** The shop, the bag, the name dialog or a hint over the tank, by mode. */
	private void drawShop(Canvas canvas) {
		if (gameState == 10 || gameState == 7) {
			shopPanel.draw(canvas);
		} else if (gameState == 26) {
			shopView.draw(canvas);
		} else if (gameState == 15) {
			nameDialog.draw(canvas);
		} else if (gameState == 6 || gameState == 25) {
			hudPaint.setColor(Color.WHITE);
			hudPaint.setTextSize(14);
			canvas.drawText(gameState == 6 ? resources.getString(R.string.prop_hint, propCount)
					: resources.getString(R.string.preview_hint), 10, 48, hudPaint);
		}
	}

	/** Touches in the shop's modes; after a network error a tap brings the tank back. */
	private void touchShop(MotionEvent event, int x, int y) {
		if (gameState == 10 || gameState == 7) {
			shopPanel.onTouchEvent(event);
		} else if (gameState == 26) {
			shopView.onTouchEvent(event);
		} else if (gameState == 15) {
			nameDialog.onTouch(event);
			if (gameState == 15 && !nameDialog.isVisible() && fishNameEdit.getText().length() == 0) {
				nameDialog.setTextWithOffset(resources.getString(R.string.name_new_fish), 35); // a name is needed
			}
		} else if (gameState == 6 && confirmDialog.isVisible()) {
			confirmDialog.onTouch(event);
			if (gameState == 6 && propCount <= 0) {
				gameState = 1; // the last one is used
			}
		} else if (event.getAction() != MotionEvent.ACTION_UP) {
			return;
		} else if (gameState == 6) {
			touchProp(x, y);
		} else if (gameState == 25) {
			// The preview ends: the shop again, the tank as it was.
			adornments.remove(previewAdornment);
			previewAdornment = null;
			background = backgroundBitmap(currentBackground);
			gameState = 10;
		} else if (gameState == 22) {
			resetFishInput();
			goHome();
		}
	}

	/** A tap in mode 6: the prop goes to the fish under it, elsewhere the tank is back. */
	private void touchProp(int x, int y) {
		ShopItem item = (ShopItem) goodsSelection.items.get(0);
		for (Object o : fishSprites) {
			Fish f = (Fish) o;
			if (!"-1".equals(f.hitTest(x, y))) {
				if (item.code == 44) {
					itemTarget = f; // ActionHandler's mode 8 uses it once confirmed
					confirmDialog.setMode(8);
					confirmDialog.setText(resources.getString(R.string.sex_change_ask));
				} else if (item.checkConflict(f) == -1) {
					messageDialog.setText(resources.getString(R.string.props_no_use));
					gameState = 21;
				} else if (itemUseFinished) {
					itemUseFinished = false;
					new UseItemThread(this, f, item).start();
				}
				return;
			}
		}
		gameState = 1;
	}

	/** The store's news (RefreshThread): downloaded goods through ShopUpdater into the fish tables; queued requests go again. */
	void reloadData() {
		NetService net = new NetService();
		JSONObject store = net.send(net.buildRequest("Store", "update", null));
		try {
			if (store != null && store.getInt("status") == 100) {
				new ShopUpdater(context).updateShop(store);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameInfoDao dao = new GameInfoDao(context);
		HashMap[] rows = dao.selectWhere("fishvalue", null, null);
		HashMap[] queued = dao.selectWhere("cache", null, null);
		dao.close();
		int n = 0;
		for (HashMap r : rows) {
			n = Math.max(n, Integer.parseInt((String) r.get("pid")) - fishData.length);
		}
		if (n > 0) {
			// A downloaded fish, typeId - 24: its stages' files and frames, and its values "a,b,c,".
			String[][][] art = new String[n][4][];
			int[][] stats = new int[n][];
			for (HashMap r : rows) {
				int i = Integer.parseInt((String) r.get("pid")) - fishData.length - 1;
				String dir = context.getFilesDir() + "/uc/FishImg/" + r.get("pid") + "/" + r.get("stage");
				art[i][Integer.parseInt((String) r.get("stage"))] = new String[] { dir + "/fish.png", (String) r.get("frame"),
						(String) r.get("max_grow_rate"), dir + "/action.png", (String) r.get("action_frame") };
				String[] v = ((String) r.get("fish_cate_value")).split(",");
				stats[i] = new int[v.length];
				for (int k = 0; k < v.length; k++) {
					stats[i][k] = Integer.parseInt(v[k]);
				}
			}
			customFishData = art;
			extraRewardTable = stats;
		}
		if (queued.length > 0) {
			new OrderSyncThread(this, queued).start();
		}
	}

	/** A queued request reached the server (OrderSyncThread). */
	void removeOrder(String oid) {
		GameInfoDao dao = new GameInfoDao(context);
		dao.deleteByOid("cache", oid);
		dao.close();
	}

	// ---------------------------------------------------------------- user centre: friends' tanks (GameActivity)

	/** The friend whose tank is visited (state 12); the game's friends as FriendListThread fetched them last. */
	String visitedUserId;
	String friendSummary;
	long lastFriendUpdate;
	/** Friends to tell, {uid, "1" when chosen}: SelectedItemsThread tells the chosen among the first 8. */
	ArrayList friendList = new ArrayList();

	/** A visit is recorded and goes to the friend's news; the game's friends come first, then the friend's fish. */
	public void visitFriend(String uid) {
		visitedUserId = uid;
		new FriendVisitThread(this).start();
		new DataPostThread(this, "201", uid).start();
		new FriendListThread(this).start();
	}

	/** Home again from a friend's tank. */
	void leaveFriend() {
		visitedUserId = null;
		userId = appSecret;
		resetBoard();
		goHome();
	}

	/** The game's friends are kept in friendinfo (the news name them); during a visit the tank is the friend's. */
	static void applyFriendList(GameView view, ArrayList friends) {
		GameInfoDao dao = new GameInfoDao(context);
		dao.clearTable("friendinfo");
		for (Object o : friends) {
			FriendGameInfo f = (FriendGameInfo) o;
			dao.insert("friendinfo", new String[] { f.id, f.createTime, f.name, f.level, f.exp, f.photo, f.bg, f.boxNum,
					f.boxMax, f.loveTag, f.rank });
		}
		dao.close();
		if (view.visitedUserId != null) {
			userId = view.visitedUserId;
		}
	}

	/** The friends' ids, comma-separated. */
	static String buildFriendSummary(GameView view, ArrayList friends) {
		StringBuilder ids = new StringBuilder();
		for (Object o : friends) {
			ids.append(ids.length() > 0 ? "," : "").append(((FriendGameInfo) o).id);
		}
		return ids.toString();
	}

	// ---------------------------------------------------------------- sharing the tank on weibo (mode 23: the share dialog)

	DialogBox shareDialog;

	/** The main bar's Share asks first; ShareCallback shares, or opens the settings page to bind a weibo account. */
	void showShareDialog() {
		shareDialog.setText(resources.getString(R.string.weibo_share_ask));
		gameState = 23;
	}

	boolean isWeiboBound() {
		return SinaSharePlatform.getInstance().isInstalled(context) || QqSharePlatform.getInstance().isInstalled(context);
	}

	/** The tank's picture and the game's line go to the bound weibo (Sina if both are); true once posted. */
	boolean postWeiboShare() {
		SharePlatform platform = SinaSharePlatform.getInstance().isInstalled(context) ? SinaSharePlatform.getInstance()
				: QqSharePlatform.getInstance();
		Bitmap picture = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		loadingIndicator.hide(); // the picture is of the tank alone
		drawFrame(new Canvas(picture));
		return platform.shareImage(context, resources.getString(R.string.weibo_share_game), picture) == 0;
	}

	// ---------------------------------------------------------------- love and breeding

	/**
	 * Grown fish of two genders fall in love. In a friend's tank a tap on the friend's fish asks one
	 * of the player's for it (LoveView, mode 13); in the home tank a tap on a fish that is asked
	 * answers (ReceivePanel, mode 14), and a tap on a fish in love opens the love scene (LoveView2,
	 * mode 16), where the love grows to 200 and ends in an offspring. The requests and the pairs
	 * come with the routine.
	 */
	LoveView loveView;
	ReceivePanel receivePanel;
	LoveView2 loveScene;
	/** The love screens' one-button dialog, the love scene's music, the offspring on its way to the server. */
	public DialogBox dialogBox;
	public MusicPlayer loveMusic;
	public Object pendingView;
	Fish pendingFish;
	private long inputPausedUntil;

	/** The love screens, made on the main thread when first needed (their handlers belong to it). */
	void loadLove() {
		if (loveScene == null) {
			dialogBox = new DialogBox(loadBitmap(R.drawable.msg_bg), loadBitmap(R.drawable.btn_ok), resources.getString(R.string.ok));
			loveMusic = new MusicPlayer(context, R.raw.game_music);
			loveView = new LoveView(this);
			receivePanel = new ReceivePanel(this);
			loveScene = new LoveView2(this);
			taskController = loveScene;
		}
	}

	/** The player's fish as the love files read them (table fish), or during a visit the friend's (friendfish). */
	void saveFishRows(ArrayList fishes) {
		String owner = visitedUserId;
		FishDao dao = new FishDao(context);
		LoveDao love = new LoveDao(context);
		GameInfoDao rows = new GameInfoDao(context);
		for (Object o : fishes) {
			Fish f = (Fish) o;
			HashMap values = new HashMap();
			values.put("growstage", String.valueOf(f.stage));
			values.put("gender", String.valueOf(f.step));
			values.put("name", f.kind);
			if (owner != null) {
				values.put("lovevalue", String.valueOf(f.level));
			}
			HashMap where = new HashMap();
			where.put("oid", f.id);
			if (owner != null) {
				where.put("ownerid", owner); // another owner's fish may have the same id
			}
			if (owner == null && dao.dropTable(f.id) == null) {
				HashMap<String, String> fish = new HashMap<String, String>();
				fish.put("cate", String.valueOf(f.typeId));
				fish.put("fid", f.id);
				dao.insertFish(fish);
			} else if (owner != null && love.findFriendFishByOwner(owner, f.id) == null) {
				dao.insert("friendfish", new String[] { f.id, String.valueOf(f.createTime), String.valueOf(f.typeId), "60000",
						"900000", "5", "0", "", "80", "", "-1", owner, "", "", "0", "0" });
			}
			rows.update3(owner == null ? "fish" : "friendfish", values, where);
		}
		rows.close();
		love.close();
		dao.close();
	}

	/** The routine's love news: requests to the player's fish (notices with a "love"), and the pairs in love. */
	void receiveLove(String routineJson) {
		try {
			JSONObject reply = new JSONObject(routineJson);
			JSONArray messages = reply.optJSONArray("messages");
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject love = messages.getJSONObject(i).optJSONObject("love");
				if (love != null) {
					ArrayList asker = ApiRequests.parseFishes(new JSONObject().put("data", new JSONArray().put(love.get("fish"))).toString());
					String owner = visitedUserId;
					visitedUserId = love.getString("fromuid");
					saveFishRows(asker);
					visitedUserId = owner;
					FishDao dao = new FishDao(context);
					HashMap<String, String> fish = dao.dropTable(love.getString("tofid"));
					if (fish != null && !("," + fish.get("loverid") + ",").contains("," + love.getString("fromfid") + ",")) {
						boolean none = "-1".equals(fish.get("loverid"));
						String asked = love.getString("fromuid") + "_" + messages.getJSONObject(i).getString("mid");
						fish.put("loverid", (none ? "" : fish.get("loverid") + ",") + love.getString("fromfid"));
						fish.put("loverfriendid", (none ? "" : fish.get("loverfriendid") + ",") + asked);
						dao.updateLoveRequest(fish);
					}
					dao.close();
				}
			}
			JSONArray pairs = reply.optJSONArray("loves");
			if (pairs != null && pairs.length() > 0) {
				loadLove();
				loveScene.syncLoveFromServer(pairs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** A tap on a friend's fish, in the friend's tank: the player's grown fish may ask the friend's for love. */
	private void askLove(int x, int y) {
		for (Object o : fishSprites) {
			if (!"-1".equals(((Fish) o).hitTest(x, y))) {
				loadLove();
				LoveDao dao = new LoveDao(context);
				HashMap friend = dao.queryByOid("friendinfo", visitedUserId);
				dao.close();
				if (loveView.setupMatch(visitedUserId, friend == null ? "" : (String) friend.get("name")) < 0) {
					loadingIndicator.setText(resources.getString(R.string.send_love_end));
				}
				loveView.show();
				gameState = 13;
				return;
			}
		}
	}

	/** A tap on a grown fish in the home tank: the requests it has to answer, or its love scene. */
	boolean openLove(Fish f) {
		FishDao dao = new FishDao(context);
		HashMap<String, String> row = f.stage == 3 && f.id != null ? dao.dropTable(f.id) : null;
		dao.close();
		if (row == null) {
			return false;
		}
		loadLove();
		if ("0".equals(row.get("lovevalue")) && !"-1".equals(row.get("loverid")) && receivePanel.loadAndSelect()) {
			receivePanel.show();
			gameState = 14;
		} else if (!"0".equals(row.get("lovevalue")) && !"-1".equals(row.get("loveid")) && !"0".equals(row.get("loveid"))) {
			restoreState(saveState());
		}
		return gameState == 14 || gameState == 16;
	}

	/** Before the love scene: its pairs are loaded; true when there is one to show. */
	public boolean saveState() {
		loadLove();
		return loveScene.reloadLove();
	}

	/** The love scene opens when it has a pair to show (saveState), else the tank is back. */
	public void restoreState(boolean loveShown) {
		if (loveShown) {
			loveScene.setVisible(true);
			gameState = 16;
		} else {
			switchScreen(1);
		}
	}

	/** A love request went (SendHandler). */
	public void onInvitationSent() {
		loadingIndicator.setText(resources.getString(R.string.send_love_ok));
	}

	private boolean drawLove(Canvas canvas) {
		if (gameState == 13) {
			loveView.draw(canvas);
		} else if (gameState == 14) {
			receivePanel.draw(canvas);
		} else if (gameState == 16) {
			loveScene.updateState(); // drawing runs the scene, as in the games
			loveScene.draw(canvas);
		} else {
			return false;
		}
		for (int[] e : effectQueue) {
			hudPaint.setColor(Color.rgb(e[4], e[5], e[6]));
			hudPaint.setTextSize(e[7]);
			canvas.drawText(resources.getString(e[8]) + " +" + e[2], e[0], e[1], hudPaint);
		}
		loadingIndicator.draw(canvas);
		return true;
	}

	private void touchLove(MotionEvent event, int x, int y) {
		if (System.currentTimeMillis() < inputPausedUntil) {
			return;
		}
		if (gameState == 12) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				askLove(x, y);
			}
		} else if (gameState == 13) {
			loveView.onTouch(event);
		} else if (gameState == 14) {
			receivePanel.onTouch(event);
		} else {
			loveScene.onTouch(event);
		}
	}

	/** The love scene waits a moment before it takes touches again. */
	public void pauseInput(int ms) {
		inputPausedUntil = System.currentTimeMillis() + ms;
	}

	/** The picture over a friend's fish in the love scene. */
	public Bitmap getFriendInfo(String uid, String kind) {
		return loadBitmap(R.drawable.uc_avatar_1);
	}

	/** The game is in sight: the user centre is not over it. */
	public boolean isMainShown() {
		return getActivity().ucPanel.getVisibility() != VISIBLE;
	}

	/** An achievement is done at once, and the server is told (EffortThread). */
	public void finishTask(int i) {
		finishEffort(i);
		grantReward(i);
	}

	/** Love bubbles rise for some seconds. */
	public void showEffect(int seconds) {
		bubbles.visible = true;
		handler.postDelayed(new Runnable() {
			public void run() {
				bubbles.visible = false;
			}
		}, seconds * 1000L);
	}

	/** A newborn fish of built-in type type (1-based). */
	public Fish createFish(int type) {
		Fish f = createFish(type - 1, 0, null);
		f.kind = resources.getString(R.string.love_baby);
		return f;
	}

	/** A fish the love scene places at x, the page it stands on. */
	public static Fish createFish(int typeIndex, int growStage, String fishId, int x) {
		Fish f = createFish(typeIndex, growStage, fishId);
		f.shift(x);
		return f;
	}

	/** The offspring swims in the tank, and the server hears of it (StatusCheckThread, Fish/add). */
	public synchronized void addFish(Fish f) {
		f.setBounds(0, 40, screenWidth, screenHeight - 40);
		f.lastUpdateTime = System.currentTimeMillis();
		fishSprites.add(f);
		pendingFish = f;
		new StatusCheckThread(this).start();
	}

	/** The Fish/add target for a fish. */
	String buildFishJson(Object fish) throws JSONException {
		Fish f = (Fish) fish;
		return new JSONObject().put("name", URLEncoder.encode(f.kind)).put("gender", f.step).put("cate", f.typeId)
				.put("growspeed", 60000).put("jewelspeed", rewardTable[f.typeId - 1][3]).put("pid", 0).toString();
	}

	// ---------------------------------------------------------------- tasks, prizes, the guide and the menu

	/** The task types' names; a task's row holds its type from 1. */
	static final int[] taskTypeNameIds = { R.string.task_type_1, R.string.task_type_2 };
	/** What the routine's taskinfo gives of a task, in the order of its row. */
	private static final String[] TASK_FIELDS = { "task_id", "task_title", "task_desc", "task_award", "task_left",
			"task_type", "task_reward", "task_goal" };
	/** The player's tasks by id (the routine's taskinfo): id, title, description, award, left to do, type, reward {cash, exp}, goal. */
	HashMap pendingTasks = new LinkedHashMap();
	boolean tasksLoaded;
	/** A task's reward changed the jewels: they are saved. */
	boolean tasksUpdated;
	/** The task list (mode 21, from the menu's Tasks). */
	TaskPanel taskPanel;
	/** A task that has just come, on its card while dialogState is 0: kept, or given up (CancelTaskThread). */
	InfoPanel infoPanel;
	int dialogState = 1;
	String currentTaskId = "0";
	/** The main bar's More: the tasks (11), the help (12) and close (13), through ActionHandler. */
	MessageDialog menuDialog;
	/** The newest prize not yet claimed (a system message of cate 7, its mark in fromid), offered in prizeDialog. */
	HashMap prizeParams;
	DialogBox prizeDialog;
	/** A new player's guide (checkLogin 3): one of guide_steps at a time. */
	GuideOverlay guide;
	int guideStep;
	/** ActionHandler's confirms: the fish for the sex change (mode 8); what a network confirm (mode 1) waits with. */
	Fish itemTarget;
	boolean itemTargetCancelled;
	Object pendingTarget;
	Object pendingAction;
	Object pendingActionData;
	boolean networkAvailable;

	/** The task list, a new task's card, the menu and its More button, the prize offer and, for a new player, the guide from its first step. */
	void loadTasks() {
		Bitmap button = loadBitmap(R.drawable.btn_gray);
		mainBar.addItem(button, 4, screenHeight - 32, 64, 28, 0, 0, button.getWidth() / 2,
				button.getHeight(), 4, true, resources.getString(R.string.more), Color.WHITE, Color.LTGRAY, 14, 12);
		taskPanel = new TaskPanel(this);
		infoPanel = new InfoPanel(loadBitmap(R.drawable.task_info_bg), this);
		infoPanel.setPosition((screenWidth - infoPanel.width) / 2, (screenHeight - infoPanel.height) / 2);
		Bitmap ok = loadBitmap(R.drawable.btn_ok);
		Bitmap no = loadBitmap(R.drawable.btn_cancel);
		int top = infoPanel.y + infoPanel.height - 38;
		infoPanel.touchPanel.addItem(ok, screenWidth / 2 - 10 - ok.getWidth() / 2, top, ok.getWidth() / 2, ok.getHeight(), 0, 0,
				ok.getWidth() / 2, ok.getHeight(), 1, true, resources.getString(R.string.ok), Color.WHITE, Color.LTGRAY, 14, 12);
		infoPanel.touchPanel.addItem(no, screenWidth / 2 + 10, top, no.getWidth() / 2, no.getHeight(), 0, 0, no.getWidth() / 2,
				no.getHeight(), 2, true, resources.getString(R.string.task_btn_no_), Color.WHITE, Color.LTGRAY, 14, 12);
		infoPanel.buttons.add(new ViewActionHandler(this));
		menuDialog = new MessageDialog(loadBitmap(R.drawable.msg_bg), ok, loadBitmap(R.drawable.btn_close_2),
				loadBitmap(R.drawable.btn_close_2), 0, resources.getString(R.string.task_button), resources.getString(R.string.help));
		menuDialog.addListener(new ActionHandler(this));
		prizeDialog = new DialogBox(loadBitmap(R.drawable.msg_bg), ok, resources.getString(R.string.ok));
		prizeDialog.addListener(new ReloadCommand(this));
		if (getActivity().checkLogin == 3) {
			guide = new GuideOverlay(this, resources, 0, 0);
			showGuideStep(0);
		}
	}

	/** The routine's reply: the tasks; one that has just come shows on its card, a new prize is offered. */
	synchronized void refreshTasks(JSONObject reply) throws JSONException {
		JSONArray list = reply.optJSONArray("taskinfo");
		if (list != null) {
			HashMap tasks = new LinkedHashMap();
			String arrived = null;
			for (int i = 0; i < list.length(); i++) {
				JSONObject t = list.getJSONObject(i);
				ArrayList row = new ArrayList();
				for (String field : TASK_FIELDS) {
					row.add(t.getString(field));
				}
				if (tasksLoaded && arrived == null && !pendingTasks.containsKey(row.get(0))) {
					arrived = (String) row.get(0);
				}
				tasks.put(row.get(0), row);
			}
			pendingTasks = tasks;
			tasksLoaded = true;
			if (taskPanel.visible) {
				taskPanel.rebuildTasks();
			}
			if (arrived != null && dialogState == 1) {
				showTask(arrived);
			}
		}
		offerPrize();
	}

	/** A task's card: its type, title, description and award. */
	void showTask(String id) {
		ArrayList row = (ArrayList) pendingTasks.get(id);
		infoPanel.setTitle(resources.getString(taskTypeNameIds[Integer.parseInt((String) row.get(5)) - 1]), 14);
		infoPanel.setSubtitle((String) row.get(1), 14);
		infoPanel.setDescription((String) row.get(2), 12);
		infoPanel.setAward((String) row.get(3), 12);
		currentTaskId = id;
		dialogState = 0;
	}

	/** The task list's close button. */
	void closeTaskPanel() {
		taskPanel.setVisible(false);
		gameState = 1;
	}

	/** In the tank (at the start, after a routine), the newest prize message not yet claimed is offered; its OK claims it (ReloadCommand). */
	void offerPrize() {
		if (gameState != 1 || prizeDialog.isVisible()) {
			return;
		}
		MessageDao dao = new MessageDao(context);
		HashMap prize = dao.createTables();
		dao.close();
		if (prize != null) {
			prizeParams = prize;
			prizeDialog.showLargeText((String) prize.get("title"), 3, 24);
			gameState = 21;
		}
	}

	/** The guide's step: the last one has OK where the others have Next. */
	void showGuideStep(int step) {
		String[] steps = resources.getStringArray(R.array.guide_steps);
		guideStep = step;
		guide.setText(steps[step], 16);
		guide.setPosition((screenWidth - guide.width) / 2, 36);
		guide.buttons.findById(28).setVisible(step < steps.length - 1);
		guide.buttons.findById(30).setVisible(step == steps.length - 1);
		guide.setVisible(true);
	}

	/** Mode 1: the guide's buttons (Next 28, Skip 29, OK 30), the menu and a new task's card come before the tank. */
	private boolean touchTasks(MotionEvent event, int x, int y) {
		if (guide != null && guide.visible && event.getAction() != MotionEvent.ACTION_MOVE) {
			boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
			int id = guide.buttons.handleTouch(x, y, down ? 1 : 2);
			if (id == 28 && !down) {
				showGuideStep(guideStep + 1);
			} else if ((id == 29 || id == 30) && !down) {
				guide.setVisible(false);
			}
			if (id != -1) {
				return true;
			}
		}
		if (menuDialog.getVisible()) {
			menuDialog.onTouch(event);
			return true;
		}
		if (dialogState == 0) {
			infoPanel.onTouch(event);
			return true;
		}
		return false;
	}

	/** Mode 21: a message, else the prize offer, else the task list; a finished task's jewels are saved. */
	private void touchDialogs(MotionEvent event) {
		if (messageDialog.isVisible() || !(prizeDialog.isVisible() || taskPanel.visible)) {
			messageDialog.onTouch(event);
		} else if (prizeDialog.isVisible()) {
			prizeDialog.onTouch(event);
		} else {
			taskPanel.onTouchEvent(event);
			if (gameState != 21) {
				taskPanel.setVisible(false); // a task is done: the tank shows its reward
			}
			if (tasksUpdated) {
				tasksUpdated = false;
				refreshCash();
			}
		}
	}

	private void drawTasks(Canvas canvas) {
		if (taskPanel.visible) {
			taskPanel.draw(canvas);
		}
		if (gameState == 1) {
			if (dialogState == 0) {
				infoPanel.draw(canvas);
			}
			menuDialog.draw(canvas);
			if (guide != null) {
				guide.draw(canvas);
			}
		}
		prizeDialog.draw(canvas);
	}

	/** Whether the phone has a network connection. */
	void checkNetwork() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		networkAvailable = info != null && info.isConnected();
	}

	/** ActionHandler's confirm modes 1 to 3 and 5 to 7: no screen of the game sets them; each closes onto the tank. */
	void onConfirmModeOne() {
		gameState = 1;
	}

	void onConfirmModeTwo() {
		gameState = 1;
	}

	void onConfirmModeThree() {
		gameState = 1;
	}

	void onConfirmModeFive() {
		gameState = 1;
	}

	void onConfirmModeSix() {
		gameState = 1;
	}

	void onConfirmModeSeven() {
		gameState = 1;
	}

	/** The event (DialogBox mode 11) is a feature no other file holds: its parts keep what ActionHandler resets. */
	static class EventPart {
		boolean visible;
		boolean active;
		final EventPart animation;

		EventPart(EventPart animation) {
			this.animation = animation;
		}

		void close() {
			visible = false;
		}

		void setVisible(boolean visible) {
			this.visible = visible;
		}

		void reset() {
			active = false;
		}
	}

	final EventPart eventDialog = new EventPart(null);
	final EventPart eventPanel = new EventPart(null);
	final EventPart activeTool = new EventPart(new EventPart(null));
	int eventScore;
	int eventStep;
	int eventCount;
	Object eventTarget;
	boolean eventRunning;

	/** The sprites a network confirm (mode 1) shows; its cancel hides the first. */
	static class SpriteLayer {
		final ArrayList sprites = new ArrayList();
	}

	final SpriteLayer spriteLayer = new SpriteLayer();

	/** Numbered counters; the menu's help and close lower entry 100. */
	static class StatTable {
		private final HashMap<Integer, Stat> entries = new HashMap<Integer, Stat>();

		Stat entry(int id) {
			if (!entries.containsKey(id)) {
				entries.put(id, new Stat());
			}
			return entries.get(id);
		}
	}

	static class Stat {
		int value;

		void adjust(int delta) {
			value += delta;
		}
	}

	final StatTable statTable = new StatTable();

	// ---------------------------------------------------------------- surface

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
